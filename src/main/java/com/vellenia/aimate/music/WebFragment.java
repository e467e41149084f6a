/*
 * Wraps a WebView as one pager page. newInstance stores the URL in the fragment's bundle and
 * onCreate reads it back as homeUrl. loadHomepage loads that URL once the view exists and the page
 * is visible, and both setUserVisibleHint and onActivityCreated call it. The isCreated and
 * loadHomePage flags guard that load. The WebViewClient records failing URLs and clears
 * loadHomePage when the home page itself fails, so the next network change tries the home page
 * again, or reloads after a failure elsewhere.
 */
package com.vellenia.aimate.music;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.component.Logcat;
import com.jieli.component.base.Jl_BaseActivity;
import com.vellenia.aimate.R;
import com.vellenia.aimate.home.MainActivity;
import com.vellenia.aimate.ui.base.BaseFragment;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;

/**
 * Shows one URL passed through newInstance. The home page loads once per view, only when the view
 * exists and the page is visible, and a failed load is retried on network changes.
 */
public class WebFragment extends BaseFragment {
    private String TAG = getClass().getSimpleName();
    WebView mWebView;
    /**
     * True from onCreateView until onDestroyView; loadHomepage needs it because setUserVisibleHint
     * can arrive before the view exists.
     */
    private boolean isCreated;

    private JL_MediaPlayer mJl_mediaPlayer;//自定义音频类
    /**
     * Last URL reported by either onReceivedError; once non-empty, a network change after a
     * successful home load reloads the page.
     */
    private String failUrl;
    private String homeUrl;
    /**
     * Set once the home URL is handed to the WebView; cleared in onDestroyView and when the home
     * page itself fails.
     */
    private boolean loadHomePage;//是否正在加载主页

    public static BaseFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setBundle(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mJl_mediaPlayer = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
        // Without arguments there is no URL to show, so the hosting activity is closed instead.
        if (getBundle() == null) {
            getActivity().finish();
            return;
        }
        homeUrl = getBundle().getString("url");
        Logcat.e(TAG, "-----------onCreate----------" + homeUrl);
    }

    @Override
    protected void onNetworkAvailableChange(boolean isConnected, int event) {
        super.onNetworkAvailableChange(isConnected, event);
        Logcat.e(TAG, "-----------onNetworkAvailableChange----------" + failUrl);
        // If the home page has not been loaded yet it is tried now; otherwise a page that failed
        // earlier is reloaded.
        if (!loadHomePage) {
            loadHomepage();
        } else {
            if (!TextUtils.isEmpty(failUrl))
                mWebView.reload();
        }
    }

    private void loadHomepage() {
        // Returning early means repeated visibility and lifecycle calls load the home URL only
        // once per view.
        if (loadHomePage)
            return;
        // Example: a page created off screen has isCreated true but a false hint, so nothing loads
        // until setUserVisibleHint(true) arrives.
        if (isCreated && getUserVisibleHint()) {
            mWebView.loadUrl(homeUrl);
            loadHomePage = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every visibility change, whether or not the view exists yet; loadHomepage checks
        // both conditions.
        loadHomepage();
        if (isVisibleToUser) {
            // Only a page becoming visible installs its handler, so the back key acts on the page
            // the user sees.
            setBackListener();
        }
    }

    private void setBackListener() {
        MainActivity mainActivity = ((MainActivity) getActivity());
        if (mainActivity == null) return;
        mainActivity.setCustomBackPress(new Jl_BaseActivity.CustomBackPress() {
            @Override
            public boolean onBack() {
                Logcat.i(TAG, "-----------mWebView.canGoBack----------" + (mWebView != null && mWebView.canGoBack()));
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                return false;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        mWebView = view.findViewById(R.id.mWebView);
        // Set before initView so that a later visibility change may load into this view.
        isCreated = true;
        initView();
        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the WebView's history into the saved state; onViewCreated restores it when a
        // saved state is passed back.
        if (mWebView != null)
            mWebView.saveState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mWebView != null && savedInstanceState != null)
            mWebView.restoreState(savedInstanceState);
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity mainActivity = ((MainActivity) getActivity());
        if (mainActivity == null) return;
        // Pages are created side by side: only the shown one takes the back key.
        if (getUserVisibleHint()) mainActivity.setCustomBackPress(new Jl_BaseActivity.CustomBackPress() {
            @Override
            public boolean onBack() {
                Logcat.i(TAG, "-----------mWebView.canGoBack----------" + mWebView.canGoBack());
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                return false;

            }
        });
        // Covers a page that is already visible when its activity is created, whose earlier
        // setUserVisibleHint call came before the view existed.
        loadHomepage();
    }

    @Override
    public void onDestroyView() {
        Logcat.i(TAG, "-----------onDestroyView----------");
        // Later visibility changes must not load into a destroyed view, and a new view loads the
        // home page again.
        isCreated = false;
        loadHomePage = false;
        // Halts any load still in progress before the view is torn down.
        mWebView.stopLoading();
        super.onDestroyView();
    }

    private void initView() {
        mWebView.setWebViewClient(mWebClient);
        WebSettings settings = mWebView.getSettings();
        // JavaScript, DOM storage and database storage are turned on for the hosted pages, while
        // file access is off and content access is on.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setAllowContentAccess(true);
        // Lets pages start audio or video without a tap from the user.
        settings.setMediaPlaybackRequiresUserGesture(false);

        // Mixed content mode exists from API 21 and safe browsing from API 26, hence the version
        // checks.
        if (Build.VERSION.SDK_INT >= 21)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        if (Build.VERSION.SDK_INT >= 26) {
            settings.setSafeBrowsingEnabled(true);
        }
    }

    private H5WebViewClient mWebClient = new H5WebViewClient();

    class H5WebViewClient extends WebViewClient {
        /**
         * URL of the most recently started page; empty until the first onPageStarted, so the error
         * handlers can tell whether the home page is the one failing.
         */
        private String loadUrl = "";

        // Below API 26 every link is loaded in this WebView
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logcat.i(TAG, "--shouldOverrideUrlLoading--" + url);
            if (Build.VERSION.SDK_INT < 26) {
                view.loadUrl(url);
                return true;

            }
            // From API 26 returning false lets the WebView load the URL itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            Logcat.i(TAG, "--onPageStarted--" + url);
            this.loadUrl = url;
        }

        @TargetApi(21)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Logcat.i(TAG, "--onReceivedError--  " + "\t" + request.getUrl());
            // This overload also reports failed sub-resource requests, so failUrl can be set while
            // the main page still shows.
            failUrl = request.getUrl().toString();
            // Clearing the flag only when the current page is the home URL lets the next network
            // change call loadHomepage again.
            if (loadHomePage && loadUrl.equals(homeUrl)) {
                loadHomePage = false;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logcat.i(TAG, "--onReceivedError-- failingUrl\t" + failingUrl);
            failUrl = failingUrl;
            if (loadHomePage && loadUrl.equals(homeUrl)) {
                loadHomePage = false;
            }
        }

        @TargetApi(23)
        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            Logcat.i(TAG, "--onPageCommitVisible--  " + "\t" + url);

        }
    }
}
