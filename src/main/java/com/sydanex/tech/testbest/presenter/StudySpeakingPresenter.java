/*
 * Runs one Speaking part of a practice test on Android. The part comes either from a practice test
 * passed in an Intent or, when there is none, from a network request; the presenter then downloads
 * the part's audio into cache files, plays them, runs preparation and recording countdowns, and
 * starts and stops a recording service. Results go to the view interface. When a practice test is
 * present, the presenter registers on EventBus for elapsed-time events, adds them to the test's
 * speaking time and saves the whole test as JSON in a local cache. currentPlayingPosition indexes
 * both the media files and the local recording paths, and it moves on after each recording
 * countdown ends.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.audio.MediaPlayerManager;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.db.AppDataCacheDb;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.Question;
import com.sydanex.tech.testbest.entity.QuestionItemResource;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudySpeakingEntity;
import com.sydanex.tech.testbest.event.ComputTestTimeEvent;
import com.sydanex.tech.testbest.interactor.DownloadInteractor;
import com.sydanex.tech.testbest.interactor.StudySpeakingInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.service.ComputTimeService;
import com.sydanex.tech.testbest.service.RecordingService;
import com.sydanex.tech.testbest.util.FileUtil;
import com.sydanex.tech.testbest.util.JsonUtil;
import com.sydanex.tech.testbest.util.TimeUtils;
import com.sydanex.tech.testbest.view.IStudySpeakingView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能 备考练习 Speaking 关联类 Presenter
 */
public class StudySpeakingPresenter implements IBasePresenter {
    private Context mContext;
    private IStudySpeakingView mView;
    private StudySpeakingInteractor mInteractor;//业务请求类
    private OnMediaPlayCompleteListener mMediaListener;

    private PracticeTestEntity mPracticeTestEntity;//练习实体
    private StudyEntity mStudyEntity;//备考练习实体
    private StudySpeakingEntity mSpeakingEntity;//备考练习ieltsSpeaking练习实体
    private ComputTimeService mService;
    /**
     * Index of this part in the practice test's list of speaking parts, read from the Intent; it
     * is 0 when the extra is absent.
     */
    private int mSpeakingIndex;
    /**
     * Copied from the practice test's completed-part count when a practice test is given.
     */
    private int mCompleteCount;
    /**
     * One cache file per media resource, in the order startDownloadMedia builds them: the part's
     * own resources first, then the first resource of each question. It is null until
     * startDownloadMedia runs and has length 0 when there is no media.
     */
    private File[] playerFiles;
    private int position = 0;
    /**
     * A one-element array, so the anonymous download callbacks can add to the shared count; each
     * finished file adds 100.
     */
    int[] downloadcount = {0};
    /**
     * Shared index into playerFiles and into the entity's local recording paths, advanced in the
     * recording countdown's onFinish.
     */
    private int currentPlayingPosition = 0;
    /**
     * Set in onDestroy so that a later startRecord call no longer starts the recording service.
     */
    private boolean forcefinish = false;
    private CountDownTimer countDownTimer;
    /**
     * Tells a paused track apart from one that never started or has ended, so playOrPause knows
     * whether to resume or start over.
     */
    private boolean isPause;//播放暂停状态

    public StudySpeakingPresenter(Context context, IStudySpeakingView view) {
        this.mContext = context;
        this.mView = view;
        this.mInteractor = new StudySpeakingInteractor();
        // The timer service is created here but is started only when a practice test arrives
        // through the Intent.
        mService = new ComputTimeService();
        forcefinish = false;
    }

    /**
     * Has two entry paths. With a PRACTICE_TEST extra, it takes the part at SPEAKING_INDEX from
     * that test, saves the test and starts time tracking. Without the extra, it fetches a
     * standalone speaking test from the network, and no time is tracked.
     */
    public void parserIntentAndRequest(Intent intent) {
        mPracticeTestEntity = (PracticeTestEntity) intent.getSerializableExtra("PRACTICE_TEST");
        mSpeakingIndex = intent.getIntExtra("SPEAKING_INDEX", 0);
        if (mPracticeTestEntity != null) {
            mStudyEntity = mPracticeTestEntity.getStudySpeakings().get(mSpeakingIndex);
            mSpeakingEntity = mStudyEntity.getSpeakingEntity();
            // Stores the current index on the test before caching it, so the saved JSON records
            // which part the user is on.
            mPracticeTestEntity.setCurrentSpeakingIndex(mSpeakingIndex);
            mCompleteCount = mPracticeTestEntity.getSpeakingCompleteCount();
            updataAppCache();
            parserSpeakingData(mStudyEntity);
            // Time tracking is started only in this branch; onEventMainThread ignores events when
            // there is no practice test.
            registerComputTimeEvent();
        } else {
            loadStudySpeakingQuestion();
        }
    }

    /**
     * Speaking类型练习数据加载
     */
    public void loadStudySpeakingQuestion() {
        // The loading view shown here is dismissed in the parse callbacks or in onError.
        mView.showLoading("");
        mInteractor.getStudyTest(mContext, "speaking", new RequestListener<StudyEntity>() {
            @Override
            public void onSuccess(StudyEntity data, Object tag) {
                if (mView != null) {
                    mStudyEntity = data;
                    parserSpeakingData(mStudyEntity);
                }
            }

            @Override
            public void onError(TestBestException e, Object tag) {
                if (mView != null) {
                    mView.dismissLoading();
                    String error = e.getMessage();
                    if (TextUtils.isEmpty(error)) {
                        error = mContext.getString(R.string.net_work_error);
                    }
                    mView.showDialog(null, error, mContext.getString(R.string.dialog_btn_ok), null);
                }
            }
        });
    }

    /**
     * Reuses the speaking entity already held, for example one parsed earlier and carried in the
     * practice test, and shows it at once. Otherwise it asks the interactor to parse the
     * StudyEntity.
     */
    private void parserSpeakingData(StudyEntity studyEntity) {
        if (mSpeakingEntity != null) {
            mView.dismissLoading();
            mView.initializeDatas(mSpeakingEntity);
        } else {
            mInteractor.parserSpeakingData(studyEntity, new RequestListener<StudySpeakingEntity>() {
                @Override
                public void onSuccess(StudySpeakingEntity data, Object tag) {
                    if (mView != null) {
                        mView.dismissLoading();
                        mSpeakingEntity = data;
                        // Attaching the parsed entity to the StudyEntity makes the next cache save
                        // carry it, so reopening the part skips parsing.
                        mStudyEntity.setSpeakingEntity(mSpeakingEntity);
                        mView.initializeDatas(mSpeakingEntity);
                        // Does nothing on the network path, where mPracticeTestEntity is null.
                        updataAppCache();
                    }
                }

                @Override
                public void onError(TestBestException e, Object tag) {
                    if (mView != null) {
                        mView.dismissLoading();
                        String error = e.getMessage();
                        if (TextUtils.isEmpty(error)) {
                            error = mContext.getString(R.string.net_work_error);
                        }
                        mView.showDialog(null, error, mContext.getString(R.string.dialog_btn_ok), null);
                    }
                }
            });
        }
    }

    /**
     * Builds the list of media to fetch, gives each item a cache file, and reports progress until
     * every file exists. Items already cached count at once and the others are downloaded. The
     * view learns the outcome through onDownloadMediaSuccess, onError's dialog, or
     * noMediaResourceDownload.
     */
    public void startDownloadMedia() {
        if (mStudyEntity != null) {
            final List<StudyEntity.StudyTestResource> resources = new ArrayList<>();
            resources.addAll(mStudyEntity.getResources());
            if (mStudyEntity.getQuestions() != null && mStudyEntity.getQuestions() != null) {
                final ArrayList<StudyEntity.Questions> qList = new ArrayList<>();
                qList.addAll(mStudyEntity.getQuestions());
                if (!qList.isEmpty()) {
                    for (StudyEntity.Questions q : mStudyEntity.getQuestions()) {
                        if (!q.getResources().isEmpty()) {
                            // Each question contributes only its first resource, copied into a
                            // StudyTestResource that carries the question's id and uuid.
                            StudyEntity.StudyTestResource r = new StudyEntity.StudyTestResource();
                            r.setContent_type(q.getResources().get(0).getContent_type());
                            r.setId(q.getId());
                            r.setUuid(q.getUuid());
                            r.setUrl(q.getResources().get(0).getUrl());
                            r.setIdentifier(q.getResources().get(0).getIdentifier());
                            resources.add(r);
                        }
                    }
                }
            }
            if (!resources.isEmpty()) {
                playerFiles = new File[resources.size()];
                // The per-file loop runs inside a Runnable handed to MyApplication.post, not
                // directly in this call.
                MyApplication.getApplication().post(new Runnable() {
                    @Override
                    public void run() {
                        final int size = resources.size();
                        final int total = resources.size() * 100;
                        downloadcount[0] = 0;
                        for (int i = 0; i < size; i++) {
                            // position ends up holding the last index the loop reached.
                            position = i;
                            // A final copy of the loop index, so onError deletes the file for this
                            // iteration and not whatever i holds later.
                            final int idx = i;
                            // The cache file name comes from the resource identifier, so the same
                            // resource maps to the same file on later runs and its exists check
                            // skips the download.
                            playerFiles[i] = FileUtil.generateCacheFile(mContext,
                                    "speaking_media" + resources.get(i).getIdentifier());
                            if (playerFiles[i].exists()) {
                                // Each file counts as 100 units of a total of size * 100, whether
                                // it was already cached or newly downloaded. With 3 resources,
                                // total is 300 and each finished file adds 100; success comes
                                // once every file is there.
                                mView.onDownloadMediaProgress(downloadcount[0] += 100, total);
                                if (downloadcount[0] >= total) {
                                    mView.onDownloadMediaSuccess();
                                    mView.dismissLoading();
                                }
                            } else {
                                // Success is reported when the last file to arrive completes
                                // the count; an error deletes the file that failed.
                                new DownloadInteractor().downloadData(null, resources.get(i).getUrl(), "",
                                        playerFiles[i], new RequestListener<File>() {
                                            @Override
                                            public void onSuccess(File data, Object tag) {
                                                if (mView != null) {
                                                    mView.onDownloadMediaProgress(downloadcount[0] += 100, total);
                                                    if (downloadcount[0] >= total) {
                                                        mView.onDownloadMediaSuccess();
                                                        mView.dismissLoading();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void inProgress(long progress, long total, Object tag) {
                                                if (mView == null) {
                                                }
                                            }

                                            @Override
                                            public void onError(TestBestException e, Object tag) {
                                                // Removing the partial file makes the next
                                                // startDownloadMedia download it again instead of
                                                // counting it as cached.
                                                if (playerFiles[idx] != null && playerFiles[idx].exists()) {
                                                    playerFiles[idx].delete();
                                                }
                                                if (mView != null) {
                                                    mView.dismissLoading();
                                                    String error = e.getMessage();
                                                    if (TextUtils.isEmpty(error)) {
                                                        error = mContext.getString(R.string.net_work_error);
                                                    }
                                                    mView.showDialog(null, error, mContext.getString(R.string.dialog_btn_ok),null);
                                                }
                                            }
                                        }, false);
                            }
                        }
                    }
                });
            } else {
                // No media: the part is done after its one recording.
                playerFiles = new File[0];
                mView.noMediaResourceDownload();
                mView.dismissLoading();
            }
        }
    }

    //格式化剩余时间
    public String getFormatePalyTime(int total, int crurrent) {
        // Remaining time is total minus current. For example, total 90000 and current 30000 pass
        // 60000, the same millisecond unit startCountDown passes to getStrTime.
        return TimeUtils.getStrTime("mm:ss", total - crurrent);
    }

    /**
     * Works as a three-way toggle. Playing audio pauses, a paused track resumes, and otherwise
     * playback starts from the file at currentPlayingPosition.
     */
    public void playOrPause() {
        if (MediaPlayerManager.getInstace().isPlaying()) {
            isPause = true;
            MediaPlayerManager.getInstace().pause();
            mView.onStopPlayAudio();
        } else if (isPause) {
            isPause = false;
            MediaPlayerManager.getInstace().start();
            mView.onPlayingAudio();
        } else {
            onAudioPlayClicked();
        }
    }

    public StudySpeakingEntity getSpeakingEntity() {
        return mSpeakingEntity;
    }

    public PracticeTestEntity getPracticeTestEntity() {
        return mPracticeTestEntity;
    }

    /**
     * speaking test 练习是否完成
     *
     * @return 是否完成
     */
    public boolean isPracticeDoen() {
        // True only on the last part; with 3 parts, index 2 is done. It needs a practice test, so
        // it is not for the network path.
        return mSpeakingIndex == mPracticeTestEntity.getStudySpeakings().size() - 1;
    }

    public int getSpeakingIndex() {
        return mSpeakingIndex;
    }

    /**
     * speaking test project跳转记录
     */
    public void addSkipQuestion() {
        /**
         *     1.speaking index ---记录将要开启的页面索引
         *     2.speaking child Activit Index --开始页面
         */
        Map<String, Integer> map = new HashMap<>();
        map.put("speakingIndex", mSpeakingIndex);
        map.put("currentQuestionIndex", 0);
        // Queues the current part to be revisited from its first question; performSkip takes
        // entries from the front, so skips are replayed oldest first.
        mPracticeTestEntity.getSkipSpeakingTestQueation().add(map);
    }

    public boolean isHasSkipQueation() {
        return !mPracticeTestEntity.getSkipSpeakingTestQueation().isEmpty();
    }

    /**
     * Marks speaking complete, takes the oldest skip entry off the queue and opens that part at
     * its saved question index. Call it only when isHasSkipQueation is true, because it removes
     * element 0 without checking.
     */
    public void performSkip() {
        setCompleteSpeaking();
        Map<String, Integer> skipMap = mPracticeTestEntity.getSkipSpeakingTestQueation().remove(0);
        int speakindIndex = skipMap.get("speakingIndex");
        int currentQuestionIndex = skipMap.get("currentQuestionIndex");
        startNewSpeakingActivity(mPracticeTestEntity, speakindIndex, currentQuestionIndex);
    }

    public void startNewSpeakingActivity(PracticeTestEntity practiceTestEntity, int speakindIndex,
                                         int currentQuestionIndex) {
        mView.startNewSpeakingActivity(practiceTestEntity, speakindIndex, currentQuestionIndex);
    }

    public void setCompleteSpeaking() {
        mPracticeTestEntity.setCompleteSpeaking(true);
    }

    //缓存记录
    public void updataAppCache() {
        if (mPracticeTestEntity != null) {
            AppDataCacheDb dataCacheDb = new AppDataCacheDb();
            dataCacheDb.deleteAllCache("protice_test", MyApplication.getApplication().getCurrentUser().getId());
            dataCacheDb.addDataCache("" + mPracticeTestEntity.getId(), MyApplication.getApplication().getCurrentUser()
                            .getId(),
                    "protice_test", mPracticeTestEntity.getName(),
                    JsonUtil.objectTojson(mPracticeTestEntity));
        }
    }

    public void setPracticeCompleteAdd() {
        if (mPracticeTestEntity != null) {
            // Changes only the in-memory count; it reaches the cache on the next updataAppCache
            // call.
            mPracticeTestEntity.setSpeakingCompleteCount(mPracticeTestEntity.getSpeakingCompleteCount() + 1);
        }
    }

    public void startCategoryTestCompleteActivity(PracticeTestEntity practiceTestEntity) {
        mView.startCategoryTestCompleteActivity(practiceTestEntity);
    }

    /**
     * Returns the text of the first question, or an empty string when the speaking entity, its
     * question entity or the question list is missing or empty.
     */
    public String getSpeakingEntityQuestion() {
        if (mSpeakingEntity != null) {
            StudySpeakingEntity.QuestionEntity questionEntity = mSpeakingEntity.getQuestionEntity();
            if (questionEntity == null) {
                return "";
            }
            List<Question> question1s = questionEntity.getQuestion1s();
            if (question1s != null && !question1s.isEmpty()) {
                return question1s.get(0).getQuestion();
            }
        }
        return "";
    }

    public void onAudioPlayClicked() {
        // Plays nothing until playerFiles exists, is non-empty and the current file has been
        // downloaded.
        if (playerFiles != null && playerFiles.length > 0 && playerFiles[currentPlayingPosition].exists()) {
            for (File s : playerFiles) {
                // Playback needs a file whose path contains the first question's media reference
                // and a frame type of "mp3" or "audio/mpeg". Even when another file matches, the
                // file actually played is always the one at currentPlayingPosition.
                if (getSpeakingEntity().getQuestionEntity().getQuestion1s().isEmpty()) {
                } else if (s.getAbsolutePath()
                        .contains(getSpeakingEntity().getQuestionEntity().getQuestion1s().get(0).getMediaRef()) && (
                        getSpeakingEntity()
                                .getQuestionEntity().getQuestion1s()
                                .get(0).getFrameType()
                                .equals("mp3") || getSpeakingEntity()
                                .getQuestionEntity().getQuestion1s().get(0).getFrameType()
                                .equals("audio/mpeg"))) {
                    doPlayAudio(playerFiles[currentPlayingPosition].getAbsolutePath(), false);
                    return;
                }
            }
        }
    }

    /**
     * Clears the paused flag so a later playOrPause does not resume stale playback. When the
     * player reports a stop, it tells the view and then the completion listener, passing the
     * current playing position.
     */
    public void doPlayAudio(final String dataSource, boolean singlePlay) {
        isPause = false;
        MediaPlayerManager.getInstace()
                .playerSound(dataSource, null, new MediaPlayerManager.OnStopListener() {
                    @Override
                    public void onStoped() {
                        if (mView != null) {
                            mView.onPlayAudioEnd();
                            if (mMediaListener != null) {
                                mMediaListener.onCompelete(currentPlayingPosition);
                            }
                        }
                    }
                }, singlePlay);
        // The view is told playback started right after the request, not when sound begins.
        mView.onPlayingAudio();
    }

    public interface OnMediaPlayCompleteListener {
        void onCompelete(int currentPlayingPosition);
    }

    public void setLisenter(OnMediaPlayCompleteListener lis) {
        this.mMediaListener = lis;
    }

    /**
     * time is in milliseconds and the timer ticks each second. With isPre the view gets a
     * preparation countdown; otherwise it gets a recording countdown with elapsed percent.
     */
    public void startCountDown(final long time, final boolean isPre) {
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mView == null) {
                    stopCountDown();
                    return;
                }
                String remain = TimeUtils.getStrTime("mm:ss", millisUntilFinished);
                if (isPre) {
                    mView.onPreRecordingCountdown(remain, false);
                } else {
                    // p is the percent still remaining, computed in long arithmetic. For time
                    // 60000 and 45000 left, p is 75, so the view is told 25.
                    int p = (int) (100 * millisUntilFinished / time);
                    mView.onRecodingCountdownTime(100 - p, remain, false);
                }
            }

            @Override
            public void onFinish() {
                if (mView != null) {
                    if (isPre) {
                        mView.onPreRecordingCountdown("00:00", true);
                    } else {
                        if (currentPlayingPosition == playerFiles.length - 1) {
                        }
                        // After a recording the index moves to the next file and recording path.
                        // With 3 files it goes 0, 1, 2 and then 3 after the last one, where
                        // isFinish becomes true.
                        if (currentPlayingPosition <= playerFiles.length - 1) {
                            ++currentPlayingPosition;
                            isPause = false;
                        }
                        mView.onRecodingCountdownTime(100, "00:00", true);
                    }
                }
            }
        }.start();
    }

    public boolean isFinish() {
        // True once every media file has had its turn. With no media the length is 0, so it is
        // true without any advance. It needs startDownloadMedia to have run, because playerFiles
        // is null before that.
        return currentPlayingPosition >= playerFiles.length;
    }

    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Clearing the field makes a second call a no-op and lets onTick's own stop call run
            // harmlessly.
            countDownTimer = null;
        }
    }

    public String getSpeakingTimeLimit() {
        // Formats the test's speaking limit together with the speaking time used so far, both
        // taken from the practice test.
        return TimeUtils.getTestTimeLimit(mPracticeTestEntity.getSpeakingTimeLimit(), mPracticeTestEntity
                .getSpeakingTime());
    }

    public void doStopPlayAudio() {
        MediaPlayerManager.getInstace().stopPlaying();
    }

    public void startRecord() {
        if (!forcefinish) {
            Intent intent = new Intent(mContext, RecordingService.class);
            // The recording path is chosen by currentPlayingPosition, so the entity's local path
            // list must have an entry for each media position.
            intent.putExtra("RECORD_PATH", mSpeakingEntity.getLocaFilePath().get(currentPlayingPosition));
            mContext.startService(intent);
        }
    }

    public void stopRecord() {
        // Stops the recording service and the running countdown together, so neither outlives the
        // recording.
        Intent intent = new Intent(mContext, RecordingService.class);
        mContext.stopService(intent);
        stopCountDown();
    }

    public void startCategoryQuestionCompleteActivity() {
        mView.startCategoryQuestionCompleteActivity(mStudyEntity, mSpeakingEntity);
    }

    /************************ *****compute time******************************************************/
    @Subscribe
    public void onEventMainThread(ComputTestTimeEvent testTimeEvent) {
        testTimeEvent.getType();
        // Called for each time event while registered: it adds the elapsed time to the test's
        // speaking time, saves the test and refreshes the time label.
        int time = testTimeEvent.getTime();
        if (mPracticeTestEntity != null) {
            mPracticeTestEntity.setSpeakingTime((mPracticeTestEntity.getSpeakingTime()) + time);
            updataAppCache();
            mView.setTimeLabel();
        }
    }

    private void registerComputTimeEvent() {
        // Registration is what lets onEventMainThread receive ComputTestTimeEvent; it must happen
        // before the timer starts posting events.
        EventBus.getDefault().register(this);
        // Events arrive through EventBus on the main thread.
        mService.startTimer(Constant.TYPE_SPEAKING, mContext);
    }

    private void unregisterComputTimeEvent() {
        // The reverse of registerComputTimeEvent: it stops event delivery and then destroys the
        // timer.
        EventBus.getDefault().unregister(this);
        mService.destoryTimer();
    }

    /************************ *****Life cycle******************************************************/

    @Override
    public void onDestroy() {
        // Set first, so that any startRecord call arriving during teardown does nothing. Playback,
        // the countdown, the recording service and time tracking are then stopped in that order.
        forcefinish = true;
        doStopPlayAudio();
        stopCountDown();
        stopRecord();
        unregisterComputTimeEvent();
    }

}
