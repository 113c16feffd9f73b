package com.sydanex.tech.testbest.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.presenter.IBasePresenter;

/**
 * Shows the web page of the "URL" extra under the "TITLE" extra (help, terms, privacy, ads).
 * Links open in the same WebView, and Back walks its history before closing the screen.
 */
public class CommonBrowseActivity extends BaseActivity<IBasePresenter> {

    private WebView mWebView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_common_browse;
    }

    @Override
    protected void initView() {
        showTitleBar(true, true, false);
        mCenterTitle.setText(getIntent().getStringExtra("TITLE"));
        mWebView = (WebView) findViewById(R.id.common_browse_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Returning true after loadUrl keeps every link in this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        // Loaded only after initView has enabled JavaScript and set the client, so the first page
        // already uses both.
        mWebView.loadUrl(getIntent().getStringExtra("URL"));
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
