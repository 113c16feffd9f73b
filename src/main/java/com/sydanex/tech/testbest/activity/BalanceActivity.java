/*
 * Shows the user's credit balance and links to the credit-use record, purchase history and
 * purchase screens. The presenter is built in initView, initData asks it for the balance, and it
 * answers through initializeDatas, which writes the number into the balance view. Coming back with
 * result code 100 fetches the balance again.
 */
package com.sydanex.tech.testbest.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.BalanceEntity;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.presenter.UserAccountBalancePresenter;
import com.sydanex.tech.testbest.view.IUserAccountBalanceView;

public class BalanceActivity extends BaseActivity<UserAccountBalancePresenter>
    implements IUserAccountBalanceView, View.OnClickListener {

  private TextView mUsingRecord;
  private TextView mPurchersRecord;
  private Button mToPurchers;
  private TextView mBalance;

  @Override protected int getContentViewId() {
    return R.layout.activity_graded_balance;
  }

  @Override protected void initView() {
    showTitleBar(true, true, false);
    mCenterTitle.setText(R.string.grade_balance);

    mUsingRecord = (TextView) findViewById(R.id.activity_graded_using_record);
    mPurchersRecord = (TextView) findViewById(R.id.activity_graded_purchase_record);
    mToPurchers = (Button) findViewById(R.id.activity_graded_balance_paybutton);

    mBalance = (TextView) findViewById(R.id.activity_graded_balance);

    // Built here rather than in initPresenter; it must exist before initData, which BaseActivity
    // calls next.
    mPresenter = new UserAccountBalancePresenter(this, this);
  }

  @Override protected void initData() {
    mPresenter.getUserBalance();
  }

  @Override protected void initListener() {
    mUsingRecord.setOnClickListener(this);
    mPurchersRecord.setOnClickListener(this);
    mToPurchers.setOnClickListener(this);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.activity_graded_using_record:
        FlurryAgent.logEvent("click_page_balance_credit_used_record");
        ActivityHelper.startActivity(this, CreditUseRecordActivity.class);
        break;
      case R.id.activity_graded_purchase_record:
        FlurryAgent.logEvent("click_page_balance_purchase_record");
        ActivityHelper.startActivity(this, OrderHistoryActivity.class);
        break;
      case R.id.activity_graded_balance_paybutton:
        FlurryAgent.logEvent("click_page_balance_purchase");
        // The refresh in onActivityResult tests the result code for 100, not this request code, so
        // the product screen must return 100 for the balance to reload.
        ActivityHelper.startActivityForResult(this, ProductActiivty.class, 100);
        break;
    }
  }

  @Override public void initializeDatas(BalanceEntity.UserBalanceAccount data) {
    // Shows the raw value from the account, with no formatting.
    mBalance.setText(String.valueOf(data.getBalance()));
  }

  /**
   * The variant carrying a status code and message does nothing here.
   */
  @Override
  public void initializeDatas(BalanceEntity.UserBalanceAccount data, int statuCode, String message) {

  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == 100) {//刷新用户IELTS币余额
      mPresenter.getUserBalance();
    }
  }

}
