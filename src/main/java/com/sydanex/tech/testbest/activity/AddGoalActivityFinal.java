/*
 * Last step of adding or editing a study goal: it shows a sentence holding the score and
 * optionally the section as underlined spans, plus an optional deadline and save and delete
 * buttons. onCreated reads the starting goal and mode from intent extras. Tapping a span reopens
 * an earlier page for a result, and onActivityResult rebuilds the sentence and decides whether
 * saving is allowed. Save and delete go through AddGoalPresenter, which calls back
 * onAddGoalSuccess, onUpdataGoalSuccess or onDeleteGoalSuccess; these post an EventBus event or
 * set a result, then finish.
 */
package com.sydanex.tech.testbest.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.entity.StudyGoalEntity;
import com.sydanex.tech.testbest.event.OnStudyGoalEvent;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.presenter.AddGoalPresenter;
import com.sydanex.tech.testbest.util.StringUtils;
import com.sydanex.tech.testbest.util.TextSpanUtil;
import com.sydanex.tech.testbest.util.TimeUtils;
import com.sydanex.tech.testbest.view.IAddGoalView;
import com.sydanex.tech.testbest.widget.CustomClickableSpan;
import com.sydanex.tech.testbest.widget.EditGoalMenuDialog;
import com.sydanex.tech.testbest.widget.TimePicker;
import com.sydanex.tech.testbest.widget.TimePickerDialog;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 设置分数，最后的一页
 */
public class AddGoalActivityFinal extends BaseActivity<AddGoalPresenter> implements IAddGoalView, View.OnClickListener, EditGoalMenuDialog.OnMenuClickListener, CustomClickableSpan.OnTextClickListener {

    private Button mSaveBtn, mDeleteBtn;
    private TextView mGoalText;
    private EditGoalMenuDialog mMenuDialog;

    private StudyGoalEntity goalEntity;
    private ImageView mChooseDateClose;
    private TextView mChooseDateText;
    /**
     * Section name; an empty value or "test" makes this a whole-test goal.
     */
    private String mSection = "";

    /**
     * Deadline passed to the presenter; empty means none. In edit mode it starts in the display
     * date format, and after a pick it holds the data_yyyy_mm_dd format.
     */
    private String expiresTime = "";
    private TimePickerDialog mTimePicker;

    private String mLastStr, mPreStr;
    private int mType;//进入界面的类型 1：新增界面；2:编辑界面
    private int mEditGoalIndex;//编辑状态时传递过来的列表下标
    /**
     * Underline colour for the clickable spans, loaded once in initView.
     */
    private int color;

    /**
     * Chosen once in onCreated from the section; it selects the sentence template and whether
     * addNewGoal receives a section.
     */
    private int mTestType;
    private int mScore;

    private int mDefaultTitle = 0;//默认title

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_goal_final;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new AddGoalPresenter(this, this);
    }


    @Override
    protected void onCreated() {
        super.onCreated();
        mType = getIntent().getIntExtra("ADD_GOAL_TYPE", 0);
        mDefaultTitle = getIntent().getIntExtra("defaulttitle", 0);
        // A missing STUDY_GOAL extra makes the getScore call below throw, so both add and edit
        // callers must pass a goal.
        goalEntity = (StudyGoalEntity) getIntent().getSerializableExtra("STUDY_GOAL");
        mEditGoalIndex = getIntent().getIntExtra("EDIT_GOAL_INDEX", 0);

        mScore = goalEntity.getScore();
        mSection = goalEntity.getSection();
        if (mSection == null) {
            mSection = "";
        }
        // "test" or an empty section gives a whole-test goal; for example "Reading" gives a
        // section goal.
        if ("test".equals(mSection) || StringUtils.isNull(mSection)) {
            mTestType = Constant.SCORE_OVERALL_ON_A_TEST;
        } else {
            mTestType = Constant.SCORE_ON_A_SECTION;
        }
    }

    @Override
    protected void initView() {
        showTitleBar(true, true, false);
        mLeftBtn.setImageResource(R.mipmap.back);
        // A value matching none of the three title constants falls back to the confirm title.
        if (mDefaultTitle == ActivityHelper.GOAL_TITLE_TYPE_ADD) {
            mCenterTitle.setText(R.string.add_goal_title);
        } else if (mDefaultTitle == ActivityHelper.GOAL_TITLE_TYPE_CONFIRM) {
            mCenterTitle.setText(R.string.confirm_goal);
        } else if (mDefaultTitle == ActivityHelper.GOAL_TITLE_TYPE_EDIT) {
            mCenterTitle.setText(R.string.edit_goal_title);
        } else {
            mCenterTitle.setText(R.string.confirm_goal);
        }
        mGoalText = (TextView) findViewById(R.id.add_goal_want_to_label);
        mSaveBtn = (Button) findViewById(R.id.save_goal_btn);
        mDeleteBtn = (Button) findViewById(R.id.delete_goal_btn);
        mChooseDateClose = (ImageView) findViewById(R.id.before_choose_date_close);
        mChooseDateText = (TextView) findViewById(R.id.before_choose_date_show);
        // Edit mode shows delete and disables save until something changes; add mode leaves save
        // enabled.
        if (mType == Constant.ADD_GOAL_TYPE_EDIT) {
            mDeleteBtn.setVisibility(View.VISIBLE);
            mSaveBtn.setEnabled(false);
        }
        color = ContextCompat.getColor(this, R.color.color_6DB300);
    }

    @Override
    protected void initData() {
        String text;
        if (mTestType == Constant.SCORE_OVERALL_ON_A_TEST) {
            text = getString(R.string.add_goal_text);
        } else {
            text = getString(R.string.add_goal_set_category_section);
        }
        // The resource must contain a comma: the part before it opens the sentence and the part
        // after it follows the first span. Only the first two pieces are used, and with no comma
        // the strs[1] access throws.
        String strs[] = text.split(",");
        mPreStr = strs[0];
        mLastStr = strs[1];
        setGoalInfo();
        setGoalCompleteData();
    }

    private void setGoalInfo() {
        // Chinese order puts the section before the score and ends with " 分。"; other languages put
        // the score first and append the section last, as mPreStr + score + mLastStr + " " +
        // section.
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            mGoalText.setText(mPreStr);
            if (mTestType == Constant.SCORE_ON_A_SECTION) {
                // Each span calls onTextClick with its click type.
                mGoalText.append(TextSpanUtil.getUnderlineSpan(mSection, color, Constant.SPAN_CLICK_TYPE_CATEGORY, this));
                mGoalText.append(mLastStr + " ");
                mGoalText.append(TextSpanUtil.getUnderlineSpan(mScore + "", color, Constant.SPAN_CLICK_TYPE_SCORE, this));
                mGoalText.append(" 分。");
            } else {
                mGoalText.append(TextSpanUtil.getUnderlineSpan(mScore + "", color, Constant.SPAN_CLICK_TYPE_SCORE, this));
                mGoalText.append(mLastStr);
            }
        } else {
            mGoalText.setText(mPreStr);
            mGoalText.append(TextSpanUtil.getUnderlineSpan(mScore + "", color, Constant.SPAN_CLICK_TYPE_SCORE, this));
            mGoalText.append(mLastStr);
            if (mTestType == Constant.SCORE_ON_A_SECTION) {
                mGoalText.append(" ");
                mGoalText.append(TextSpanUtil.getUnderlineSpan(mSection, color, Constant.SPAN_CLICK_TYPE_CATEGORY, this));
            }
        }
    }

    private void setGoalCompleteData() {
        if (mType == Constant.ADD_GOAL_TYPE_EDIT) {
            // The movement method is installed only in edit mode, so the underlined spans react to
            // taps only when editing.
            mGoalText.setMovementMethod(LinkMovementMethod.getInstance());
            if (!StringUtils.isNull(goalEntity.getExpires())) {
                try {
                    // Converts the stored "yyyy-MM-dd'T'HH:mm:ss'Z'" value to the display format;
                    // on a ParseException nothing is shown and expiresTime stays empty.
                    long expires = TimeUtils.stringToLong(goalEntity.getExpires(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
                    expiresTime = TimeUtils.longToString(expires, getString(R.string.data_format_yyyy_mm_dd));
                    mChooseDateText.setText(getString(R.string.add_goal_before, expiresTime));
                    mChooseDateClose.setVisibility(View.VISIBLE);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void initListener() {
        mChooseDateText.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);

        mDeleteBtn.setOnClickListener(this);
        mChooseDateClose.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing resets only the label and expiresTime; the close icon and the save button
            // state are left as they are.
            case R.id.before_choose_date_close:
                mChooseDateText.setText(R.string.before_label);
                expiresTime = "";
                break;
            case R.id.before_choose_date_show:
                showTimePicker();
                break;
            case R.id.save_goal_btn:
                // Add mode sends an empty section for whole-test goals; edit mode sends the goal
                // id and the current section, even when that section is empty.
                if (mType == Constant.ADD_GOAL_TYPE_ADD) {
                    if (mTestType == Constant.SCORE_OVERALL_ON_A_TEST) {
                        mPresenter.addNewGoal(mScore, "", expiresTime);
                        FlurryAgent.logEvent("click_page_set_goal_score_set_a_test_score");
                    } else {
                        mPresenter.addNewGoal(mScore, mSection, expiresTime);
                        FlurryAgent.logEvent("click_page_set_goal_score_set_a_section_score");
                    }
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("section", mSection);
                    FlurryAgent.logEvent("click_page_edit_goal_save_goal", map);
                    mPresenter.updataGoal(goalEntity.getId() + "", mScore, mSection, expiresTime);
                }
                break;
            case R.id.delete_goal_btn:
                // The dialog is built once and reused; its confirm tap arrives in onMenuClick.
                if (mMenuDialog == null) {
                    mMenuDialog = new EditGoalMenuDialog(this, getString(R.string.add_goal_delete_goal_msg), getString(R.string.add_goal_delete), this);
                }
                mMenuDialog.show();
                break;
        }
    }


    private void showTimePicker() {
        if (mTimePicker == null) {
            mTimePicker = new TimePickerDialog(this, R.style.DialogSlideAnim);
        }
        // The listener is set again on every open; runOnUiThread keeps the view updates on the
        // main thread whichever thread the picker calls from.
        mTimePicker.setOnSelectedTimeListener(new TimePicker.OnSelectedTimeListener() {
            @Override
            public void onSelectedTime(String year, String month, String day) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        expiresTime = getString(R.string.data_yyyy_mm_dd, year, month, day);

                        mChooseDateText.setText(getString(R.string.add_goal_before, expiresTime));

                        mChooseDateClose.setVisibility(View.VISIBLE);
                        // Save and the title follow the presenter's check against the original
                        // goal: a change enables save and shows the confirm title, otherwise save
                        // is disabled and the add title returns.
                        if (mPresenter.checkChanged(mScore, mSection, expiresTime, goalEntity)) {
                            mSaveBtn.setEnabled(true);
                            mCenterTitle.setText(R.string.confirm_goal);
                        } else {
                            mSaveBtn.setEnabled(false);
                            mCenterTitle.setText(R.string.add_goal_title);
                        }
                    }
                });
            }
        });
        mTimePicker.show();
    }

    //删除goal点击事件
    @Override
    public void onMenuClick(View v) {
        switch (v.getId()) {
            case R.id.menu_confirm:
                // Deletion starts only from the dialog's confirm item and only when a goal is
                // present.
                if (goalEntity != null) {
                    mPresenter.deleteGoal(goalEntity.getId() + "");
                    FlurryAgent.logEvent("click_page_edit_goal_delete_goal");
                }
                break;
        }
    }

    @Override
    public void onTextClick(View v, int clickType) {
        switch (clickType) {
            case Constant.SPAN_CLICK_TYPE_SCORE:
                // The request codes route the edited score or section back into onActivityResult.
                ActivityHelper.startAddGaolActivityTwo(this, mScore, mTestType, true, ActivityHelper.REQUEST_EDIT_SCORE_CODE);
                break;
            case Constant.SPAN_CLICK_TYPE_CATEGORY:
                ActivityHelper.startAddGaolActivitySection(this, mScore, mSection, true, ActivityHelper.REQUEST_EDIT_SECTION_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data, for example after backing out, leaves the score and section unchanged, but
        // the save check below still runs; a missing score extra reads as 0.
        if (requestCode == ActivityHelper.REQUEST_EDIT_SCORE_CODE && data != null) {
            mScore = data.getIntExtra("GOAL_SCORE", 0);
            setGoalInfo();
        } else if (requestCode == ActivityHelper.REQUEST_EDIT_SECTION_CODE && data != null) {
            mSection = data.getStringExtra("GOAL_SECTION");
            setGoalInfo();
        }
        // An unchanged goal keeps saving off in edit mode, as it starts; a new goal stays savable.
        if (mPresenter.checkChanged(mScore, mSection, expiresTime, goalEntity)) {
            mSaveBtn.setEnabled(true);
            mCenterTitle.setText(R.string.confirm_goal);
        } else {
            mSaveBtn.setEnabled(mType != Constant.ADD_GOAL_TYPE_EDIT);
        }
    }

    @Override
    public void initializeDatas(Void aVoid) {

    }

    @Override
    public void onAddGoalSuccess(StudyGoalEntity goalEntity) {
        // Posts the new goal with index -1, where an update posts the list index, then returns
        // RESULT_ADD_GOAL_CODE to the caller.
        EventBus.getDefault().post(new OnStudyGoalEvent(-1, goalEntity));
        setResult(ActivityHelper.RESULT_ADD_GOAL_CODE);
        finish();
    }

    @Override
    public void onUpdataGoalSuccess(StudyGoalEntity goalEntity) {
        // An update notifies only through EventBus and sets no result.
        EventBus.getDefault().post(new OnStudyGoalEvent(mEditGoalIndex, goalEntity));
        finish();
    }

    @Override
    public void onDeleteGoalSuccess() {
        // A delete reports through the result intent instead, carrying the list index and a delete
        // flag.
        Intent intent = new Intent();
        intent.putExtra("EDIT_GOAL_INDEX", mEditGoalIndex);
        intent.putExtra("EDIT_GOAL_IS_DELETE", true);
        setResult(ActivityHelper.RESULT_EDIT_GOAL_CODE, intent);
        finish();
    }
}
