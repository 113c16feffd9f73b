/*
 * Loads the user's past test grades through the interactor, keeps a copy of the list, and passes
 * it to the view. A null result or a failed request dismisses loading and shows a dialog with the
 * network error text. getItem gives position-based access that returns null instead of throwing.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.TestGradesResultEntity;
import com.sydanex.tech.testbest.interactor.TestHistoryInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.view.ITestHistoryView;

import java.util.ArrayList;
import java.util.List;

public class TestHistoryPresenter implements IBasePresenter {
    private Context mContext;
    private ITestHistoryView mView;
    private TestHistoryInteractor mInteractor;
    /**
     * Starts empty, so getDatas and getItem can be called before any load finishes.
     */
    private List<TestGradesResultEntity.GradesEntity> entities = new ArrayList<>();

    public TestHistoryPresenter(Context context, ITestHistoryView view) {
        this.mContext = context;
        this.mView = view;
        this.mInteractor = new TestHistoryInteractor();
    }

    public void loadHistoryStudyTest() {
        mView.showLoading("");
        mInteractor.getHistoryStudyTest(new RequestListener<List<TestGradesResultEntity.GradesEntity>  >() {
            @Override
            public void onSuccess(List<TestGradesResultEntity.GradesEntity> data, Object tag) {
                if (mView != null) {
                    mView.dismissLoading();
                    if (data != null) {
                        // The result is copied into a new list, which replaces the earlier
                        // reference rather than changing a list the view already holds.
                        entities = new ArrayList<>(data);
                        mView.initializeDatas( entities);
                    } else {
                        onReceiveError("");
                    }

                }
            }
            @Override
            public void onError(TestBestException e, Object tag) {
                // The exception message is not passed on, so failures always show the network
                // error string, and onReceiveError checks mView itself.
                onReceiveError("");
            }
        });
    }
    /****
     * 处理异常的方法
     * @param errorMsg
     */
    private void onReceiveError(String errorMsg) {
        if (mView != null) {
            mView.dismissLoading();
            String error = errorMsg;
            if (TextUtils.isEmpty(error)) {
                error = mContext.getString(R.string.net_work_error);
            }
            mView.showDialog(null, error, mContext.getString(R.string.dialog_btn_ok), null);
        }
    }

    public List<TestGradesResultEntity.GradesEntity> getDatas () {
        return this.entities;
    }
    @Override
    public void onDestroy() {
        mView = null;
    }

    /***
     * 获取选中item的试卷数据
     * @param position
     * @return
     */
    public TestGradesResultEntity.GradesEntity getItem(int position) {
        int size = entities.size();
        // Returns null for an empty list or a position out of range; for example size 3 with
        // position 3 gives null.
        return (size != 0 && position >= 0 && position < size) ? entities
                .get(position) : null;

    }


}
