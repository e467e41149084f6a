/*
 * Checks the music hub's web pages. After connecting, the pager holds one WebFragment per title,
 * and each page loads its address only when shown. Back goes first to the shown page's WebView
 * history and only then to the activity. The other cases build WebFragment directly in a fragment
 * manager to see what it does when its view is rebuilt, when it returns from saved state and when
 * it has no address. ShadowWebView only records calls, so history entries are pushed by hand, and
 * results are read from its recorded URL and its goBack count.
 */
package com.vellenia.aimate.music;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.jieli.component.ui.adapters.CommonFragmentViewPageAdapter;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ai.AiManager;
import com.vellenia.aimate.ai.DeepbrainSpeechAiHandler;
import com.vellenia.aimate.bluetooth.BluetoothClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cloud.standin.DeepbrainNlp;
import cloud.standin.DeepbrainWeb;
import cloud.standin.MPushCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Music hub: once the speaker is connected, the back end's web pages appear with their titles,
 * each loads its own URL when shown, and Back steps through the shown page's web history.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicWebPagesTest {

    @Test
    public void webPagesLoadOnConnectAndBackStepsThroughHistory() throws Exception {
        // The cloud services are started before the app launches and connects, because the pages
        // and the home addresses compared below come from the speech handler.
        DeepbrainNlp.start();
        MPushCloud.start();
        DeepbrainWeb.start();
        AppHost.preparePhone();
        Activity main = AppHost.follow(AppHost.launch(1), 5000);
        main.findViewById(R.id.tab_main_music).performClick();
        BluetoothClient.getInstance().connectToDevice(SimulatedSpeaker.getInstance().getDevice());
        AppHost.run(2000);

        LinearLayout titles = main.findViewById(R.id.top_center_view);
        assertEquals(Arrays.asList("技能商店", "音乐库", "设备", "我的"), AppHost.visibleTexts(titles));
        DeepbrainSpeechAiHandler handler = (DeepbrainSpeechAiHandler) AiManager.getInstance().getSpeechAiHandler();
        WebView store = webView(main, 0);
        assertEquals(handler.getSkillHomePage(), shadowOf(store).getLastLoadedUrl());
        // Page 1 has recorded no URL yet, because a page loads its address only once the pager
        // shows it.
        assertEquals(null, shadowOf(webView(main, 1)).getLastLoadedUrl());
        followLinkThenBack(main, store, handler.getSkillHomePage());

        // Tapping the second title turns the pager to page 1, which triggers that page's load.
        titles.getChildAt(1).performClick();
        AppHost.run(100);
        WebView playList = webView(main, 1);
        assertEquals(handler.getResHomePage(), shadowOf(playList).getLastLoadedUrl());
        followLinkThenBack(main, playList, handler.getResHomePage());
        // Back on the resource page left the skill page alone: its goBack count is still the 1
        // from its own round.
        assertEquals(1, shadowOf(store).getGoBackInvocations());

        // Back with no web history left goes to the activity: first tap only warns.
        ShadowToast.reset();
        // Each page's history now rests on its home entry, so canGoBack is false and Back falls
        // through to the activity. The count stays at 1, and only the exit warning appears.
        main.onBackPressed();
        assertEquals(1, shadowOf(playList).getGoBackInvocations());
        assertEquals(main.getString(R.string.double_tap_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    /** The user follows the page's first link (ShadowWebView keeps no history itself), then presses Back. */
    private static void followLinkThenBack(Activity main, WebView web, String home) throws Exception {
        // With home and link both pushed, canGoBack is true, so the first Back steps the page back
        // instead of reaching the activity.
        String link = firstLink(home);
        shadowOf(web).pushEntryToHistory(home);
        web.loadUrl(link);
        shadowOf(web).pushEntryToHistory(link);
        main.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(home, web.getOriginalUrl());
        assertFalse(main.isFinishing());
    }

    private static WebView webView(Activity main, int page) {
        ViewPager pager = main.findViewById(R.id.music_view_pager);
        // Reads the WebView from the fragment at this pager position. That page's view must
        // already be built, or getView() returns null.
        WebView view = ((CommonFragmentViewPageAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.mWebView);
        assertNotNull(view);
        return view;
    }

    private static String firstLink(String url) throws Exception {
        // The \A delimiter makes next() return the whole page as one token. The first
        // double-quoted href value is returned, so href="x" gives x, and a page with no link fails
        // the test.
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(scanner.useDelimiter("\\A").next());
            assertTrue(m.find());
            return m.group(1);
        }
    }

    /**
     * Only handed to WebFragment and compared with the URL the shadow recorded.
     */
    private static final String HOME = "http://localhost/home";

    /** A page's view is taken down and built again, as a pager does with far pages: it loads its home page again. */
    @Test
    public void rebuiltPageLoadsItsHomeAgain() throws Exception {
        FragmentManager manager = ((FragmentActivity) Phone.start()).getSupportFragmentManager();
        Fragment page = WebFragment.newInstance(HOME);
        manager.beginTransaction().add(android.R.id.content, page).commitNow();
        // Detaching drops the view and attaching builds a new one with a new WebView, so the
        // recorded URL checked below can only come from a load done on rebuild.
        manager.beginTransaction().detach(page).commitNow();
        manager.beginTransaction().attach(page).commitNow();
        assertEquals(HOME, shadowOf((WebView) page.getView().findViewById(R.id.mWebView)).getLastLoadedUrl());
    }

    /** A page built again from its saved state keeps its web history, so Back still steps through it. */
    @Test
    public void pageBuiltFromSavedStateKeepsItsHistory() throws Exception {
        FragmentManager manager = ((FragmentActivity) Phone.start()).getSupportFragmentManager();
        Fragment page = WebFragment.newInstance(HOME);
        manager.beginTransaction().add(android.R.id.content, page).commitNow();
        WebView web = page.getView().findViewById(R.id.mWebView);
        // Two entries make canGoBack true before the state is saved.
        shadowOf(web).pushEntryToHistory(HOME);
        shadowOf(web).pushEntryToHistory(HOME + "/next");
        Fragment.SavedState state = manager.saveFragmentInstanceState(page);
        manager.beginTransaction().remove(page).commitNow();
        // This is a fresh fragment with a new WebView, so canGoBack can be true only if the
        // history travelled in the saved state.
        Fragment again = WebFragment.newInstance(HOME);
        again.setInitialSavedState(state);
        manager.beginTransaction().add(android.R.id.content, again).commitNow();
        assertTrue(((WebView) again.getView().findViewById(R.id.mWebView)).canGoBack());
    }

    /** A page rebuilt without its address closes its screen. */
    @Test
    public void pageWithoutItsAddressClosesTheScreen() throws Exception {
        FragmentActivity main = (FragmentActivity) Phone.start();
        // The bare constructor leaves the fragment without the address that newInstance would give
        // it.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WebFragment()).commitNow();
        assertTrue(main.isFinishing());
    }
}
