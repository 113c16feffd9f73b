/*
 * Lets the user choose which section (reading, writing, speaking or listening) a score goal
 * applies to, under a sentence that shows the score and section as colored clickable spans. The
 * score, edit flag and current section come in as intent extras in onCreated, which runs before
 * initView and initData build the sentence. In edit mode the tapped section goes back to the
 * caller as the result. Otherwise a new StudyGoalEntity is sent on to the final add-goal screen,
 * and when that screen answers with the add-goal result code, this one relays it and closes too.
 */
package com.sydanex.tech.testbest.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.entity.StudyGoalEntity;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.widget.CustomClickableSpan;

import java.util.Locale;

public class AddGoalActivitySection extends BaseActivity
    implements
        View.OnClickListener,
        CustomClickableSpan.OnTextClickListener {

  private TextView mWichText;
  private View mReadingLayout;
  private View mWritingLayout;
  private View mSpeakingLayout;
  private View mListeningLayout;
  /**
   * Stays 0 when the caller passes no ADD_GOAL_SCORE extra.
   */
  private int mScore = 0;
  private String mSection;
  private boolean isEdit;

  private String mPreStr;
  private String mLastStr;
  private int color;

  @Override
  protected int getContentViewId() {
    return R.layout.activity_add_goal_section;
  }

  @Override protected void onCreated() {
    super.onCreated();
    mScore = getIntent().getIntExtra("ADD_GOAL_SCORE", 0);
    isEdit = getIntent().getBooleanExtra("GOAL_IS_EDIT", false);
    mSection = getIntent().getStringExtra("GOAL_SECTION");
  }

  @Override protected void initView() {
    showTitleBar(true, true, false);
    mLeftBtn.setImageResource(R.mipmap.back);
    mCenterTitle.setText(R.string.add_goal_title);

    mWichText = (TextView) findViewById(R.id.add_goal_on_wich_text);
    mReadingLayout = findViewById(R.id.reading_layout);
    mWritingLayout = findViewById(R.id.writing_layout);
    mSpeakingLayout = findViewById(R.id.speaking_layout);
    mListeningLayout = findViewById(R.id.listening_layout);
    color = ContextCompat.getColor(this, R.color.color_6DB300);
  }

  @Override protected void initData() {
    String[] strs = null;
    // The resource text is cut at its comma into the words before and after the first span, so it
    // needs at least one comma or strs[1] is out of range.
    strs = getString(R.string.add_goal_set_category_section).split(",");
    mPreStr = strs[0];
    mLastStr = strs[1];
    setScore(mScore);
  }

  private void setScore(int score) {
    mScore = score;
    // Chinese word order puts the section first and the score last, followed by the 分 suffix;
    // other locales put the score first. Example outside Chinese with score 7: mPreStr, then 7
    // underlined, then mLastStr and a space, then the section underlined.
    if ("zh".equals(Locale.getDefault().getLanguage())) {
      mWichText.setText(mPreStr);
      mWichText.append(getUnderlineSpan(mSection, Constant.SPAN_CLICK_TYPE_CATEGORY));
      mWichText.append(mLastStr + " ");
      mWichText.append(getUnderlineSpan(score + "", Constant.SPAN_CLICK_TYPE_SCORE));
      mWichText.append(" 分。");
    } else {
      mWichText.setText(mPreStr);
      mWichText.append(getUnderlineSpan(score + "", Constant.SPAN_CLICK_TYPE_SCORE));
      mWichText.append(mLastStr + " ");
      mWichText.append(getUnderlineSpan(mSection, Constant.SPAN_CLICK_TYPE_CATEGORY));
    }
  }

  private Spannable getUnderlineSpan(String str, int clickType) {
    // Relies on color, which initView sets before initData calls this. The span covers the whole
    // string, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended beside it outside the span.
    CustomClickableSpan click = new CustomClickableSpan(color, this,clickType);
    SpannableString spanStr = new SpannableString(str);
    spanStr.setSpan(click, 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spanStr;
  }

  @Override protected void initListener() {
    mReadingLayout.setOnClickListener(this);
    mWritingLayout.setOnClickListener(this);
    mSpeakingLayout.setOnClickListener(this);
    mListeningLayout.setOnClickListener(this);
  }

  @Override public void onClick(View view) {
    // An id other than the four layouts leaves the section empty, and that empty value is still
    // passed on.
    String section = "";
    switch (view.getId()) {
      case R.id.reading_layout:
        section = getString(R.string.reading_lower);
        break;
      case R.id.writing_layout:
        section = getString(R.string.writing_lower);
        break;
      case R.id.speaking_layout:
        section = getString(R.string.speaking_lower);
        break;
      case R.id.listening_layout:
        section = getString(R.string.listening_lower);
        break;
    }
    editSection(section);
  }

  private void editSection(String section) {
    // Edit mode returns the section under the same GOAL_SECTION key this screen reads, so the
    // caller gets it back in the form it sent.
    if (isEdit) {
      Intent intent = new Intent();
      intent.putExtra("GOAL_SECTION", section);
      setResult(RESULT_OK, intent);
      finish();
    } else {
      StudyGoalEntity goalEntity = new StudyGoalEntity();
      goalEntity.setScore(mScore);
      goalEntity.setSection(section);
      ActivityHelper.startAddGaolActivityFinal(this, Constant.ADD_GOAL_TYPE_ADD, goalEntity,
          ActivityHelper.REQUEST_ADD_GOAL_CODE);
    }
  }

  /**
   * Span taps are received but ignored on this screen.
   */
  @Override public void onTextClick(View view, int clickType) {

  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the add-goal result from the final screen closes this one; any other return, such as
    // pressing back there, leaves the user here to pick again.
    if (ActivityHelper.REQUEST_ADD_GOAL_CODE == requestCode && ActivityHelper.RESULT_ADD_GOAL_CODE == resultCode) {
      setResult(resultCode);
      finish();
    }
  }
}
