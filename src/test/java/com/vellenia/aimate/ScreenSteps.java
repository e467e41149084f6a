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

import java.util.List;

/**
 * User steps shared by the screen tests: taps on list rows, menu entries and dialog buttons.
 */
public final class ScreenSteps {
    private ScreenSteps() {
    }

    /** Starts the app on a prepared phone and follows it to its home screen. */
    public static Activity home() throws Exception {
        AppHost.preparePhone();
        return AppHost.follow(AppHost.launch(), 5000);
    }

    /**
     * Taps a view and lets the looper run: ButterKnife's click listeners ignore every click until
     * the looper has run once after the previous one.
     */
    public static void tap(View view) {
        view.performClick();
        AppHost.run(0);
    }

    /** Lays the list out and taps its row at the position. */
    public static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(position).performClick();
    }

    /** Opens the AI home's settings menu; null entries are the ones not shown. */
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

    /** The texts of a shown Jl_Dialog (by its tag), or null when it is not shown. */
    public static List<String> dialogTexts(Activity activity, String tag) {
        DialogFragment dialog = dialog(activity, tag);
        return dialog == null ? null : AppHost.visibleTexts(dialog.getDialog().getWindow().getDecorView());
    }

    /** Taps the button with this text in a shown Jl_Dialog. */
    public static void tapDialogButton(Activity activity, String tag, String text) {
        View button = find(dialog(activity, tag).getDialog().getWindow().getDecorView(), text);
        button.performClick();
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        if (!(fragment instanceof DialogFragment)) return null;
        DialogFragment dialog = (DialogFragment) fragment;
        return dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Forgets the screens the app started so far. */
    public static void forgetStarted() {
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop
        }
    }

    /**
     * Ends any link and brings a speaker in its default state. Tests sharing the singletons call it
     * when they end, while their app is still the one the link's listeners belong to.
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
