package com.vellenia.aimate;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jieli.JLTuringAi.utils.PreferencesHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric as the app's host: a phone that grants the permissions, has GPS on and runs the
 * app's own services when they are bound; starts the launcher and follows the screens it opens.
 */
public final class AppHost {
    private AppHost() {
    }

    /** Grants every permission the manifest asks for, turns GPS on and lets bindService reach the app's services. */
    public static Application preparePhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES);
        Shadows.shadowOf(app).grantPermissions(info.requestedPermissions);
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        for (ServiceInfo serviceInfo : info.services) {
            if (!serviceInfo.name.startsWith(app.getPackageName())) continue;
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(serviceInfo.name);
            Service service = Robolectric.buildService(type).create().get();
            Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, type), service.onBind(new Intent(app, type)));
        }
        return app;
    }

    /** Starts the launcher activity of a prepared phone. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launch);
    }

    /** Starts the launcher on a prepared phone that chose this product before (1 AI box, 2 BT box). */
    public static Activity launch(int productType) throws Exception {
        PreferencesHelper.putIntValue(RuntimeEnvironment.getApplication(), "KEY_PRODUCT_TYPE", productType);
        return launch();
    }

    /** Starts the activity an intent names, through its whole start-up. */
    public static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Lets the main looper run for the given time (its delayed messages included). */
    public static void run(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the app for up to maxMillis until `from` starts another activity, and starts that one; null if none. */
    public static Activity follow(Activity from, long maxMillis) throws Exception {
        for (long waited = 0; waited <= maxMillis; waited += 100) {
            Intent next = Shadows.shadowOf(from).getNextStartedActivity();
            if (next != null) return start(next);
            run(100);
        }
        return null;
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
