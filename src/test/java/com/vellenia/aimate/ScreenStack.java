package com.vellenia.aimate;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jieli.JLTuringAi.utils.PreferencesHelper;
import com.jieli.bluetooth.sim.SimulatedSpeaker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's back stack as the user sees it: a started screen pauses the one below, a finished
 * screen is destroyed and the one below resumes (with the result it asked for).
 */
public final class ScreenStack {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();

    /**
     * Starts the app on a phone (360x720 dp) that used the simulated speaker before and chose this
     * product (1 AI box, 2 BT box); returns once the home screen is up and connected.
     */
    public static ScreenStack home(int productType) throws Exception {
        RuntimeEnvironment.setQualifiers("w360dp-h720dp");
        Application app = AppHost.preparePhone();
        app.getSharedPreferences("bt_device_addr", 0).edit()
                .putString("cache_addr", SimulatedSpeaker.getInstance().getBleAddress()).commit();
        PreferencesHelper.putIntValue(app, "KEY_PRODUCT_TYPE", productType);
        ScreenStack screens = new ScreenStack();
        screens.push(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
        screens.follow();
        screens.run(2000);
        return screens;
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Waits up to 3 s for the top screen to open another, shows it and returns it. */
    public Activity follow() throws Exception {
        for (int waited = 0; waited <= 3000; waited += 100) {
            ShadowActivity shadow = Shadows.shadowOf(top());
            ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
            Intent next = shadow.getNextStartedActivity();
            if (next != null) {
                push(next, forResult != null && forResult.intent.filterEquals(next) ? forResult.intent : null);
                settle();
                return top();
            }
            AppHost.run(100);
        }
        throw new AssertionError("no screen opened from " + top());
    }

    /** Lets the app run, closes the finished screens and lets the one below take over. */
    public void run(long millis) {
        AppHost.run(millis);
        if (settle()) AppHost.run(500);
    }

    /** Closes every screen (so their listeners let go of the app's singletons). */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (i == stack.size() - 1) controller.pause().stop();
            controller.destroy();
        }
        stack.clear();
        requests.clear();
    }

    /** The window of a dialog fragment the top screen shows under this tag, or null. */
    public View dialog(String tag) {
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) top()).getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing()
                ? null : dialog.getDialog().getWindow().getDecorView();
    }

    /** Taps the view showing this text (or its clickable parent); fails when none is shown. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("\"" + text + "\" not shown in " + AppHost.visibleTexts(root));
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown texts of the top screen. */
    public List<String> texts() {
        return AppHost.visibleTexts(top().getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent, Intent request) throws Exception {
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.add(Robolectric.buildActivity(type, intent).setup());
        requests.add(request);
    }

    private boolean settle() {
        boolean topGone = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (!controller.get().isFinishing() || stack.size() == 1) continue;
            boolean isTop = i == stack.size() - 1;
            if (isTop) controller.pause().stop();
            controller.destroy();
            Intent request = requests.get(i);
            stack.remove(i);
            requests.remove(i);
            if (isTop && i > 0) {
                topGone = true;
                ActivityController<? extends Activity> below = stack.get(i - 1);
                below.restart().start();
                if (request != null) {
                    ShadowActivity finished = Shadows.shadowOf(controller.get());
                    Shadows.shadowOf(below.get()).receiveResult(request, finished.getResultCode(), finished.getResultIntent());
                }
            }
        }
        if (topGone) {
            stack.get(stack.size() - 1).resume();
            settle();
        }
        return topGone;
    }
}
