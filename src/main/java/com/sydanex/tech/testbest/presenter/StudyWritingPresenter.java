/*
 * Runs a writing task screen in one of two modes, chosen by whether the Intent carries a practice
 * test. In practice mode it takes the writing task at the given index from that test, saves the
 * whole test to the app cache as JSON, and subscribes to EventBus timer ticks from
 * ComputTimeService, adding each tick to the test's writing time. Otherwise it fetches a writing
 * study item through the interactor. Both paths end in parserWritingData, which shows an already
 * parsed writing entity or has the interactor parse one. Skipped tasks queue as maps in the test
 * for performSkip to reopen in order, and onDestroy stops the timer and nulls the view that async
 * callbacks check.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.db.AppDataCacheDb;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudyWritingEntity;
import com.sydanex.tech.testbest.event.ComputTestTimeEvent;
import com.sydanex.tech.testbest.interactor.StudyWritingInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.service.ComputTimeService;
import com.sydanex.tech.testbest.util.JsonUtil;
import com.sydanex.tech.testbest.util.TimeUtils;
import com.sydanex.tech.testbest.view.IStudyWritingView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class StudyWritingPresenter implements IBasePresenter {
    private Context mContext;
    private IStudyWritingView mView;
    private StudyWritingInteractor mInteractor;
    private StudyEntity mStudyEntity;
    private ComputTimeService mService;
    private StudyWritingEntity mWritingEntity;
    private PracticeTestEntity mPracticeTestEntity;
    /**
     * Position of the current task in the practice test's study writings, taken from the Intent;
     * it stays 0 in standalone mode.
     */
    private int mWritingIndex;
    /**
     * Copied from the practice test's writing complete count when the screen opens in practice
     * mode.
     */
    private int mCompleteCount;

    public StudyWritingPresenter(Context context, IStudyWritingView view) {
        this.mContext = context;
        this.mView = view;
        this.mInteractor = new StudyWritingInteractor();
        this.mService = new ComputTimeService();
    }

    /**
     * 解析意图对象
     *
     * @param intent
     */
    public void parserIntentAndRequest(Intent intent) {
        // A missing extra yields null, which selects the standalone path that fetches a task from
        // the interactor.
        mPracticeTestEntity = (PracticeTestEntity) intent.getSerializableExtra("PRACTICE_TEST");
        mWritingIndex = intent.getIntExtra("WRITING_INDEX", 0);
        if (mPracticeTestEntity != null) {
            // The index defaults to 0, and an index outside the list makes get throw
            // IndexOutOfBoundsException.
            mStudyEntity = mPracticeTestEntity.getStudyWritings().get(mWritingIndex);
            // This can already hold a writing entity parsed on an earlier visit, which lets
            // parserWritingData skip parsing.
            mWritingEntity = mStudyEntity.getWritingEntity();
            mPracticeTestEntity.setCurrentWritingIndex(mWritingIndex);
            mCompleteCount = mPracticeTestEntity.getWritingCompleteCount();
            // The cache is written after the current index is set, so the stored JSON records
            // which task is open.
            updataAppCache();
            parserWritingData(mStudyEntity);
            // Only practice mode starts the timer and registers for tick events.
            registerComputTimeEvent();
        } else {
            loadWritingQuestions();
        }
    }

    public void loadWritingQuestions() {
        mView.showLoading("");
        mInteractor.getStudyTest(mContext, "writing", new RequestListener<StudyEntity>() {
            @Override
            public void onSuccess(StudyEntity data, Object tag) {
                // mView is null after onDestroy, so a response that arrives after the screen
                // closes is dropped.
                if (mView != null) {
                    mStudyEntity = data;
                    parserWritingData(mStudyEntity);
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
     * A writing entity that is already set is shown at once, and only a missing one is parsed from
     * the study entity.
     */
    private void parserWritingData(StudyEntity studyEntity) {
        if (mWritingEntity != null) {
            mView.dismissLoading();
            mView.initializeDatas(mWritingEntity);
        } else {
            mInteractor.parserWritingData(studyEntity, new RequestListener<StudyWritingEntity>() {

                @Override
                public void onSuccess(final StudyWritingEntity data, Object tag) {
                    if (mView != null) {
                        mView.dismissLoading();
                        mWritingEntity = data;
                        // In practice mode mStudyEntity is the list element inside
                        // mPracticeTestEntity, so the parsed entity is attached to the test before
                        // the cache write below.
                        mStudyEntity.setWritingEntity(mWritingEntity);
                        mView.initializeDatas(mWritingEntity);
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
                        mView.showDialog(null,error, mContext.getString(R.string.dialog_btn_ok), null);
                    }
                }
            });
        }
    }

    /**
     * 格式化播放时间
     *
     * @param totalSec
     * @param currSec
     */
    public String getFormatePalyTime(int totalSec, int currSec) {
        // Gives the remaining time, for example totalSec 300 and currSec 120 pass 180 seconds to
        // TimeUtils with the mm:ss pattern.
        return TimeUtils.getStrTime("mm:ss", totalSec - currSec);
    }

    public StudyWritingEntity getWritingEntity() {
        return this.mWritingEntity;
    }

    public PracticeTestEntity getPracticeTestEntity() {
        return this.mPracticeTestEntity;
    }

    /**
     * 判断是否是练习题的最后一个answer
     *
     * @return
     */
    public boolean isPracticeDoen() {
        // True at or past the last task, for example with 3 tasks index 2 gives 2 >= 2; a null
        // practice test makes this throw NullPointerException, so it only works in practice mode.
        return mWritingIndex >= mPracticeTestEntity.getStudyWritings().size() - 1;
    }

    public int getWritingIndex() {
        return mWritingIndex;
    }

    /**
     * 记录一个跳转的问题
     */
    public void addSkipQuestion() {
        // performSkip reads back these two keys, and the question index is always stored as 0.
        Map<String, Integer> map = new HashMap<>();
        map.put("writingIndex", mWritingIndex);
        map.put("currentQuestionIndex", 0);
        mPracticeTestEntity.getSkipWritingTestQueation().add(map);
    }

    public boolean isHasSkipQueation() {
        return !mPracticeTestEntity.getSkipWritingTestQueation().isEmpty();
    }

    /**
     * 执行task的跳转动作
     */
    public void performSkip() {
        // The test is marked complete before leaving this task, then the oldest skipped entry is
        // taken first; an empty queue makes remove(0) throw, so callers check isHasSkipQueation
        // beforehand.
        setCompleteWriting();
        Map<String, Integer> skipMap = mPracticeTestEntity.getSkipWritingTestQueation().remove(0);
        int writindIndex = skipMap.get("writingIndex");
        int currentQuestionIndex = skipMap.get("currentQuestionIndex");
        startNewWritingActivity(mPracticeTestEntity, writindIndex, currentQuestionIndex);
    }

    public void startNewWritingActivity(PracticeTestEntity practiceTestEntity, int writindIndex,
                                        int currentQuestionIndex) {
        mView.startNewWritingActivity(practiceTestEntity, writindIndex, currentQuestionIndex);
    }

    public void setCompleteWriting() {
        mPracticeTestEntity.setCompleteWriting(true);
    }

    /**
     * 更新app缓存
     */
    public void updataAppCache() {
        if (mPracticeTestEntity != null) {
            AppDataCacheDb dataCacheDb = new AppDataCacheDb();
            // The user's existing entries of this cache type are deleted first, then the test is
            // stored as JSON under its id and name.
            dataCacheDb.deleteAllCache("protice_test",
                    MyApplication.getApplication().getCurrentUser().getId());
            dataCacheDb.addDataCache(mPracticeTestEntity.getId() + "",
                    MyApplication.getApplication().getCurrentUser().getId(),
                    "protice_test", mPracticeTestEntity.getName(),
                    JsonUtil.objectTojson(mPracticeTestEntity));
        }
    }

    /**
     * 练习完成加1
     */
    public void setPracticeCompleteAdd() {
        // Does nothing outside practice mode and does not save to the cache, so a later
        // updataAppCache call is needed to persist the count.
        if (mPracticeTestEntity != null) {
            mPracticeTestEntity.setWritingCompleteCount(mPracticeTestEntity.getWritingCompleteCount() + 1);
        }
    }

    public void startTestCompleteActivity(PracticeTestEntity practiceTestEntity) {
        mView.startTestCompleteActivity(practiceTestEntity);
    }

    /***
     * 写下到本地文件
     * @param s
     */
    public boolean writingAnswerToFile(String s) {
        // The entity gets the text before the write, so it holds the answer even when the file
        // write fails.
        mWritingEntity.setContent(s);
        boolean isWriting = true;
        FileOutputStream fos = null;
        try {
            // Opening the stream replaces any earlier file content, and the text is encoded as
            // UTF-8.
            fos = new FileOutputStream(new File(mWritingEntity.getLocaFilePath()));
            Writer os = new OutputStreamWriter(fos, "UTF-8");
            os.write(s);
            os.close();
            os.close();
        } catch (Exception e) {
            isWriting = false;
            e.printStackTrace();
        } finally {
            // Closes the file when the write above failed before its close.
            try {
                if (fos != null) fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns false when opening or writing the file threw.
        return isWriting;
    }

    /**
     * 获取考试的时间,剩余时间
     *
     * @return
     */
    public String getWritingTimeLimit() {
        // Passes the writing time limit and the writing time used so far to TimeUtils to build the
        // label.
        return TimeUtils.getTestTimeLimit(mPracticeTestEntity.getWritingTimeLimit(), mPracticeTestEntity.getWritingTime());
    }

    @Subscribe
    public void onEventMainThread(ComputTestTimeEvent testTimeEvent) {
        testTimeEvent.getType();
        // Each tick's time is added to the accumulated writing time, then the test is saved and
        // the view refreshes its time label.
        int time = testTimeEvent.getTime();
        if (mPracticeTestEntity != null) {
            mPracticeTestEntity.setWritingTime(mPracticeTestEntity.getWritingTime() + time);
            updataAppCache();
            mView.setTimeLabel();
        }
    }

    private void registerComputTimeEvent() {
        // This subscribes onEventMainThread to ComputTestTimeEvent before the timer starts, so no
        // tick is missed.
        EventBus.getDefault().register(this);
        mService.startTimer(Constant.TYPE_WRITING, mContext);
    }

    private void unregisterComputTimeEvent() {
        EventBus.getDefault().unregister(this);
        mService.destoryTimer();
    }

    @Override
    public void onDestroy() {
        // Stops the timer and event delivery before nulling the view, so no later tick calls into
        // a null view.
        unregisterComputTimeEvent();
        mView = null;
    }

    public StudyEntity getStudyEntity() {
        return mStudyEntity;
    }

    public StudyWritingEntity getStudyWriting() {
        return mWritingEntity;
    }

}
