/*
 * First page of adding a goal: the user picks a whole-test score or a section score, and the next
 * page opens with score 0 for that choice. This page closes itself when the page it started
 * returns RESULT_ADD_GOAL_CODE, so the chain ends once a goal is saved.
 */
package com.sydanex.tech.testbest.activity;

import android.content.Intent;
import android.view.View;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.helper.ActivityHelper;

/**--选择新增Goal的类型页面
 *
 */
public class AddGoalActivityOne extends BaseActivity implements View.OnClickListener {


    private View mScoreOnATest,mScoreOnASection;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_goal_1;
    }



    @Override
    protected void initView() {
        showTitleBar(true,true,false);
        mLeftBtn.setImageResource(R.mipmap.back);
        mCenterTitle.setText(R.string.add_goal_title);

        mScoreOnATest = findViewById(R.id.score_on_a_test);
        mScoreOnASection = findViewById(R.id.score_on_a_section);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mScoreOnATest.setOnClickListener(this);
        mScoreOnASection.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // 0 means no tile matched, so only the two known ids open the next page; the check relies
        // on neither constant being 0.
        int wich =0;//0:error
        switch (v.getId()){
            case R.id.score_on_a_test:
                wich =Constant.SCORE_OVERALL_ON_A_TEST;
                break;
            case R.id.score_on_a_section:
                wich = Constant.SCORE_ON_A_SECTION;
                break;
        }
        if(wich != 0){
            // Opens with score 0 and not in edit mode; REQUEST_ADD_GOAL_CODE lets onActivityResult
            // recognise the finished flow.
            ActivityHelper.startAddGaolActivityTwo(this, 0, wich, false, ActivityHelper.REQUEST_ADD_GOAL_CODE);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the next page, keeps this page open so the user
        // can choose again.
        if(ActivityHelper.REQUEST_ADD_GOAL_CODE == requestCode && ActivityHelper.RESULT_ADD_GOAL_CODE == resultCode){
            finish();
        }
    }
}
