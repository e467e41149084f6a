/*
 * Shows the user service agreement page in a WebView loaded from a fixed remote address, under a
 * title bar set up with the about title and a back icon. onCreate must call setContentView before
 * ButterKnife.bind, because binding looks the title bar views up in the inflated layout. A tap on
 * the back icon reaches leftViewClick through the binding class and closes the page.
 */
package com.vellenia.aimate.launcher;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vellenia.aimate.R;
import com.vellenia.aimate.ui.base.BaseActivity;

public class UserAgreementActivity extends BaseActivity {

    /**
     * The page is requested again each time the activity is created; no cached copy is kept here.
     */
    private final String USER_PROTOCOL = "http://protocol.example:28111/app/app.user.service.protocol.html";
    @BindView(R.id.top_left_view)
    ImageView topLeftView;
    @BindView(R.id.top_right_view)
    ImageView topRightView;
    @BindView(R.id.top_center_tv)
    TextView topCenterTv;
    @BindView(R.id.top_center_view)
    LinearLayout topCenterView;
    @BindView(R.id.top_center_layout)
    RelativeLayout topCenterLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        ButterKnife.bind(this);
        WebView webView = (WebView) findViewById(R.id.webview_user_agreement);
        webView.loadUrl(USER_PROTOCOL);

        // The center container is hidden and the plain text title shown instead, and the right
        // icon is hidden so only back remains.
        topCenterView.setVisibility(View.GONE);
        topCenterTv.setVisibility(View.VISIBLE);
        topCenterTv.setText(getString(R.string.about));
        topRightView.setVisibility(View.GONE);
        topLeftView.setVisibility(View.VISIBLE);
        topLeftView.setImageResource(R.mipmap.ic_back);
    }

    @OnClick(R.id.top_left_view)
    public void leftViewClick(View view) {
        finish();
    }
}
