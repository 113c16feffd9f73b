/*
 * Settings screen for the signed-in user. onStart fills in the user's name, email and avatar from
 * the application's current user, so the values are read again each time the screen becomes
 * visible, including after returning from the edit screen. Taps open the balance, profile edit,
 * about and FAQ screens, and each of these is logged as a Flurry event. Sign-out logs out, clears
 * the cached user and returns a result code to the caller. The difficulty entry shows a
 * single-choice dialog whose choice is saved to shared preferences at once.
 */
package com.sydanex.tech.testbest.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.UserInfo;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.interactor.LoginInteractor;
import com.sydanex.tech.testbest.util.SharedPreferenceUtil;
import com.sydanex.tech.testbest.view.CircleImageView;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.squareup.picasso.Picasso;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

    private TextView mUserName;
    private TextView mUserEmail;
    private TextView mEdituserinfo;
    private TextView mAboutApp;
    private TextView mSignOut;
    private TextView mHelp;
    private UserInfo mUserInfo;
    private CircleImageView mHeadview;
    private TextView mDifficulty;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        showTitleBar(true, true, false);
        mCenterTitle.setText(getString(R.string.setting_title));

        mUserName = (TextView) findViewById(R.id.user_name);
        mUserEmail = (TextView) findViewById(R.id.user_email);
        mEdituserinfo = (TextView) findViewById(R.id.setting_edit_user_info);
        mAboutApp = (TextView) findViewById(R.id.setting_about_this_app);
        mSignOut = (TextView) findViewById(R.id.sign_out);
        mHelp = (TextView) findViewById(R.id.help);
        mDifficulty = (TextView) findViewById(R.id.difficulty);

        mHeadview = (CircleImageView) findViewById(R.id.activity_setting_headview);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // With no current user the views keep whatever text they already had.
        mUserInfo = MyApplication.getApplication().getCurrentUser();
        if (mUserInfo != null) {
            // A non-empty nickname wins; otherwise first and last name are joined by one space.
            mUserName.setText(!TextUtils.isEmpty(mUserInfo.getNickname()) ? mUserInfo.getNickname() : (mUserInfo.getFirst_name() + " " + mUserInfo.getLast_name()));
            mUserEmail.setText(!TextUtils.isEmpty(mUserInfo.getEmail()) ? mUserInfo.getEmail() : "");
            // 有昵称时关闭更改用户信息的功能
            if (!TextUtils.isEmpty(mUserInfo.getNickname())){
                mEdituserinfo.setEnabled(false);
                mUserEmail.setVisibility(View.GONE);
            }
            // The avatar is loaded with Picasso only when a URL is present; otherwise the view is
            // hidden.
            if (!TextUtils.isEmpty(mUserInfo.getHead_img_url())) {
                mHeadview.setVisibility(View.VISIBLE);
                Picasso.with(SettingActivity.this).load(mUserInfo.getHead_img_url()).into(mHeadview);
            } else {
                mHeadview.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initListener() {
        mEdituserinfo.setOnClickListener(this);
        mAboutApp.setOnClickListener(this);
        mSignOut.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        findViewById(R.id.setting_check_balance).setOnClickListener(this);
        mDifficulty.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_check_balance:
                FlurryAgent.logEvent("click_page_settings_account_credit");
                ActivityHelper.startActivity(this, BalanceActivity.class);
                break;
            case R.id.setting_edit_user_info:
                ActivityHelper.startModifyUserinfoActivity(this);
                FlurryAgent.logEvent("click_page_settings_edit_personal_information");
                break;
            case R.id.sign_out:
                FlurryAgent.logEvent("click_page_settings_sign_out");
                exitAccount();
                break;
            case R.id.setting_about_this_app:
                FlurryAgent.logEvent("click_page_settings_about_us");
                ActivityHelper.startAboutActivity(SettingActivity.this);
                break;
            case R.id.help:
                FlurryAgent.logEvent("click_page_settings_help");
                ActivityHelper.startCommonBrowseActivity(this, UrlConstant.FAQ_HTML_URL, getString(R.string.faq_title));	// Help
                break;
            case R.id.difficulty:
                showSingleChoiceDialog();
                break;
        }
    }

    /**
     * 退出当前账号
     */
    private void exitAccount() {
        // Logs out, drops the cached user, then returns RESULT_SETTING_CODE so the caller can
        // react before this screen closes.
        new LoginInteractor().loginOut();
        MyApplication.getApplication().clearCurrentUser();
        setResult(ActivityHelper.RESULT_SETTING_CODE);
        finish();
    }

    /**
     * Maps the dialog row index to the stored level; here row 0 stores 0 and row 1 stores 1, so
     * the string array is expected to have two rows.
     */
    private int[] mArrayLevel = new int[] {0, 1};
    private void showSingleChoiceDialog() {
        // The saved level is used as the preselected row.
        int level = SharedPreferenceUtil.getQuestionLevel(this);
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(this);
        singleChoiceDialog.setTitle(getText(R.string.select_question_level_title));
        // 第二个参数是默认选项，此处为已保存的难度
        singleChoiceDialog.setSingleChoiceItems(getResources().getStringArray(R.array.question_level_array_str),
                level,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is saved as soon as a row is tapped and the dialog closes;
                        // there is no confirm step.
                        SharedPreferenceUtil.saveQuestionLevel(SettingActivity.this, mArrayLevel[which]);
                        dialog.dismiss();
                    }
                }
        );
        singleChoiceDialog.show();
    }

}
