/*
 * Backs the test completion screen. parseIntentData reads the practice test from the Intent and
 * shows it, and submitAnswers flags the test as uploading, saves it to the app cache as JSON and
 * starts UpLoadAnswerService with the test attached. It also marks writing as finished and formats
 * the total time spent against the summed section limits. Only parseIntentData and submitAnswers
 * check for a missing test; the other methods need the Intent to have carried one. onDestroy stops
 * the upload service and drops the view and context.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.content.Intent;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.db.AppDataCacheDb;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.interactor.TestCompleteInteractor;
import com.sydanex.tech.testbest.service.UpLoadAnswerService;
import com.sydanex.tech.testbest.util.JsonUtil;
import com.sydanex.tech.testbest.view.ITestCompleteView;

public class TestCompletePresenter implements IBasePresenter {
    private Context mContext;
    private ITestCompleteView mView;
    private TestCompleteInteractor mInteractor;
    private PracticeTestEntity mPracticeTestEntity;

    public TestCompletePresenter(Context context, ITestCompleteView view) {
        this.mContext = context;
        this.mView = view;
        this.mInteractor = new TestCompleteInteractor();
    }

    /**
     * 解析意图对象数据
     *
     * @param intent
     */
    public void parseIntentData(Intent intent) {
        mPracticeTestEntity = (PracticeTestEntity) intent.getSerializableExtra("PRACTICE_TEST");
        if (mPracticeTestEntity != null) {
            mView.initViewText(mPracticeTestEntity);
        }
    }

    /**
     * 更新上传状态
     */
    public void submitAnswers() {
        if (mPracticeTestEntity != null) {
            // The flag is set before both the cache write and the service Intent, so both copies
            // carry the uploading state.
            mPracticeTestEntity.setUploading(true);
            updataAppCache();
            Intent intent = new Intent(mContext, UpLoadAnswerService.class);
            intent.putExtra("PRACTICE_TEST", mPracticeTestEntity);
            mContext.startService(intent);
        }
    }

    public PracticeTestEntity getmPracticeTestEntity() {
        return mPracticeTestEntity;
    }
    /***
     * 设置写作的结束时间
     */
    public void setEndWritingTime() {
        // The finished flag is saved to the cache at once.
        mPracticeTestEntity.setCompleteOverWriting(true);
        updataAppCache();
    }
    /***
     * 更新数据库的缓存
     */
    private void updataAppCache() {
        AppDataCacheDb dataCacheDb = new AppDataCacheDb();
        dataCacheDb.deleteAllCache("protice_test",
                MyApplication.getApplication().getCurrentUser().getId());
        dataCacheDb.addDataCache(mPracticeTestEntity.getId() + "",
                MyApplication.getApplication().getCurrentUser().getId(),
                "protice_test", mPracticeTestEntity.getName(),
                JsonUtil.objectTojson(mPracticeTestEntity));
    }
    /***
     * 获取练习的时间
     * @return：返回格式化的String
     */
    public String getTotalTime(){
      long  readingTime =   mPracticeTestEntity.getReadingTime();
        long listeningTime = mPracticeTestEntity.getListeningTime();
        long speakingTime = mPracticeTestEntity.getSpeakingTime();
        long writingTime = mPracticeTestEntity.getWritingTime();
        // Seconds are summed over the four sections, and the split below discards leftover
        // seconds; for example 5430 gives hour 1 and minute (5430 - 3600) / 60 = 30.
        long  total = readingTime+listeningTime+speakingTime+writingTime;
        int mi = 60;
        int hh = 60 * mi;
         long hour = total / hh;
         long minute = (total - hour * hh) / mi;
        //总时间的计算完成

        int limitReadingTime = mPracticeTestEntity.getReadingTimeLimit();
        int limitListeningTime = mPracticeTestEntity.getListeningTimeLimit();
        int limitSpeakingTime = mPracticeTestEntity.getSpeakingTimeLimit();
        int limitWritingTime = mPracticeTestEntity.getWritingTimeLimit();
        int totalLimitTime =limitReadingTime+limitListeningTime+limitSpeakingTime+limitWritingTime;

        // Same split for the limits; with a limit of 7200 and the time above the result is
        // "1:30/2:0", since minutes are not zero-padded.
        int limitHour = totalLimitTime/60/60;
        int limitMinute = (totalLimitTime-limitHour*hh)/mi;
        String result = hour +":"+minute+"/"+limitHour+":"+limitMinute;
        return  result;
    }
    @Override
    public void onDestroy() {
        Intent intent = new Intent(mContext, UpLoadAnswerService.class);
        // Leaving the screen also stops the upload service started by submitAnswers.
        mContext.stopService(intent);
        mView = null;
        mContext = null;
    }
}
