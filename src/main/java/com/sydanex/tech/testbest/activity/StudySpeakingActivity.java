/*
 * Runs one speaking-practice screen by hosting two fragments in one container: the first shows the
 * question and its audio, and the second takes over for the preparation and recording countdowns.
 * The presenter loads the data, downloads media, plays audio and keeps time, and it reports back
 * through this activity's view and media-complete callbacks. Most callbacks are passed to a
 * fragment only while that fragment is added, so events for a detached fragment are dropped.
 * Loading starts only once record-audio permission is held, and the screen finishes on refusal, on
 * moving to a next screen, or on the question-complete result.
 */
package com.sydanex.tech.testbest.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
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
import com.sydanex.tech.testbest.entity.StudySpeakingEntity;
import com.sydanex.tech.testbest.fragment.SpeakingOneFragment;
import com.sydanex.tech.testbest.fragment.SpeakingTwoFragment;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.listener.OnStudyFragmenttListener;
import com.sydanex.tech.testbest.presenter.StudySpeakingPresenter;
import com.sydanex.tech.testbest.view.IStudySpeakingView;
import com.sydanex.tech.testbest.widget.MaterialDialog;
import com.sydanex.tech.testbest.net.UrlConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 口语练习页面
 */
public class StudySpeakingActivity extends BaseActivity<StudySpeakingPresenter> implements IStudySpeakingView, OnStudyFragmenttListener, View.OnClickListener, StudySpeakingPresenter.OnMediaPlayCompleteListener {

    /**
     * Both fragments are created once with the activity and reused: initPresenter gives them the
     * presenter, initView adds the first and onReady swaps in the second.
     */
    private SpeakingOneFragment mSpeakingOneFragment = new SpeakingOneFragment();
    private SpeakingTwoFragment mSpeakingTwoFragment = new SpeakingTwoFragment();


    @Override
    protected int getContentViewId() {
        return R.layout.activity_study_speaking;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        // The flag is set before super.onCreate and lasts for the whole screen, so the display
        // does not sleep through playback and timed recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initView adds the first fragment anew with the presenter, so saved fragment state is
        // dropped rather than restored beside it.
        if (arg0 != null) {
            arg0.remove("android:support:fragments");
        }
        super.onCreate(arg0);
    }

    @Override
    protected void initPresenter() {
        // The fragments get this same presenter instance, so their calls and the activity's
        // callbacks act on one shared state.
        mPresenter = new StudySpeakingPresenter(this, this);
        mSpeakingOneFragment.setPresenter(mPresenter);
        mSpeakingTwoFragment.setPresenter(mPresenter);
        // Registers this activity for media-play completion, which onCompelete turns into the
        // second fragment's countdown.
        mPresenter.setLisenter(this);
    }

    @Override
    protected void initView() {
        // 初始化头部
        showTitleBar(true, true, true);
        // 初始化tittle内容
        mCenterTitle.setText(Html.fromHtml(getString(R.string.study_speaking_title)));
        // 初始化右侧按钮图标
        mRightBtn.setImageResource(R.mipmap.title_bar_help);
        // 添加默认Fragment
        getSupportFragmentManager().beginTransaction().add(R.id.container, mSpeakingOneFragment).commitAllowingStateLoss();
    }

    @Override
    protected void initData() {
        List<String> premissions=new ArrayList<>(2);
        premissions.add(Manifest.permission.RECORD_AUDIO);
        // Runtime permissions exist only from API 23, so the check runs only there. If
        // premissionIsGrant returns false, nothing is posted here and loading waits for
        // onRequestPermissionsSuccess.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (premissionIsGrant(premissions)) {
                // The 500 ms delay posts the request after the first fragment is added, since the
                // callbacks skip a fragment that is not yet added; a screen gone by then asks for
                // nothing.
                MyApplication.getApplication().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            mPresenter.parserIntentAndRequest(getIntent());
                        }
                    }
                }, 500);
            }
        } else {
            // Below API 23 the permission is granted at install, so the same delayed request is
            // posted with no check.
            MyApplication.getApplication().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        mPresenter.parserIntentAndRequest(getIntent());
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void onRequestPermissionsSuccess() {
        // Unlike initData this calls the presenter at once, without the 500 ms delay.
        mPresenter.parserIntentAndRequest(getIntent());
    }

    @Override
    protected void onRequestPermissionsReject() {
        // Without record permission the screen cannot run its recording part, so it closes.
        finish();
    }

    @Override
    protected void initListener() {
        mRightBtn.setOnClickListener(this);
    }

    @Override
    public void onReady() {
        // From here on the first fragment is detached, and every callback guarded by its isAdded()
        // is ignored.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mSpeakingTwoFragment).commitAllowingStateLoss();
    }

    @Override
    public void onSubmit() {

    }

    @Override
    public void showDialog(String title, String msg, String button1, String button2) {
        // Both buttons only dismiss the dialog, so the choice made has no other effect.
        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog
                .setTitle(title)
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
    public void startNewSpeakingActivity(PracticeTestEntity practiceTestEntity, int speakindIndex, int currentQuestionIndex) {
        // Opens a fresh instance of this screen for the given speaking index and tears down the
        // presenter before finishing this one.
        ActivityHelper.startStudySpeakingActivity(this, practiceTestEntity, speakindIndex);
        mPresenter.onDestroy();
        finish();
    }

    @Override
    public void startCategoryTestCompleteActivity(PracticeTestEntity practiceTestEntity) {
        ActivityHelper.startStartCategoryTestCompleteActivity(this, practiceTestEntity, Constant.TYPE_SPEAKING);
        mPresenter.onDestroy();
        finish();
    }

    @Override
    public void startCategoryQuestionCompleteActivity(StudyEntity mStudyEntity, StudySpeakingEntity mSpeakingEntity) {
        // Unlike the two methods above, this one does not finish the activity. It stays open until
        // onActivityResult gets RESULT_QUESTION_COMPLETE_CODE for REQUEST_QUESTION_COMPLETE_CODE.
        ActivityHelper.startCategoryQuestionCompleteActivity(this, Constant.TYPE_SPEAKING, mStudyEntity, mSpeakingEntity);
        mPresenter.onDestroy();
    }

    @Override
    public void setTimeLabel() {
        if (mSpeakingTwoFragment.isAdded()) mSpeakingTwoFragment.setTimeLabel();
    }

    @Override
    public void onPlayAudioEnd() {
        if (mSpeakingOneFragment.isAdded()) mSpeakingOneFragment.onPlayAudioEnd();
    }

    @Override
    public void noMediaResourceDownload() {
        if (mSpeakingOneFragment.isAdded()) mSpeakingOneFragment.noMediaDownload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityHelper.REQUEST_QUESTION_COMPLETE_CODE && resultCode == ActivityHelper.RESULT_QUESTION_COMPLETE_CODE) {
            finish();
        }
    }

    @Override
    public void initializeDatas(final StudySpeakingEntity data) {
        // Runs on the UI thread whichever thread the presenter calls from. The media download
        // starts even when the first fragment is no longer added.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSpeakingOneFragment.isAdded()) mSpeakingOneFragment.onReciveData(data);
                mPresenter.startDownloadMedia();
            }
        });
    }

    @Override
    public void onDownloadMediaSuccess() {
        if (mSpeakingOneFragment.isAdded()) mSpeakingOneFragment.onDownloadMediaSuccess();
    }

    @Override
    public void onStopPlayAudio() {
        if (mSpeakingOneFragment.isAdded()) mSpeakingOneFragment.onStopPlayAudio();
    }

    @Override
    public void onPlayingAudio() {
        if (mSpeakingOneFragment.isAdded()) mSpeakingOneFragment.onPlayingAudio();
    }

    @Override
    public void onDownloadMediaProgress(int progress, int max) {
        if (mSpeakingOneFragment.isAdded()) mSpeakingOneFragment.onDownloadMediaProgress(progress, max);
    }

    @Override
    public void onPreRecordingCountdown(String time, boolean isFinish) {
        if (mSpeakingTwoFragment.isAdded()) mSpeakingTwoFragment.onPreRecordingCountdown(time, isFinish);
        // When the pre-recording countdown ends, the recording countdown starts on the second
        // fragment whether or not it is added.
        if (isFinish) {
            mSpeakingTwoFragment.startRecordingCountdown();
        }
    }

    @Override
    public void onRecodingCountdownTime(int current, String time, boolean isFinish) {
        if (mSpeakingTwoFragment.isAdded()) mSpeakingTwoFragment.onRecodingCountdownTime(current, time, isFinish);
        // At the end of the recording countdown, if the presenter is not finished, the prompt
        // returns to the prepare state and playOrPause continues the sequence; if it is finished,
        // all questions are marked complete. A tick with isFinish false only updates the label.
        if (isFinish && !mPresenter.isFinish()) {
            mSpeakingTwoFragment.setRecorderPormptToPrepare();
            mPresenter.playOrPause();
        }
        if (isFinish && mPresenter.isFinish()) {
            mSpeakingTwoFragment.completeAllQuestions();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's right button is given this listener, in initListener.
        switch (v.getId()) {
            case R.id.title_bar_right_btn:
                Map<String, String> map3 = new HashMap<>();
                map3.put("section", "speaking");
                map3.put("current_index", String.valueOf(mPresenter.getSpeakingIndex()));
                // "istest" is "true" when the presenter holds a practice test entity and "false"
                // otherwise.
                map3.put("istest", String.valueOf(mPresenter.getPracticeTestEntity()!=null));
                FlurryAgent.logEvent("click_page_study_to_help", map3);
                // 打开帮助页面
                ActivityHelper.startCommonBrowseActivity(this, UrlConstant.FAQ_HTML_URL, getString(R.string.faq_title));
                break;
        }
    }

    /**
     * Set before super.onDestroy so that a completion callback arriving during or after teardown
     * does not start a countdown. It is separate from the framework's isDestroyed() checked in
     * initData.
     */
    private boolean isDestory = false;
    @Override
    protected void onDestroy() {
        isDestory = true;
        super.onDestroy();
    }

    @Override
    public void onCompelete(int nextPosition) {
        // A media-play completion starts the second fragment's countdown only while the activity
        // is alive.
        if (!isDestory) {
            mSpeakingTwoFragment.startCountDown();
        }
    }
}
