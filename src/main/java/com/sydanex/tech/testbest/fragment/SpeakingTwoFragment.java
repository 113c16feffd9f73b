/*
 * Runs one speaking question and then routes the user to the next question, to skip handling or to
 * a completion screen. The presenter set through setPresenter holds the question, timers, recorder
 * and practice state. initData dereferences it without a null check, so it must be set before
 * initData runs. initView must run before initData because it fetches the AudioManager that
 * initData reads. Countdown callbacks update the time text and progress bar, and stopping a
 * recording enables re-record and submit. The volume receiver and the EventBus registration are
 * both released in onDetach.
 */
package com.sydanex.tech.testbest.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.StudySpeakingEntity;
import com.sydanex.tech.testbest.event.OnPlayerProgressEvent;
import com.sydanex.tech.testbest.listener.OnStudyFragmenttListener;
import com.sydanex.tech.testbest.presenter.StudySpeakingPresenter;
import com.sydanex.tech.testbest.util.Utils;
import com.sydanex.tech.testbest.widget.NumberProgressBar;
import com.sydanex.tech.testbest.widget.RecordMenuDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * Screen for one speaking question: a 5 s preparation countdown, then a 15 s recording, then
 * re-record or submit. The record button is enabled only while recording, so a recording can
 * only be stopped, never started, by a tap here.
 */
public class SpeakingTwoFragment extends BaseFragment implements View.OnClickListener, RecordMenuDialog.OnMenuClickListener {

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_study_speaking_two;
    }
    /**
     * Almost every action here delegates to this presenter; initData, setTimeLabel, onClick and
     * questionSubmittion use it without null checks.
     */
    private StudySpeakingPresenter mPresenter;
    public void setPresenter(StudySpeakingPresenter presenter) {
        mPresenter = presenter;
    }

    private ImageView mRecoderBtn;

    private TextView mRecoderPrompt;

    private Button mReRecordedBtn;

    private Button mSubmitRecordBtn;

    private TextView mSpeakingQuestion;

    private TextView mTime;

    private TextView mTimeLabel;

    private NumberProgressBar mProgressBar;

    private TextView mTimeLimit;

    private TextView mSkipQuestion;

    private ScrollView mScrollView;

    /**
     * Registered in initView and unregistered in onDetach only when non-null.
     */
    private MyVolumeReceiver mVolumeReceiver;
    private AudioManager mAudioManager;

    // 当前媒体音量
    private int curVolume;

    // 最大媒体音量
    private int maxVolume;

    // 原始媒体音量
    private int originalVolume;

    /**
     * Assigned only when the host context implements the listener interface; otherwise it stays
     * null.
     */
    private OnStudyFragmenttListener mSpeakingtListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnStudyFragmenttListener) {
            mSpeakingtListener = (OnStudyFragmenttListener) context;
        }
        // Subscribes this fragment so onEventMainThread receives OnPlayerProgressEvent; balanced
        // by the unregister in onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View v) {
        mScrollView = (ScrollView) v.findViewById(R.id.study_speaking_scrollview);
        mSpeakingQuestion = (TextView) v.findViewById(R.id.study_speaking_question);
        mRecoderBtn = (ImageView) v.findViewById(R.id.study_speaking_record);
        mRecoderPrompt = (TextView) v.findViewById(R.id.study_speaking_record_prompt);

        mProgressBar = (NumberProgressBar) v.findViewById(R.id.study_speaking_record_progress);
        mTimeLabel = (TextView) v.findViewById(R.id.study_speaking_record_time_text);
        mTime= (TextView) v.findViewById(R.id.study_speaking_record_time);
        mReRecordedBtn = (Button) v.findViewById(R.id.study_speaking_re_record);
        mSubmitRecordBtn = (Button) v.findViewById(R.id.study_speaking_submit);


        mTimeLimit = (TextView) v.findViewById(R.id.study_speaking_time_limit);
        mSkipQuestion = (TextView) v.findViewById(R.id.study_speaking_question_skip);

        // Record, re-record and submit all start disabled. Recording enables record, a tap on
        // record enables re-record and submit, and completeAllQuestions can enable submit.
        mRecoderBtn.setImageResource(R.drawable.record);
        mRecoderBtn.setEnabled(false);
        mReRecordedBtn.setEnabled(false);
        mSubmitRecordBtn.setEnabled(false);
        // Must be set here because initData reads the music stream volumes through it.
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        myRegisterReceiver();

    }

    private void myRegisterReceiver(){
        mVolumeReceiver = new MyVolumeReceiver();
        IntentFilter filter = new IntentFilter();
        // Listens by raw action string for media volume change broadcasts.
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        getActivity().registerReceiver(mVolumeReceiver, filter);
    }

    @Override
    protected void initData() {
        // 获取原始的媒体音量
        originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // curVolume starts equal to the original level, so adjustVolume reapplies the current
        // volume. For example, a volume of 7 is set to 7 again.
        curVolume = originalVolume;
        // 获取最大音量
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        adjustVolume();
        mSpeakingQuestion.setText(mPresenter.getSpeakingEntityQuestion());
        setTimeLabel();
        // Playback is requested only after the question text and time label are in place.
        mPresenter.playOrPause();
    }

    public void setTimeLabel() {
        // A non-null practice entity marks practice mode: the time limit shows and skip hides.
        // Outside practice both views keep their layout visibility.
        if ((mPresenter.getPracticeTestEntity() != null)){
            PracticeTestEntity practiceTestEntity = mPresenter.getPracticeTestEntity();
            mTimeLimit.setVisibility(View.VISIBLE);
            mSkipQuestion.setVisibility(View.GONE);
            // The "n/total" label is set up to the last question. For example, with 2 of 5 done
            // it shows "3/5", and with 4 of 5 done "5/5".
            if (practiceTestEntity.getSpeakingCompleteCount() + 1 <= practiceTestEntity.getSpeakingQuestCount()) {
                String count = (practiceTestEntity.getSpeakingCompleteCount() + 1) + "/" + practiceTestEntity.getSpeakingQuestCount();
                // The string resource takes the time limit and the "n/total" count; Html.fromHtml
                // renders any markup it contains.
                String timeLabe = getString(R.string.study_speaking_time_limit_count, mPresenter.getSpeakingTimeLimit(), count);
                mTimeLimit.setText(Html.fromHtml(timeLabe));
            }
        }
    }

    @Override
    protected void initListener() {
        mRecoderBtn.setOnClickListener(this);
        mReRecordedBtn.setOnClickListener(this);
        mSubmitRecordBtn.setOnClickListener(this);
        mSkipQuestion.setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 注销receiver
        if (mVolumeReceiver != null)
            getActivity().unregisterReceiver(mVolumeReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped, so one tap cannot stop a recording or open the dialog
        // twice.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.study_speaking_record:
                // A tap ends recording early. The button is reset and disabled, the timer and
                // recorder are stopped, and re-record and submit become available.
                mRecoderBtn.setImageResource(R.drawable.record);
                mRecoderBtn.setEnabled(false);
                mPresenter.stopCountDown();
                mReRecordedBtn.setEnabled(true);
                mSubmitRecordBtn.setEnabled(true);
                mPresenter.stopRecord();
                mRecoderPrompt.setText(R.string.study_speaking_record_prompt_2);
                break;
            case R.id.study_speaking_re_record:
                // The dialog is built once and reused. Choosing its item calls onMenuClick, which
                // restarts the preparation countdown.
                if (mRecordMenuDialog == null) {
                    mRecordMenuDialog = new RecordMenuDialog(getContext(), getString(R.string.study_speaking_menu_text), getString(R.string.study_speaking_record_again), this);
                }
                mRecordMenuDialog.show();
                break;
            case R.id.study_speaking_submit:
                questionSubmittion();
                break;
            case R.id.study_speaking_question_skip:
                // A skip is recorded only while speaking is unfinished and the practice is not
                // done. The fragment then saves the cache and opens the next question. In every
                // other case it just scrolls back to the top.
                if (!mPresenter.getPracticeTestEntity().isCompleteSpeaking()) {
                    // 如果当前口语还没有做完，那么当前答案不记录正确或者错误，只是标记为skip
                    if (!mPresenter.isPracticeDoen()) {
                        mPresenter.addSkipQuestion();

                        mPresenter.updataAppCache();
                        // The next index is the current one plus one, so index 2 opens 3; the
                        // third argument is 0.
                        mPresenter.startNewSpeakingActivity(mPresenter.getPracticeTestEntity(), mPresenter.getSpeakingIndex() + 1, 0);
                    } else {//如果当前口语做完，滚动回顶部
                        mScrollView.scrollTo(0, 0);
                    }
                } else {//口语全部做完，滚动回顶部
                    mScrollView.scrollTo(0, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The practice counter is advanced before any check below reads the entity. The method then
     * shows a result or skip flow when speaking is complete, opens the next question otherwise, or
     * opens the question-complete screen outside practice.
     */
    private void questionSubmittion() {
        // 如果是在practice里面，需要记录课目已经做的下标
        if (mPresenter.getPracticeTestEntity() != null) {
            mPresenter.setPracticeCompleteAdd();
        }
        // 如果是做完了全部的口语题,跳到口语结果页面
        if ((mPresenter.getPracticeTestEntity() != null) && mPresenter.getPracticeTestEntity().isCompleteSpeaking()) {
            mPresenter.updataAppCache();
            // 有跳过的题目
            if (mPresenter.isHasSkipQueation()) {
                mPresenter.performSkip();
            } else {
                // 没有跳过的题目，跳到结果页面
                mPresenter.startCategoryTestCompleteActivity(mPresenter.getPracticeTestEntity());
            }
        } else if ((mPresenter.getPracticeTestEntity() != null)) {
            // 口语部分尚未标记为做完
            if (mPresenter.isPracticeDoen()) {
                // Speaking is marked complete before the cache is saved, so the saved state
                // includes the flag.
                mPresenter.setCompleteSpeaking();
                mPresenter.updataAppCache();
                // 有跳过的题目
                if (mPresenter.isHasSkipQueation()) {
                    mPresenter.performSkip();
                } else {
                    // 没有跳过的题目，跳到result页面
                    mPresenter.startCategoryTestCompleteActivity(mPresenter.getPracticeTestEntity());
                }
            } else {
                mPresenter.updataAppCache();
                // More questions remain: state is saved before the next speaking question opens,
                // so the new screen sees the updated counts.
                mPresenter.startNewSpeakingActivity(mPresenter.getPracticeTestEntity(), mPresenter.getSpeakingIndex() + 1, 0);
            }
        } else {// 不在practice里面，跳到题目完成页面

            mPresenter.startCategoryQuestionCompleteActivity();
        }
    }

    private RecordMenuDialog mRecordMenuDialog;

    /**
     * 准备阶段的倒计时回调
     * @param time
     * @param isFinish
     */
    public void onPreRecordingCountdown(final String time, boolean isFinish) {
        // During preparation only the time text changes; the progress bar keeps the 0 that
        // startCountDown set.
        mTime.setText(time);
    }

    public void startRecordingCountdown() {
        // Each view and the presenter are null-checked, so calling this before the view or
        // presenter exists does not crash.
        if (mRecoderPrompt != null) {
            mRecoderPrompt.setText(R.string.study_speaking_record_prompt_3);
        }
        if (mTimeLabel != null) {
            mTimeLabel.setText(R.string.study_speaking_record_time_prompt_2);
        }
        if (mPresenter != null) {
            StudySpeakingEntity entity = mPresenter.getSpeakingEntity();
            if (entity != null) {
                entity.getQuestionEntity();
                // 15000 ms is the recording length. The false flag distinguishes it from the true
                // preparation countdown in startCountDown. The recorder starts even when the
                // entity is null, but the timer does not.
                long duration = 15 * 1000;
                mPresenter.startCountDown(duration, false);
            }
            mPresenter.startRecord();
        }
        if (mRecoderBtn != null) {
            mRecoderBtn.setImageResource(R.drawable.recording);
            // Enabled only now, so a tap can stop this recording.
            mRecoderBtn.setEnabled(true);
        }
    }

    /**
     * 正式录制阶段的倒计时回调事件
     * @param current
     * @param time
     * @param isFinish
     */
    public void onRecodingCountdownTime(int current, String time, boolean isFinish) {
        mTime.setText(time);
        mProgressBar.setProgress(current);
        // At timer end the button is reset and the recorder stopped. Re-record and submit are left
        // as they were, unlike the tap path in onClick.
        if (isFinish) {
            mRecoderBtn.setImageResource(R.drawable.record);
            mRecoderBtn.setEnabled(false);
            mPresenter.stopRecord();
        }

    }

    public void completeAllQuestions() {
        // Submit is enabled only when the presenter reports finished.
        if (mPresenter.isFinish()) {
            mSubmitRecordBtn.setEnabled(true);
            mRecoderPrompt.setText(R.string.study_speaking_record_prompt_2);
        }
    }

    @Override
    public void onMenuClick(View view) {
        // The clicked view is not inspected, so any dialog item restarts preparation.
        startCountDown();
    }

    public void startCountDown() {
        // With no speaking entity nothing changes, not even the progress bar.
        StudySpeakingEntity entity = mPresenter.getSpeakingEntity();
        if (entity != null) {
            // 把进度栏设置为0
            mProgressBar.setProgress(0L);
            mRecoderPrompt.setText(R.string.study_speaking_record_prompt_1);
            mTimeLabel.setText(R.string.study_speaking_record_time_prompt_1);
            entity.getQuestionEntity();
            // 5000 ms preparation; true marks the preparation countdown, which is followed by
            // startRecordingCountdown.
            long duration = 5 * 1000;
            mPresenter.startCountDown(duration, true);
        }
    }

    public void setRecorderPormptToPrepare() {
        mRecoderPrompt.setText(R.string.study_speaking_record_prompt_1);
    }

    /**
     * 调整声音大小
     */
    private void adjustVolume() {
        // Sets the music stream to curVolume; FLAG_PLAY_SOUND asks the system to play its
        // volume-change sound.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * On each volume change broadcast it reads the current music stream volume into a local
     * variable.
     */
    private class MyVolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(OnPlayerProgressEvent event) {
        long progress = event.getProgress();
        long totalDuration = event.getTotalDuration();
    }
}
