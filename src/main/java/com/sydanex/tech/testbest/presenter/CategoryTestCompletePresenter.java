/*
 * Holds the practice test and completion type taken from the launching intent and formats each
 * section's time through TimeUtils. Marking reading, listening or speaking time as over sets a
 * flag on the held test and rewrites the user's cached practice test with it. parseIntentData must
 * run first, since the time and cache methods read mPracticeTestEntity.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.content.Intent;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.db.AppDataCacheDb;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.util.JsonUtil;
import com.sydanex.tech.testbest.util.TimeUtils;
import com.sydanex.tech.testbest.view.ICategoryTestCompleteView;

public class CategoryTestCompletePresenter implements IBasePresenter {

    private Context mContext;

    private ICategoryTestCompleteView mView;

    private PracticeTestEntity mPracticeTestEntity;

    private int type;

    public CategoryTestCompletePresenter(Context context, ICategoryTestCompleteView view) {
        mContext = context;
        mView = view;
    }

    /**
     * The view is set up only when both extras are present; a missing type defaults to 0, which
     * counts as absent.
     */
    public void parseIntentData(Intent intent) {
        mPracticeTestEntity = (PracticeTestEntity) intent.getSerializableExtra("PRACTICE_TEST");

        type = intent.getIntExtra("TEST_COMPLETE_TYPE", 0);
        if (mPracticeTestEntity != null && type != 0) {
            mView.initViewText(mPracticeTestEntity, type);
        }

    }

    /**
     * Passes the section's limit and time values to TimeUtils.getTestTimeLimit_M_S;
     * mPracticeTestEntity must be non-null, so parseIntentData has to have found a test.
     */
    public String getReadingTimeLimit() {
        return TimeUtils.getTestTimeLimit_M_S(mPracticeTestEntity.getReadingTimeLimit(), mPracticeTestEntity.getReadingTime());
    }

    public String getListeningTimeLimit() {
        return TimeUtils.getTestTimeLimit_M_S(mPracticeTestEntity.getListeningTimeLimit(), mPracticeTestEntity.getListeningTime());
    }

    public String getSpeakingTimeLimit() {
        return TimeUtils.getTestTimeLimit_M_S(mPracticeTestEntity.getSpeakingTimeLimit(), mPracticeTestEntity.getSpeakingTime());
    }

    public String getWritingTimeLimit() {
        return TimeUtils.getTestTimeLimit_M_S(mPracticeTestEntity.getWritingTimeLimit(), mPracticeTestEntity.getWritingTime());
    }

    /**
     * The flag is set on the held entity itself, so getPracticeTestEntity returns it updated as
     * well as the cache.
     */
    public void setReadingTimeEnd() {
        mPracticeTestEntity.setCompleteOverReading(true);
        updataAppCache();
    }

    public void setListeningTimeEnd() {
        mPracticeTestEntity.setCompleteOverListening(true);
        updataAppCache();
    }

    public void setSpeakingTimeEnd() {
        mPracticeTestEntity.setCompleteOverSpeaking(true);
        updataAppCache();
    }

    /**
     * Deleting every protice_test entry for the user before adding keeps one cached practice test
     * per user, stored as JSON under the test id as a string.
     */
    private void updataAppCache() {
        AppDataCacheDb appDataCacheDb = new AppDataCacheDb();
        appDataCacheDb.deleteAllCache("protice_test",
                MyApplication.getApplication().getCurrentUser().getId());
        appDataCacheDb.addDataCache("" + mPracticeTestEntity.getId(),
                MyApplication.getApplication().getCurrentUser().getId(),
                "protice_test",
                mPracticeTestEntity.getName(),
                JsonUtil.objectTojson(mPracticeTestEntity));
    }


    public int getType() {
        return type;
    }

    public PracticeTestEntity getPracticeTestEntity() {
        return mPracticeTestEntity;
    }

    @Override
    public void onDestroy() {
        mView = null;
    }
}
