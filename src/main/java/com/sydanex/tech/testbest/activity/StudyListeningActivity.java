/*
 * Runs one listening study question in two stages, each a fragment shown in the same container.
 * The first fragment shows the material and its media: cover image, download progress and audio
 * playback. The second fragment shows the answering stage with its time label and answer button.
 * The presenter is created once and shared with both fragments. It parses the launching intent,
 * requests the data, and drives the activity through the view callbacks. Each callback reaches a
 * fragment only while that fragment is attached, so calls meant for the stage not on screen are
 * dropped.
 */
package com.sydanex.tech.testbest.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudyListeningEntity;
import com.sydanex.tech.testbest.fragment.ListeningOneFragment;
import com.sydanex.tech.testbest.fragment.ListeningTwoFragment;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.listener.OnStudyFragmenttListener;
import com.sydanex.tech.testbest.presenter.StudyListeningPresenter;
import com.sydanex.tech.testbest.view.IStudyListeningView;
import com.sydanex.tech.testbest.widget.MaterialDialog;
import com.sydanex.tech.testbest.net.UrlConstant;

import java.util.HashMap;
import java.util.Map;

public class StudyListeningActivity extends BaseActivity<StudyListeningPresenter> implements IStudyListeningView, OnStudyFragmenttListener, View.OnClickListener {

    /**
     * Both fragments are created with the activity and reused; onReady replaces the first with the
     * second in the same container.
     */
    private ListeningOneFragment mListeningOneFragment = new ListeningOneFragment();
    private ListeningTwoFragment mListeningTwoFragment = new ListeningTwoFragment();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_study_listening;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new StudyListeningPresenter(this, this);
        // Both fragments get the presenter before either is added, so they can use it as soon as
        // they attach.
        mListeningOneFragment.setPresenter(mPresenter);
        mListeningTwoFragment.setPresenter(mPresenter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is set before super.onCreate, so the screen does not dim while
        // audio plays or the user answers.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initView adds the first fragment anew with the presenter, so saved fragment state is
        // dropped rather than restored beside it.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        showTitleBar(true, true, true);
        mCenterTitle.setText(Html.fromHtml(this.getString(R.string.study_listening_title)));
        mRightBtn.setImageResource(R.mipmap.title_bar_help);
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved, rather than throwing.
        getSupportFragmentManager().beginTransaction().add(R.id.container, mListeningOneFragment).commitAllowingStateLoss();
    }

    @Override
    protected void initData() {

        // The intent is parsed and the request made 500 ms later on the application's handler,
        // unless the screen has been destroyed in the meantime.
        MyApplication.getApplication().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without this check, a screen closed within the 500 ms delay would still parse
                // its intent and start a request.
                if (!isDestroyed()) {
                    mPresenter.parserIntentAndRequest(getIntent());
                }
            }
        }, 500);
    }

    @Override
    protected void initListener() {
        mRightBtn.setOnClickListener(this);


    }

    @Override
    public void setVideoCover(Bitmap bitmap) {
        // Once onReady has replaced the first fragment, it is no longer added, so a cover arriving
        // late is ignored.
        if (mListeningOneFragment.isAdded()) {
            mListeningOneFragment.setVideoCover(bitmap);
        }

    }

    @Override
    public void startNewListeningActivity(PracticeTestEntity practiceTestEntity, int listenindIndex, int currentQuestionIndex) {
        // The next question opens as a new listening screen for the given indices, and this one
        // finishes so the two do not stack.
        ActivityHelper.startStudyListeningActivity(this, practiceTestEntity, listenindIndex, currentQuestionIndex);
        finish();

    }

    @Override
    public void showDialog(String title, String msg, String button1, String button2) {
        // Both buttons only dismiss the dialog. Touching outside does not close it, so the user
        // must press one of them.
        final MaterialDialog materialDialog = new MaterialDialog(this);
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
                })
                .setCanceledOnTouchOutside(false)
                .show();
    }


    @Override
    public void initializeDatas(final StudyListeningEntity data) {
        // Wrapping the work in runOnUiThread means the presenter may deliver data from any thread
        // while the fragment is still updated on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListeningOneFragment.isAdded()) {
                    mListeningOneFragment.onReciveData(data);
                }
                // The media download starts right after the data is handed over, whether or not
                // the first fragment is still attached.
                mPresenter.startDownloadMedia();
            }
        });


    }

    @Override
    public void startCategoryTestCompleteActivity(PracticeTestEntity practiceTestEntity) {
        ActivityHelper.startStartCategoryTestCompleteActivity(this, practiceTestEntity, Constant.TYPE_LISTENING);
        finish();

    }

    @Override
    public void startCategoryQuestionCompleteActivity(StudyEntity mStudyEntity, StudyListeningEntity mListeningEntity) {
        // Unlike the test-complete path, this screen stays open. onActivityResult closes it only
        // when both the request and result codes match the question-complete pair.
        ActivityHelper.startCategoryQuestionCompleteActivity(this, Constant.TYPE_LISTENING, mStudyEntity, mListeningEntity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityHelper.REQUEST_QUESTION_COMPLETE_CODE && resultCode == ActivityHelper.RESULT_QUESTION_COMPLETE_CODE) {
            finish();
        }
    }

    @Override
    public void setTimeLabel() {
        if (mListeningTwoFragment.isAdded()) {
            mListeningTwoFragment.setTimeLabel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the activity's own teardown. Any media or request work
        // it holds ends with the screen.
        mPresenter.onDestroy();
    }

    @Override
    public void onHoriScrollerChildClick(int position) {

    }

    @Override
    public void onPlayAudioEnd() {
        if (mListeningOneFragment.isAdded()) {
            mListeningOneFragment.onPlayAudioEnd();
        }
    }

    @Override
    public void onReady() {
        // After this replace, the first fragment's guards turn false, so later download and
        // playback callbacks no longer reach it.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mListeningTwoFragment).commitAllowingStateLoss();
    }

    @Override
    public void onSubmit() {

    }

    @Override
    public void onDownloadMediaSuccess(int type, String url) {
        if (mListeningOneFragment.isAdded()) {
            mListeningOneFragment.onDownloadMediaSuccess(type);
        }
    }

    @Override
    public void onDownloadMediaProgress(int progress, int max, String url) {
        if (mListeningOneFragment.isAdded()) {
            mListeningOneFragment.onDownloadMediaProgress(progress, max);
        }
    }

    @Override
    public void onStopPlayAudio() {
        if (mListeningOneFragment.isAdded()) {
            mListeningOneFragment.onStopPlayAudio();
        }

    }

    @Override
    public void onPlayingAudio() {
        if (mListeningOneFragment.isAdded()) {
            mListeningOneFragment.onPlayingAudio();
        }
    }

    @Override
    public void setAnwerHandleBtnEable(boolean eable) {
        // The answer button state only applies in the answering stage, so it is skipped while the
        // first fragment is showing.
        if (mListeningTwoFragment.isAdded()) {
            mListeningTwoFragment.setAnwerHandleBtnEable(eable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right_btn:
                // The help event records the section, the presenter's current question index, and
                // whether this run belongs to a practice test, which is true when the presenter
                // holds a practice test entity.
                Map<String, String> mToHelpMap = new HashMap<String, String>();
                mToHelpMap.put("section", "listening");
                mToHelpMap.put("current_index", String.valueOf(mPresenter.getCurrentQuestion()));
                mToHelpMap.put("istest", String.valueOf(mPresenter.getPracticeTestEntity() != null));
                FlurryAgent.logEvent("click_page_study_to_help", mToHelpMap);
                // The help button opens the FAQ page in the app's own browse screen, with the FAQ
                // title.
                ActivityHelper.startCommonBrowseActivity(this, UrlConstant.FAQ_HTML_URL, getString(R.string.faq_title));
                break;

            default:
                break;
        }
    }
}
