/*
 * Presenter for the goal screen that turns the picked date and the localized section label into
 * the forms passed to AddGoalInteractor, then starts add, update or delete requests. Each request
 * shows loading first; success callbacks dismiss it and report to IAddGoalView, and errors go
 * through onReceiveError to a dialog. checkChanged compares the form values with an existing goal
 * to tell whether anything differs. After onDestroy clears the view and context, callbacks skip
 * the screen.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.StudyGoalEntity;
import com.sydanex.tech.testbest.interactor.AddGoalInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.util.StringUtils;
import com.sydanex.tech.testbest.util.TimeUtils;
import com.sydanex.tech.testbest.view.IAddGoalView;

import java.text.ParseException;

public class AddGoalPresenter implements IBasePresenter {

    private Context mContext;

    private IAddGoalView mView;

    private AddGoalInteractor mInteractor;


    public AddGoalPresenter(Context context, IAddGoalView view) {
        mContext = context;
        mView = view;
        mInteractor = new AddGoalInteractor();
    }

    /**
     * selectDate arrives in dd/MM/yyyy and is reformatted with the pattern
     * yyyy-MM-dd'T'HH:mm:ss'Z'; if parsing fails the original string is sent unchanged.
     */
    public void addNewGoal(int goal, String part, String selectDate) {
        String userId = MyApplication.getApplication().getCurrentUser().getId();
        try {
            selectDate = TimeUtils.longToString(TimeUtils.stringToLong(selectDate,
                    "dd/MM/yyyy"), "yyyy-MM-dd'T'HH:mm:ss'Z'");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mView.showLoading("");
        // The section label is matched against the localized resource strings and replaced by a
        // fixed English key; a label matching none is sent as it came.
        if (mContext.getString(R.string.reading_lower).equals(part)) {
            part = "reading";
        } else if (mContext.getString(R.string.writing_lower).equals(part)) {
            part = "writing";
        } else if (mContext.getString(R.string.speaking_lower).equals(part)) {
            part = "speaking";
        } else if (mContext.getString(R.string.listening_lower).equals(part)) {
            part = "listening";
        }
        mInteractor.addNeWGoal(userId, goal, part, selectDate, new RequestListener<StudyGoalEntity>() {
            @Override
            public void onSuccess(StudyGoalEntity data, Object tag) {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.onAddGoalSuccess(data);
                }
            }

            @Override
            public void onError(TestBestException e, Object tag) {
                onReceiveError(e);
            }
        });

    }

    /**
     * Returns true when the score or section differ, with a null goalPart compared as "".
     * Otherwise the stored expiry is reformatted to the data_format_yyyy_mm_dd pattern and
     * compared with goalExpries; an unparseable stored expiry counts as unchanged. With no stored
     * expiry, any non-empty form date is a change; for example, same score and section, no stored
     * expiry and an empty date give false.
     */
    public boolean checkChanged(int goalScore, String goalPart, String goalExpries, StudyGoalEntity goal) {
        if (goal.getScore() == goalScore &&
                (goalPart == null ? "" : goalPart).equals(goal.getSection())) {
            if (!StringUtils.isNull(goal.getExpires())) {
                try {
                    long l = TimeUtils.stringToLong(goal.getExpires(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
                    String selectDate = TimeUtils.longToString(l, mContext.getString(R.string.data_format_yyyy_mm_dd));
                    if (!goalExpries.equals(selectDate)) {
                        return true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                if (!StringUtils.isNull(goalExpries)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Same date and section conversion as addNewGoal, with goalId naming the goal to change.
     */
    public void updataGoal(String goalId, int goal, String part, String selectDate) {
        String userId = MyApplication.getApplication().getCurrentUser().getId();
        try {
            selectDate = TimeUtils.longToString(TimeUtils.stringToLong(selectDate,
                    "dd/MM/yyyy"), "yyyy-MM-dd'T'HH:mm:ss'Z'");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mView.showLoading("");
        if (mContext.getString(R.string.reading_lower).equals(part)) {
            part = "reading";
        } else if (mContext.getString(R.string.writing_lower).equals(part)) {
            part = "writing";
        } else if (mContext.getString(R.string.speaking_lower).equals(part)) {
            part = "speaking";
        } else if (mContext.getString(R.string.listening_lower).equals(part)) {
            part = "listening";
        }
        mInteractor.updataGoal(userId, goalId, goal, part, selectDate, new RequestListener<StudyGoalEntity>() {
            @Override
            public void onSuccess(StudyGoalEntity data, Object tag) {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.onUpdataGoalSuccess(data);
                }
            }

            @Override
            public void onError(TestBestException e, Object tag) {
                onReceiveError(e);
            }
        });
    }

    /**
     * Delete needs only the goal id and current user id, so no date or section conversion happens
     * here.
     */
    public void deleteGoal(String goalId) {
        mView.showLoading("");
        String userId = MyApplication.getApplication().getCurrentUser().getId();
        mInteractor.deleteGoal(goalId, userId, new RequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data, Object tag) {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.onDeleteGoalSuccess();
                }
            }

            @Override
            public void onError(TestBestException e, Object tag) {
                onReceiveError(e);
            }
        });
    }


    /**
     * A null or empty message is replaced by the net_work_error text; the dialog has only an OK
     * button.
     */
    private void onReceiveError(TestBestException e) {
        if (mView != null) {
            mView.dismissLoading();
            String error = e.getMessage();
            if (TextUtils.isEmpty(error)) {
                error = mContext.getString(R.string.net_work_error);
            }
            mView.showDialog(null, error, mContext.getString(R.string.dialog_btn_ok), null);
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the view and context stops late callbacks from touching a destroyed screen;
        // every callback checks mView for this.
        mView = null;
        mContext = null;
    }
}
