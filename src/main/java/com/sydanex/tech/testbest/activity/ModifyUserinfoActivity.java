/*
 * Profile-editing screen: initData fills the name and email fields from the application's current
 * user, with the email's clear button turned off. On save, all five inputs are trimmed and passed
 * to the presenter. isModifyUser gates whether anything is sent, and a true result from
 * doModifyUser closes the screen. Presenter messages come back through showDialog. modifySuccess
 * writes the accepted values into the UserInfo object taken in initData and closes the screen.
 */
package com.sydanex.tech.testbest.activity;

import android.view.View;
import android.widget.Button;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.UserInfo;
import com.sydanex.tech.testbest.presenter.ModifyUserPresenter;
import com.sydanex.tech.testbest.view.IModifyUserView;
import com.sydanex.tech.testbest.widget.InputEditLayout;
import com.sydanex.tech.testbest.widget.MaterialDialog;

public class ModifyUserinfoActivity extends BaseActivity<ModifyUserPresenter> implements IModifyUserView {

    private InputEditLayout mFirstName;
    private InputEditLayout mLastName;
    private InputEditLayout mEmail;
    private InputEditLayout mChangePassword;
    private InputEditLayout mConfirmPassword;
    private Button mSaveBtn;
    /**
     * The object returned by getCurrentUser; modifySuccess writes the new name, email and password
     * into it.
     */
    private UserInfo mUserInfo;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_modify_userinfo;
    }

    @Override
    protected void initView() {
        showTitleBar(true,true,false);
        mCenterTitle.setText(R.string.modify_userinfo_title);
        mFirstName= (InputEditLayout) findViewById(R.id.modify_userinfo_first_name);
        mLastName= (InputEditLayout) findViewById(R.id.modify_userinfo_last_name);
        mEmail= (InputEditLayout) findViewById(R.id.modify_userinfo_eamil);
        mEmail.disableClearButton();
        mChangePassword= (InputEditLayout) findViewById(R.id.modify_userinfo_change_password);
        mConfirmPassword= (InputEditLayout) findViewById(R.id.modify_userinfo_confirm_password);
        mSaveBtn= (Button) findViewById(R.id.modify_userinfo_save_btn);
    }

    @Override
    protected void initPresenter() {
        mPresenter=new  ModifyUserPresenter(this,this);
    }

    @Override
    protected void initData() {
       // A signed-in user is required; a null current user would throw on the next line.
       mUserInfo= MyApplication.getApplication().getCurrentUser();
        mFirstName.setText(mUserInfo.getFirst_name());
        mLastName.setText(mUserInfo.getLast_name());
        mEmail.setText(mUserInfo.getEmail());
    }

    @Override
    protected void initListener() {
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so input that is only spaces reaches the presenter as an
                // empty string.
                String firstName=mFirstName.getText().trim();
                String lasttName=mLastName.getText().trim();
                String email=mEmail.getText().trim();
                String password=mChangePassword.getText().trim();
                String rePassword=mConfirmPassword.getText().trim();
                // Two steps: isModifyUser decides whether the presenter proceeds, then
                // doModifyUser's result decides whether to close here.
                if(mPresenter.isModifyUser(firstName,lasttName,email)){
                    if(mPresenter.doModifyUser(firstName,lasttName,email,password,rePassword,mUserInfo)){
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void showDialog(String title, String msg, String button1, String button2) {
        // Both buttons only dismiss the dialog, so it is informational; outside taps do not close
        // it.
        final MaterialDialog materialDialog=new MaterialDialog(this);
        materialDialog.setTitle(title)
                .setMessage(msg)
                .setPositiveButton(button1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                })
                .setNegativeButton(button2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(false).show();
    }

    @Override
    public void initializeDatas(Void data) {

    }

    @Override
    public void modifySuccess(String firstName, String lastName, String email, String password) {
        mUserInfo.setFirst_name(firstName);
        mUserInfo.setLast_name(lastName);
        mUserInfo.setEmail(email);
        mUserInfo.setPassWord(password);
        finish();
    }
}
