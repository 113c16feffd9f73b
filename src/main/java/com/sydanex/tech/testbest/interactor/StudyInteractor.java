/*
 * Reads the practice test that was cached locally for the signed-in user from AppDataCacheDb,
 * without any network request.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.db.AppDataCacheDb;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.UserInfo;

public class StudyInteractor implements IBaseInteractor {

    /**
     * The practice test the section screens cached for the current user, or null
     */
    public PracticeTestEntity getCurrentStudyTest() {
        UserInfo user = MyApplication.getApplication().getCurrentUser();
        if (user == null) {
            return null;
        }
        // The cache is keyed by the practice-test type and the user id, so each user sees only
        // their own cached test.
        return new AppDataCacheDb().getDataCacheByFirst(AppDataCacheDb.TYPE_PROTICE_TEST, user.getId(),
                new TypeToken<PracticeTestEntity>() {
                });
    }

    @Override
    public void cancelRequest(Context context) {

    }
}
