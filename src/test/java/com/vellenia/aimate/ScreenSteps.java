package com.vellenia.aimate;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.sim.SimulatedSpeaker;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPopupMenu;

import java.security.Permission;
import java.util.List;

/** User steps shared by the screen tests. */
public final class ScreenSteps {
    private ScreenSteps() {
    }

    /** Starts the app on a prepared phone where the AI box was chosen before and follows it to its home screen. */
    public static Activity home() throws Exception {
        AppHost.preparePhone();
        return AppHost.follow(AppHost.launch(1), 5000);
    }

    /** Taps a view and lets the looper run (ButterKnife ignores clicks until it has run once). */
    public static void tap(View view) {
        view.performClick();
        AppHost.run(0);
    }

    /** Lays the list out and taps its row. */
    public static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(position).performClick();
    }

    /** Opens the AI home's settings menu. */
    public static PopupMenu settingsMenu(Activity main) {
        main.findViewById(R.id.top_right_view).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /** Taps an entry of the AI home's settings menu and follows to the screen it opens. */
    public static Activity menuEntry(Activity main, int itemId) throws Exception {
        PopupMenu menu = settingsMenu(main);
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        return AppHost.follow(main, 1000);
    }

    /** On the connect screen: waits for the scan and taps the listed speaker. */
    public static void tapSpeaker(Activity connect) {
        AppHost.run(1000);
        tapRow((RecyclerView) connect.findViewById(R.id.rc_default_bluetooth), 0);
        AppHost.run(2000);
    }

    /** The texts of the shown Jl_Dialog with this tag; null when none is shown. */
    public static List<String> dialogTexts(Activity activity, String tag) {
        DialogFragment dialog = dialog(activity, tag);
        return dialog == null ? null : AppHost.visibleTexts(dialog.getDialog().getWindow().getDecorView());
    }

    /** Taps the button with this text in the shown Jl_Dialog. */
    public static void tapDialogButton(Activity activity, String tag, String text) {
        find(dialog(activity, tag).getDialog().getWindow().getDecorView(), text).performClick();
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        if (!(fragment instanceof DialogFragment)) return null;
        DialogFragment dialog = (DialogFragment) fragment;
        return dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The status a step passed to System.exit (the exit is stopped), or null if it did not exit. */
    public static Integer exitStatusOf(Runnable step) {
        SecurityManager before = System.getSecurityManager();
        final Integer[] status = new Integer[1];
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            step.run();
        } catch (SecurityException exit) {
            if (status[0] == null) throw exit;
        } finally {
            System.setSecurityManager(before);
        }
        return status[0];
    }

    /** Forgets the screens the app started so far. */
    public static void forgetStarted() {
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop
        }
    }

    /**
     * Ends any link and scan and resets the speaker; tests sharing the singletons call it when they
     * end, while their app still owns the link's listeners.
     */
    public static SimulatedSpeaker freshSpeaker() {
        JL_BluetoothManager.getInstance(null).stopScan();
        JL_BluetoothManager.getInstance(null).disconnect();
        JL_BluetoothManager.getInstance(null).clearHistoryDeviceRecord();
        SimulatedSpeaker speaker = SimulatedSpeaker.reset();
        AppHost.run(100);
        return speaker;
    }
}
