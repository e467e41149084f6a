/*
 * Starts the launcher in various phone states and checks where it leads. With permissions and GPS
 * ready, it opens the home of the stored product or, if none is stored, the product choice. A
 * denied permission leads to the app's settings, and GPS off leads to the location settings or an
 * exit. One case opens the agreement screen from the running home, and another checks that a
 * second resume still starts the home only once.
 */
package com.vellenia.aimate.launcher;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.jieli.JLTuringAi.utils.PreferencesHelper;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.ProductSelectActivity;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ScreenSteps;
import com.vellenia.aimate.home.MainActivity;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;
import com.vellenia.btmate.BtMateMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /** Job 1: permissions granted and GPS on: the app is set up and the stored product's home opens. */
    @Test
    public void startOpensHome() throws Exception {
        AppHost.preparePhone();
        // Product 1, the AI box, leads to MainActivity.
        Activity welcome = AppHost.launch(1);
        // The agreement layout must stay hidden when permissions and GPS are ready.
        assertEquals(View.GONE, welcome.findViewById(R.id.agreement_layout).getVisibility());
        // Waits up to 5000 ms for the screen the launcher starts.
        Activity home = AppHost.follow(welcome, 5000);
        assertTrue(home instanceof MainActivity);
        // The media player must exist once the home is open.
        assertNotNull(JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer());
        assertTrue(welcome.isFinishing());
    }

    /** The start opens the home of the product stored by the product choice. */
    @Test
    public void storedBtProductOpensItsHome() throws Exception {
        AppHost.preparePhone();
        // Product 2 leads to the BT box home instead.
        assertTrue(AppHost.follow(AppHost.launch(2), 5000) instanceof BtMateMainActivity);
    }

    /** First start (no product stored): the product choice opens, without Back; the choice is stored and opens its home. */
    @Test
    public void firstStartAsksForTheProduct() throws Exception {
        Application app = AppHost.preparePhone();
        Activity welcome = AppHost.launch();
        Activity product = AppHost.follow(welcome, 5000);
        assertTrue(product instanceof ProductSelectActivity);
        assertTrue(welcome.isFinishing());
        // Back is hidden here, while from the home's menu it shows.
        assertEquals(View.GONE, product.findViewById(R.id.iv_product_back).getVisibility());
        ((RadioGroup) product.findViewById(R.id.rg_product)).check(R.id.rbtn_ai_box);
        ScreenSteps.tap(product.findViewById(R.id.btn_product_confirm));
        assertTrue(AppHost.follow(product, 500) instanceof MainActivity);
        // Picking the AI box stores type 1; -1 is read when nothing is stored.
        assertEquals(1, PreferencesHelper.getSharedPreferences(app).getInt("KEY_PRODUCT_TYPE", -1));
        assertTrue(product.isFinishing());
    }

    /** A denied permission shows the dialog leading to the app's settings. */
    @Test
    public void deniedPermissionLeadsToSettings() throws Exception {
        Application app = AppHost.preparePhone();
        // Only the microphone is denied, and it is the first permission asked for.
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Activity welcome = AppHost.launch();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(welcome).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // The result is handed to the screen by hand, as if the user had refused.
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AppHost.run(3000);
        List<String> texts = ScreenSteps.dialogTexts(welcome, "request_permission");
        // The message must contain the fixed microphone text; the list is printed when it does
        // not.
        assertTrue(texts.toString(), texts.toString().contains("允许使用麦克风"));
        // Clears the intents started so far, so the next one read below comes from the button.
        ScreenSteps.forgetStarted();
        ScreenSteps.tapDialogButton(welcome, "request_permission", app.getString(R.string.to_setting));
        Intent settings = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The details page is opened for this app's own package.
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
    }

    /** GPS off: the dialog leads to the location settings or ends the app; no home opens. */
    @Test
    public void gpsOffDialogSettingsOrExit() throws Exception {
        Application app = AppHost.preparePhone();
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // setup() creates, starts and resumes the launcher with GPS off.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity welcome = controller.get();
        AppHost.run(3000);
        // No screen is started while GPS is off.
        assertNull(Shadows.shadowOf(welcome).getNextStartedActivity());
        List<String> texts = ScreenSteps.dialogTexts(welcome, "notify_gps_dialog");
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.open_gpg_tip)));
        ScreenSteps.tapDialogButton(welcome, "notify_gps_dialog", app.getString(R.string.to_setting));
        // The location settings are started for a result.
        ShadowActivity.IntentForResult settings = Shadows.shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        AppHost.run(100);
        // The dialog closes once the settings are opened.
        assertNull(ScreenSteps.dialogTexts(welcome, "notify_gps_dialog"));

        // Coming back with GPS still off shows the dialog again, so Exit can be tapped on it.
        controller.pause().resume();
        AppHost.run(100);
        // exitStatusOf runs the tap and returns the status the app exits with, expected to be 0.
        assertEquals(Integer.valueOf(0), ScreenSteps.exitStatusOf(
                () -> ScreenSteps.tapDialogButton(welcome, "notify_gps_dialog", app.getString(R.string.exit))));
        assertTrue(welcome.isFinishing());
    }

    /** Job 2: the agreement screen opens from the running app and loads the agreement page. */
    @Test
    public void agreementScreenLoadsItsPage() throws Exception {
        Activity home = ScreenSteps.home();
        // Started from the home, the agreement screen loads its page into the WebView at once.
        Activity agreement = AppHost.start(new Intent(home, UserAgreementActivity.class));
        WebView page = agreement.findViewById(R.id.webview_user_agreement);
        assertEquals("http://protocol.example:28111/app/app.user.service.protocol.html",
                Shadows.shadowOf(page).getLastLoadedUrl());
        // The top bar shows the About string among its texts.
        assertTrue(AppHost.visibleTexts(agreement.getWindow().getDecorView()).contains(home.getString(R.string.about)));
        // The top-left view acts as Back and ends the screen.
        ScreenSteps.tap(agreement.findViewById(R.id.top_left_view));
        assertTrue(agreement.isFinishing());
    }

    /** Back on the launcher before it moves on (say from a permission prompt): the home still opens once. */
    @Test
    public void resumedAgainOpensTheHomeOnce() throws Exception {
        Application app = AppHost.preparePhone();
        // Product 1 is stored first, so the launcher goes straight to MainActivity.
        PreferencesHelper.putIntValue(app, "KEY_PRODUCT_TYPE", 1);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // A second resume before the launcher moves on must not start the home twice.
        controller.pause().resume();
        AppHost.run(3000);
        ShadowActivity welcome = Shadows.shadowOf(controller.get());
        assertEquals(MainActivity.class.getName(), welcome.getNextStartedActivity().getComponent().getClassName());
        // The second read finds nothing, so exactly one start happened.
        assertNull(welcome.getNextStartedActivity());
    }
}
