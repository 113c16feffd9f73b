/*
 * Shows an About screen with the app version and two links that open the terms of service and the
 * privacy policy in an in-app browser page. BaseActivity calls getContentViewId, initView,
 * initData and initListener; the views found in initView are used by the other two, so they depend
 * on it having run first.
 */
package com.sydanex.tech.testbest.activity;

import android.view.View;
import android.widget.TextView;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.net.UrlConstant;

public class AboutActivity extends BaseActivity implements View.OnClickListener {


    private TextView mTermsOfService, mPrivacyPolicy, mVersion;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_about;
    }


    @Override
    protected void initView() {
        showTitleBar(true, true, false);
        mCenterTitle.setText(R.string.about_title);
        mTermsOfService = (TextView) findViewById(R.id.about_terms_of_service);
        mPrivacyPolicy = (TextView) findViewById(R.id.about_privacy_policy);
        mVersion = (TextView) findViewById(R.id.about_version);
    }


    @Override
    protected void initData() {
        //当前版本+(版本号）
        int version = 28;
        // Text is versionName followed by the hard-coded number in parentheses, not the real
        // versionCode: versionName "1.2" gives "1.2(28)", and a failed package lookup gives
        // "(28)".
        mVersion.setText(MyApplication.getApplication().getVersionInfo()[1] + "(" + version + ")");
    }


    @Override
    protected void initListener() {
        mTermsOfService.setOnClickListener(this);
        mPrivacyPolicy.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Both links open the same browser activity, each with its own URL and title; taps on any
        // other id are ignored.
        switch (v.getId()) {
            case R.id.about_terms_of_service:
                ActivityHelper.startCommonBrowseActivity(this, UrlConstant.TERMS_OF_SERVICE_HTML_URL, getString(R.string.terms_of_service_title));
                break;

            case R.id.about_privacy_policy:
                ActivityHelper.startCommonBrowseActivity(this, UrlConstant.PRIVACY_POLICY_HTML_URL, getString(R.string.privacy_policy_title));
                break;

        }
    }


}
