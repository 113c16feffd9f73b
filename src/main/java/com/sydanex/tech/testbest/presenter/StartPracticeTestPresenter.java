/*
 * Drives the practice-test start screen around one PracticeTestEntity held in mTestEntity. The
 * entity comes either from the launching Intent or from a fetch by the StartPracticeInteractor,
 * and the interactor then downloads that test's data. Both requests send progress and errors to
 * the view, and every callback checks mView, so replies after onDestroy are ignored.
 * getTotalLimitTime and startDownloadPracticeData read mTestEntity, so initIntentData or a
 * successful loadPractoceTest has to run before them.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.interactor.StartPracticeInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.util.TimeUtils;
import com.sydanex.tech.testbest.view.IStartPracticeTestView;

public class StartPracticeTestPresenter implements IBasePresenter {
    private IStartPracticeTestView mView;
    private StartPracticeInteractor mInteractor;
    private Context mContext;
    private PracticeTestEntity mTestEntity;

    public StartPracticeTestPresenter(Context context, IStartPracticeTestView startPracticeTestView) {
        mContext = context;
        mView = startPracticeTestView;
        mInteractor = new StartPracticeInteractor();
    }

    /**
     * Reads the entity stored under the "PRACTICE_TEST" extra. If the Intent lacks that extra,
     * mTestEntity becomes null.
     */
    public PracticeTestEntity initIntentData(Intent data) {
        mTestEntity = (PracticeTestEntity) data.getSerializableExtra("PRACTICE_TEST");
        return mTestEntity;
    }

    public void loadPractoceTest() {
        mView.showLoading("");
        mInteractor.getPracticeTest(mContext, new RequestListener<PracticeTestEntity>() {

            @Override
            public void onSuccess(PracticeTestEntity data, Object tag) {
                if (mView != null) {
                    mView.dismissLoading();
                    // The fetched entity replaces any one taken from the Intent, so later download
                    // and time-limit calls use it.
                    mTestEntity = data;
                    mView.initializeDatas(mTestEntity);
                }
            }

            @Override
            public void inProgress(long progress, long total, Object tag) {
                if (mView != null) {
                    mView.onDownloadProgress(progress, total);
                }
            }

            @Override
            public void onError(TestBestException e, Object tag) {
                if (mView != null) {
                    mView.dismissLoading();
                    String msg = e.getMessage();
                    if (TextUtils.isEmpty(msg)) {
                        msg = mContext.getString(R.string.net_work_error);
                    }
                    mView.showDialog(null, msg, mContext.getString(R.string.dialog_btn_ok), null);
                }
            }
        });
    }

    public void startDownloadPracticeData() {
        // On success the view is only notified; the Boolean passed to onSuccess is not read.
        mInteractor.downloadPracticeTest(mTestEntity, new RequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data, Object tag) {
                if (mView != null) {
                    mView.onDownloadSuccess();
                }
            }

            @Override
            public void inProgress(long progress, long total, Object tag) {
                if (mView != null) {
                    mView.onDownloadProgress(progress, total);
                }
            }

            @Override
            public void onError(TestBestException e, Object tag) {
                if (mView != null) {
                    mView.dismissLoading();
                    String msg = e.getMessage();
                    if (TextUtils.isEmpty(msg)) {
                        msg = mContext.getString(R.string.net_work_error);
                    }
                    mView.showDialog(null, msg, mContext.getString(R.string.dialog_btn_ok), null);
                }
            }
        });
    }

    public String getTotalLimitTime() {
        int reading = mTestEntity.getReadingTimeLimit();
        int listening = mTestEntity.getListeningTimeLimit();
        int speaking = mTestEntity.getSpeakingTimeLimit();
        int writing = mTestEntity.getWritingTimeLimit();
        // The four section limits are summed before formatting. For example, 1800, 1800, 900 and
        // 1800 give 6300, which TimeUtils formats as a single total.
        int totalLimit = reading + listening + speaking + writing;
        return TimeUtils.getTimeLimitH_M_S(totalLimit);
    }

    public PracticeTestEntity getPracticeTestEntity() {
        return mTestEntity;
    }

    @Override
    public void onDestroy() {
        // Asks the interactor to cancel requests for this Context, then drops the view so any
        // callback that still arrives does nothing.
        mInteractor.cancelRequest(mContext);
        mView = null;
    }
}
