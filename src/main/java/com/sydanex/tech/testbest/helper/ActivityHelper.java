/*
 * Static launchers that each build an explicit Intent for one screen, attach that screen's extras
 * under fixed string keys and start it, either plainly or for a result. The int constants give
 * callers shared request and result codes to pass into the for-result launchers and to compare in
 * onActivityResult. Extra keys are string literals written out in each method, and several are
 * shared between screens, so a key changed here must change in the activity that reads it.
 */
package com.sydanex.tech.testbest.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydanex.tech.testbest.activity.AboutActivity;
import com.sydanex.tech.testbest.activity.AddGoalActivityFinal;
import com.sydanex.tech.testbest.activity.AddGoalActivityOne;
import com.sydanex.tech.testbest.activity.AddGoalActivitySection;
import com.sydanex.tech.testbest.activity.AddGoalActivityTwo;
import com.sydanex.tech.testbest.activity.CategoryQuestionCompleteActivity;
import com.sydanex.tech.testbest.activity.CommonBrowseActivity;
import com.sydanex.tech.testbest.activity.GradedQuestionDetailActivity;
import com.sydanex.tech.testbest.activity.GradedQuestionsActivity;
import com.sydanex.tech.testbest.activity.GradedTestsActivity;
import com.sydanex.tech.testbest.activity.GradedTestsDetailActivity;
import com.sydanex.tech.testbest.activity.GuidePageActivity;
import com.sydanex.tech.testbest.activity.LoginActivity;
import com.sydanex.tech.testbest.activity.MainActivity;
import com.sydanex.tech.testbest.activity.ModifyUserinfoActivity;
import com.sydanex.tech.testbest.activity.PracticeSingleCompleteActivity;
import com.sydanex.tech.testbest.activity.PracticeTestCompleteActivity;
import com.sydanex.tech.testbest.activity.ProductActiivty;
import com.sydanex.tech.testbest.activity.RegisterActivity;
import com.sydanex.tech.testbest.activity.SettingActivity;
import com.sydanex.tech.testbest.activity.SplashActivity;
import com.sydanex.tech.testbest.activity.StartPracticeTestActivity;
import com.sydanex.tech.testbest.activity.StudyActivity;
import com.sydanex.tech.testbest.activity.StudyHistoryActivity;
import com.sydanex.tech.testbest.activity.StudyListeningActivity;
import com.sydanex.tech.testbest.activity.StudyReadingActivity;
import com.sydanex.tech.testbest.activity.StudySpeakingActivity;
import com.sydanex.tech.testbest.activity.StudyWritingActivity;
import com.sydanex.tech.testbest.activity.TestHistoryActivity;
import com.sydanex.tech.testbest.activity.TestSpeakCommentActivity;
import com.sydanex.tech.testbest.activity.TestWriteCommentActivity;
import com.sydanex.tech.testbest.entity.ADEntity;
import com.sydanex.tech.testbest.entity.BaseEntity;
import com.sydanex.tech.testbest.entity.GradedQuestionsEntity;
import com.sydanex.tech.testbest.entity.GradedTestsEntity;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudyGoalEntity;

/**
 * Holds no state and every member is static, so it is used without creating an instance.
 */
public class ActivityHelper {

    /**
     * Settings round trip: pass REQUEST_SETTING_CODE as the requestCode of startSettingActivity,
     * then compare the returned result code with RESULT_SETTING_CODE.
     */
    public static final int REQUEST_SETTING_CODE = 1;
    public static final int RESULT_SETTING_CODE = 2;

    /**
     * Adding and editing a goal use different codes, so one onActivityResult can tell which of the
     * two flows has returned.
     */
    public static final int REQUEST_ADD_GOAL_CODE = 11;
    public static final int RESULT_ADD_GOAL_CODE = 22;

    public static final int REQUEST_EDIT_GOAL_CODE = 33;
    public static final int RESULT_EDIT_GOAL_CODE = 44;

    /**
     * These two request codes have no matching RESULT constant; callers pass them as the
     * requestCode of the goal score or section launchers.
     */
    public static final int REQUEST_EDIT_SCORE_CODE = 55;

    public static final int REQUEST_EDIT_SECTION_CODE = 66;

    /**
     * Request and result codes are both 77, so a value of 77 alone does not show which of the two
     * was meant; startCategoryQuestionCompleteActivity passes the request code every time.
     */
    public static final int REQUEST_QUESTION_COMPLETE_CODE = 77;
    public static final int RESULT_QUESTION_COMPLETE_CODE = 77;

    /**
     * Values for the defaulttitle extra that AddGoalActivityFinal receives, choosing whether its
     * title reads add, edit or confirm goal.
     */
    public static final int GOAL_TITLE_TYPE_ADD = 1;
    public static final int GOAL_TITLE_TYPE_EDIT = 2;
    public static final int GOAL_TITLE_TYPE_CONFIRM = 3;


    /**
     * The request code is the literal 100, not one of the constants above, so the caller's
     * onActivityResult must check for 100. The ad travels in a Bundle under "ad", the same key the
     * login, guide and main launchers use.
     */
    public static void startRegisterActivity(Activity context, ADEntity ad) {
        Intent intent = new Intent(context, RegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ad", ad);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 100);
    }

    public static void startSplashActivity(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        context.startActivity(intent);
    }

    public static void startLoginActivity(Context context, ADEntity ad) {
        Intent intent = new Intent(context, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ad", ad);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Takes an Activity, but only calls startActivity, so no result comes back.
     */
    public static void startGuideActivity(Activity context, ADEntity ad) {
        Intent intent = new Intent(context, GuidePageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ad", ad);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startMainActivity(Context context, ADEntity ad) {
        Intent intent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ad", ad);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startAddGaolActivityOne(Context context) {
        Intent intent = new Intent(context, AddGoalActivityOne.class);
        context.startActivity(intent);
    }

    /**
     * wich is stored under ADD_GOAL_TEST_TYPE, the key the final-step launcher uses for testType.
     * The score goes under GOAL_SCORE, whereas the final and section launchers use ADD_GOAL_SCORE.
     */
    public static void startAddGaolActivityTwo(Activity context, int score, int wich, boolean isEdit, int requestCode) {
        Intent intent = new Intent(context, AddGoalActivityTwo.class);
        intent.putExtra("ADD_GOAL_TEST_TYPE",  wich);
        intent.putExtra("GOAL_SCORE", score);
        intent.putExtra("GOAL_IS_EDIT", isEdit);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes the goal as separate fields and starts the screen plainly. Unlike the two overloads
     * below, no result is sent back to the caller.
     */
    public static void startAddGaolActivityFinal(Context context, int type, int testType, int category, int score) {
        Intent intent = new Intent(context, AddGoalActivityFinal.class);
        intent.putExtra("ADD_GOAL_TYPE", type);
        intent.putExtra("ADD_GOAL_TEST_TYPE", testType);
        intent.putExtra("TEST_CATEGORY_TYPE", category);
        intent.putExtra("ADD_GOAL_SCORE", score);
        context.startActivity(intent);
    }


    /**
     * Sends the whole goal entity under STUDY_GOAL instead of separate fields. Neither
     * EDIT_GOAL_INDEX nor defaulttitle is put into this Intent.
     */
    public static void startAddGaolActivityFinal(Activity context, int type, StudyGoalEntity goalEntity, int requestCode) {
        Intent intent = new Intent(context, AddGoalActivityFinal.class);
        intent.putExtra("ADD_GOAL_TYPE", type);
        intent.putExtra("STUDY_GOAL", goalEntity);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * defalttitle is meant to be one of the GOAL_TITLE_TYPE constants. position goes under
     * EDIT_GOAL_INDEX, so the screen receives the caller's index for this goal.
     */
    public static void startAddGaolActivityFinal(Activity context, int type, StudyGoalEntity goalEntity, int requestCode, int defalttitle, int position) {
        Intent intent = new Intent(context, AddGoalActivityFinal.class);
        intent.putExtra("ADD_GOAL_TYPE", type);
        intent.putExtra("STUDY_GOAL", goalEntity);
        intent.putExtra("EDIT_GOAL_INDEX", position);
        intent.putExtra("defaulttitle", defalttitle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * section goes under GOAL_SECTION. The score uses ADD_GOAL_SCORE, the same key as the
     * final-step launcher.
     */
    public static void startAddGaolActivitySection(Activity context, int score, String section, boolean isEdit, int requestCode) {
        Intent intent = new Intent(context, AddGoalActivitySection.class);
        intent.putExtra("ADD_GOAL_SCORE", score);
        intent.putExtra("GOAL_IS_EDIT", isEdit);
        intent.putExtra("GOAL_SECTION", section);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startAboutActivity(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }


    public static void startProductActivity(Context context) {
        Intent intent = new Intent(context, ProductActiivty.class);
        context.startActivity(intent);
    }

    /**
     * Needs an Activity because only Activity has startActivityForResult; requestCode comes back
     * in the caller's onActivityResult.
     */
    public static void startSettingActivity(Activity context, int requestCode) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startModifyUserinfoActivity(Context context) {
        Intent intent = new Intent(context, ModifyUserinfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * with is stored under TEST_CATEGORY_TYPE, the same key the field-based final-step goal
     * launcher uses for its category.
     */
    public static void startStudyActivity(Context context, int with) {
        Intent intent = new Intent(context, StudyActivity.class);
        intent.putExtra("TEST_CATEGORY_TYPE", with);
        context.startActivity(intent);
    }

    public static void startTestHistoryActivity(Context context) {
        Intent intent = new Intent(context, TestHistoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * These keys are lowercase ("questiontype", "examid", "seen"), unlike most keys here, so the
     * receiver must read these exact spellings.
     */
    public static void startGradedQuestionsActivity(Context context, int questiontype, String mExamid, boolean seen) {
        Intent intent = new Intent(context, GradedQuestionsActivity.class);
        intent.putExtra("questiontype", questiontype);
        intent.putExtra("examid", mExamid);
        intent.putExtra("seen", seen);
        context.startActivity(intent);
    }

    public static void startGradedQuestionDetailActivity(Context context, GradedQuestionsEntity.QuestionGrade questionGrade) {
        Intent intent = new Intent(context, GradedQuestionDetailActivity.class);
        intent.putExtra("QUESTION_GRADED", questionGrade);
        context.startActivity(intent);
    }

    public static void startGradedTestsActivity(Context context) {
        Intent intent = new Intent(context, GradedTestsActivity.class);
        context.startActivity(intent);
    }

    /**
     * The TestGrade is stored under QUESTION_GRADED, the key that other launchers use for a
     * QuestionGrade, so the receiver must read it back as a TestGrade. The screen is started
     * plainly even though an Activity is required.
     */
    public static void startGradedTestsDetailActivity(Activity context, GradedTestsEntity.TestGrade testGrade, String testid, boolean seen) {
        Intent intent = new Intent(context, GradedTestsDetailActivity.class);
        intent.putExtra("QUESTION_GRADED", testGrade);
        intent.putExtra("testid", testid);
        intent.putExtra("seen", seen);
        context.startActivity(intent);
    }

    /**
     * index and currentIndex travel as READING_INDEX and READING_CURRENTINDEX.
     */
    public static void startStudyReadingActivity(Context context, PracticeTestEntity practiceTestEntity, int index, int currentIndex) {
        Intent intent = new Intent(context, StudyReadingActivity.class);
        intent.putExtra("PRACTICE_TEST", practiceTestEntity);
        intent.putExtra("READING_INDEX", index);
        intent.putExtra("READING_CURRENTINDEX", currentIndex);
        context.startActivity(intent);
    }

    /**
     * Writing and speaking carry a single index and no current-index extra, unlike reading and
     * listening.
     */
    public static void startStudyWritingActivity(Context context, PracticeTestEntity practiceTestEntity, int index) {
        Intent intent = new Intent(context, StudyWritingActivity.class);
        intent.putExtra("PRACTICE_TEST", practiceTestEntity);
        intent.putExtra("WRITING_INDEX", index);
        context.startActivity(intent);
    }

    public static void startStudySpeakingActivity(Context context, PracticeTestEntity practiceTestEntity, int index) {
        Intent intent = new Intent(context, StudySpeakingActivity.class);
        intent.putExtra("PRACTICE_TEST", practiceTestEntity);
        intent.putExtra("SPEAKING_INDEX", index);
        context.startActivity(intent);
    }

    /**
     * index uses LISTENING_INDEX, but currentIndex reuses the READING_CURRENTINDEX key from the
     * reading launcher.
     */
    public static void startStudyListeningActivity(Context context, PracticeTestEntity practiceTestEntity, int index, int currentIndex) {
        Intent intent = new Intent(context, StudyListeningActivity.class);
        intent.putExtra("PRACTICE_TEST", practiceTestEntity);
        intent.putExtra("LISTENING_INDEX", index);
        intent.putExtra("READING_CURRENTINDEX", currentIndex);
        context.startActivity(intent);
    }

    public static void startStartPracticeTestActivity(Context context, PracticeTestEntity procticeTestEntity) {
        Intent intent = new Intent(context, StartPracticeTestActivity.class);
        intent.putExtra("PRACTICE_TEST", procticeTestEntity);
        context.startActivity(intent);
    }

    /**
     * The request code is fixed to REQUEST_QUESTION_COMPLETE_CODE, so callers cannot choose their
     * own. categoryType goes under TEST_COMPLETE_TYPE, the key the next launcher uses for its
     * type.
     */
    public static void startCategoryQuestionCompleteActivity(Activity context, int categoryType, StudyEntity studyEntity, BaseEntity entity) {
        Intent intent = new Intent(context, CategoryQuestionCompleteActivity.class);
        intent.putExtra("TEST_COMPLETE_TYPE", categoryType);
        intent.putExtra("STUDY_ENTITY", studyEntity);
        intent.putExtra("TEST_CATEGORY_ENTITY", entity);
        context.startActivityForResult(intent, REQUEST_QUESTION_COMPLETE_CODE);
    }

    public static void startStartCategoryTestCompleteActivity(Context context, PracticeTestEntity procticeTestEntity,int type) {
        Intent intent = new Intent(context, PracticeSingleCompleteActivity.class);
        intent.putExtra("PRACTICE_TEST", procticeTestEntity);
        intent.putExtra("TEST_COMPLETE_TYPE", type);
        context.startActivity(intent);
    }

    public static void startTestCompleteActivity(Context context, PracticeTestEntity procticeTestEntity) {
        Intent intent = new Intent(context, PracticeTestCompleteActivity.class);
        intent.putExtra("PRACTICE_TEST", procticeTestEntity);
        context.startActivity(intent);
    }

    /**
     * url and title are passed on as given, and this method does no check on them.
     */
    public static void startCommonBrowseActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonBrowseActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
    }

    /**
     * This method and startTestWriteCommentActivity use the same three keys and differ only in the
     * target class.
     */
    public static void startTestSpeakCommentActivity(Context context, int type, int questionGradeId, GradedQuestionsEntity.QuestionGrade questionGrade) {
        Intent intent = new Intent(context, TestSpeakCommentActivity.class);
        intent.putExtra("GRADED_QUESTION_FROM_TYPE", type);
        intent.putExtra("GRADED_QUESTION_GRADE_ID", questionGradeId);
        intent.putExtra("QUESTION_GRADED", questionGrade);
        context.startActivity(intent);
    }

    public static void startTestWriteCommentActivity(Context context, int type, int questionGradeId, GradedQuestionsEntity.QuestionGrade questionGrade) {
        Intent intent = new Intent(context, TestWriteCommentActivity.class);
        intent.putExtra("GRADED_QUESTION_FROM_TYPE", type);
        intent.putExtra("GRADED_QUESTION_GRADE_ID", questionGradeId);
        intent.putExtra("QUESTION_GRADED", questionGrade);
        context.startActivity(intent);
    }

    public static void startStudyHistoryActivity(Context context) {
        Intent intent = new Intent(context, StudyHistoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Accepts any class through a raw Class and attaches no extras. setClass on an empty Intent
     * gives the same target as the two-argument constructor.
     */
    public static void startActivity(Context context, Class c) {
        Intent intent = new Intent();
        intent.setClass(context, c);
        context.startActivity(intent);
    }

    /**
     * For-result form of startActivity above. The same requestCode comes back to the calling
     * Activity.
     */
    public static void startActivityForResult(Activity context, Class c, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, c);
        context.startActivityForResult(intent, requestCode);
    }

}
