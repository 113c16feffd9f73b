/*
 * Collects a target score from an edit field and mirrors it live into a sentence where the score
 * is a colored span, with ____ shown while nothing is typed. Intent extras set the test type
 * (overall or per section), the edit flag and, for editing, the starting score. On Done, edit mode
 * returns the score to the caller. Otherwise an overall goal goes straight to the final add-goal
 * screen with the section test, while a section goal opens AddGoalActivitySection to choose the
 * section. A later screen's add-goal result is passed back so the whole chain closes.
 */
package com.sydanex.tech.testbest.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.entity.StudyGoalEntity;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.util.KeyboardUtil;
import com.sydanex.tech.testbest.widget.CustomClickableSpan;

public class AddGoalActivityTwo extends BaseActivity
    implements
        View.OnClickListener,
        CustomClickableSpan.OnTextClickListener {

  private View mDoneBtn;
  private TextView mSetScoreText;
  private EditText mEditText;
  private int mScore;
  private int mTestType;
  private String mPreStr;
  private String mLastStr;
  /**
   * What the sentence currently shows, either typed text or the ____ placeholder; Done reads this
   * rather than the edit field.
   */
  private String mScoreStr;
  private boolean isEditScore;
  private int color;

  @Override
  protected int getContentViewId() {
    return R.layout.activity_add_goal_2;
  }

  @Override
  protected void onCreated() {
    super.onCreated();
    mTestType = getIntent().getIntExtra("ADD_GOAL_TEST_TYPE", 0);
    isEditScore = getIntent().getBooleanExtra("GOAL_IS_EDIT", false);
    // Only used when GOAL_IS_EDIT is true.
    mScore = getIntent().getIntExtra("GOAL_SCORE", 0);
  }

  @Override
  protected void initView() {
    showTitleBar(true, true, false);
    mLeftBtn.setImageResource(R.mipmap.back);
    mCenterTitle.setText(R.string.add_goal_title);

    mEditText = (EditText) findViewById(R.id.edit);
    mSetScoreText = (TextView) findViewById(R.id.add_goal_set_score);
    mDoneBtn = findViewById(R.id.done);
    // Focuses the field so keyboard input goes to it from the start.
    mEditText.requestFocus();
    color = ContextCompat.getColor(this, R.color.color_6DB300);
  }

  @Override
  protected void initData() {
    String[] strs = null;
    String text = "";
    // mTestType must be one of the two constants and the chosen text must contain a comma; with
    // neither constant, text stays empty, splits to one element and strs[1] is out of range.
    if (Constant.SCORE_OVERALL_ON_A_TEST == mTestType) {
      text = getString(R.string.add_goal_set_score);
    } else if (Constant.SCORE_ON_A_SECTION == mTestType) {
      text = getString(R.string.add_goal_set_score_section);
    }
    strs = text.split(",");

    mPreStr = strs[0];
    mLastStr = strs[1];

    if (isEditScore) {
      // initListener runs after initData, so this setText reaches neither the TextWatcher nor the
      // input filter; setScore is called directly to show the starting score, and the cursor is
      // then moved to the end.
      setScore(mScore + "");
      mEditText.setText(mScore + "");
      mEditText.setSelection(mEditText.getText().length());
    } else {
      setScore("____");
    }
  }

  private void setScore(String score) {
    mScoreStr = score;
    // setText comes first so each call rebuilds the sentence rather than appending to the previous
    // one.
    mSetScoreText.setText(mPreStr);
    mSetScoreText.append(getUnderlineSpan(score));
    mSetScoreText.append(mLastStr);
  }

  private Spannable getUnderlineSpan(String str) {
    CustomClickableSpan click = new CustomClickableSpan(color, this, Constant.SPAN_CLICK_TYPE_SCORE);
    SpannableString spanStr = new SpannableString(str);
    spanStr.setSpan(click, 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spanStr;
  }

  @Override
  protected void initListener() {
    mDoneBtn.setOnClickListener(this);
    // Tapping the sentence opens the keyboard on the field.
    mSetScoreText.setOnClickListener(this);
    mEditText.setFilters(new InputFilter[] { filter });
    mEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        String s = editable.toString().trim();
        // Clearing the field brings back the placeholder, so Done then does nothing.
        if (TextUtils.isEmpty(s)) {
          s = "____";
        }
        setScore(s);
      }
    });
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.add_goal_set_score:
        KeyboardUtil.showKeyboard(this, mEditText);
        break;
      case R.id.done:
        KeyboardUtil.hideKeyboard(this);
        // "____" is the placeholder shown while no score has been typed
        if (!TextUtils.isEmpty(mScoreStr.trim()) && !"____".equals(mScoreStr)) {
          // Example: typing 7 leaves mScoreStr as 7, so score is 7.
          int score = Integer.parseInt(mScoreStr);
          if (isEditScore) {
            Intent intent = new Intent();
            intent.putExtra("GOAL_SCORE", score);
            setResult(RESULT_OK, intent);
            finish();
          } else {
            if (Constant.SCORE_OVERALL_ON_A_TEST == mTestType) {
              StudyGoalEntity goalEntity = new StudyGoalEntity();
              goalEntity.setScore(score);
              // Overall goals carry the fixed section name test.
              goalEntity.setSection("test");
              ActivityHelper.startAddGaolActivityFinal(this, Constant.ADD_GOAL_TYPE_ADD,
                  goalEntity, ActivityHelper.REQUEST_ADD_GOAL_CODE);
              FlurryAgent.logEvent("click_page_set_goal_score_done_in_setting_test_scroe");
            } else if (Constant.SCORE_ON_A_SECTION == mTestType) {
              // Passes ____ as the section so the next screen's sentence shows a blank, and false
              // so that screen builds the entity itself instead of returning a result.
              ActivityHelper.startAddGaolActivitySection(this, score, "____", false,ActivityHelper.REQUEST_ADD_GOAL_CODE);
              FlurryAgent.logEvent("click_page_set_goal_score_done_in_setting_section_scroe");
            }
          }
        }
        break;
    }
  }

  @Override
  public void onTextClick(View view, int clickType) {

  }

  /**
   * Rejects any input that would make the resulting number greater than 9 by returning "", which
   * drops the insertion. Returning null keeps the input. The first character is never checked,
   * because the check only runs when the field already has text. Example: with "8" in the field,
   * typing "1" after it gives 81, so the "1" is dropped; typing it over a selected "8" gives 1.
   */
  InputFilter filter = new InputFilter() {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
        int dend) {
      String s = null;
      // An empty source, as in a deletion, also passes unchecked.
      if (!TextUtils.isEmpty(mEditText.getText()) && !TextUtils.isEmpty(source)) {
        // The text as it would be: source put in place of dest's dstart..dend.
        int score = Integer.parseInt((dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
            + dest.subSequence(dend, dest.length())).trim());
        if (Constant.SCORE_OVERALL_ON_A_TEST == mTestType) {
          if (score > 9) {
            s = "";
          }
        } else {
          if (score > 9) {
            s = "";
          }
        }
      }
      return s;
    }
  };

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Relays the final screen's add-goal result to this screen's caller and closes, in step with
    // AddGoalActivitySection.
    if (ActivityHelper.REQUEST_ADD_GOAL_CODE == requestCode && ActivityHelper.RESULT_ADD_GOAL_CODE == resultCode) {
      setResult(resultCode);
      finish();
    }

  }
}
