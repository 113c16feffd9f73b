/*
 * Loads study history page by page from a StudyHistoryInteractor into one list, which getDatas and
 * getEntities both return. loadHistoryStudyTest either restarts at the first page or appends the
 * next one. The size of each returned page decides whether the load-more footer stays active.
 * onItemClicked logs an analytics event, then routes the tapped entry by status and category to a
 * toast or one of four detail screens.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.StudyHistoryEntity;
import com.sydanex.tech.testbest.interactor.StudyHistoryInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.view.IStudyHistoryView;
import com.sydanex.tech.testbest.widget.loadmore.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyHistoryPresenter implements IBasePresenter {

    private IStudyHistoryView mView;
    private StudyHistoryInteractor mInteractor;
    private Context mContext;
    private List<StudyHistoryEntity> entities = new ArrayList<>();
    /**
     * Holds the number of the last page requested. Pages start at 1 because the counter is
     * incremented before each request.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    private String type = "";

    public StudyHistoryPresenter(Context context, IStudyHistoryView iStudyHistoryView) {
        this.mContext = context;
        this.mView = iStudyHistoryView;
        this.mInteractor = new StudyHistoryInteractor();
    }

    public String getType() {
        return type;
    }

    /**
     * A fresh load clears the list and resets the counter to 0, so the increment asks for page 1.
     * A load-more keeps both, so after pages 1 and 2 it asks for page 3.
     */
    public void loadHistoryStudyTest(boolean isLoadMore, String type) {
        this.type = type;
        if (!isLoadMore) {
            mView.showLoading("");
            entities.clear();
            pageIndex = 0;
        }
        pageIndex++;
        mInteractor.getHistoryStudyTest(pageIndex, type, new RequestListener<List<StudyHistoryEntity>>() {
            @Override
            public void onSuccess(List<StudyHistoryEntity> data, Object tag) {
                if (mView != null) {
                    mView.dismissLoading();
                    if (data != null) {
                        entities.addAll(data);
                        // A full page of 20 or more items keeps the load-more footer active. A
                        // shorter page, for example 7 items, hides it because the list is treated
                        // as complete.
                        if (data.size() >= pageSize) {
                            mView.setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
                        } else {
                            mView.setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_HIDE);
                        }
                        mView.notifyDataSetChanged();
                    } else {
                        // Rolling the counter back makes the next load-more retry the same page
                        // instead of skipping it.
                        pageIndex--;
                        onReceiveError("");
                    }
                }
            }

            @Override
            public void onError(TestBestException e, Object tag) {
                pageIndex--;
                onReceiveError("");
            }
        });
    }

    private void onReceiveError(String errorMsg) {
        if (mView != null) {
            mView.dismissLoading();
            String message = errorMsg;
            if (TextUtils.isEmpty(message)) {
                message = mContext.getString(R.string.net_work_error);
            }
            mView.showDialog(null, message, mContext.getString(R.string.dialog_btn_ok), null);
        }
    }

    public List<StudyHistoryEntity> getDatas() {
        return entities;
    }

    public List<StudyHistoryEntity> getEntities() {
        return entities;
    }


    @Override
    public void onDestroy() {
        mView = null;
        mContext = null;
    }

    /**
     * The event records the position even when no entry exists there; the section is added only
     * for a real entry.
     */
    public void onItemClicked(int position) {
        StudyHistoryEntity entity = getItem(position);
        Map<String, String> param = new HashMap<>();
        param.put("index", String.valueOf(position));
        if (entity != null) {
            param.put("section", entity.getCategory_name());
        }
        FlurryAgent.logEvent("item_click_page_study_question_history_list_item", param);
        if (entity != null) {
            // Pending and processing entries share one not-ready toast. Graded writing or speaking
            // entries open comment screens, and entries whose status is the text "null" open
            // reading or listening explanations. Any other combination does nothing.
            if ("pending".equals(entity.getStatus())) {
                mView.showToast(mContext.getString(R.string.study_question_pending));
            } else if ("processing".equals(entity.getStatus())) {
                mView.showToast(mContext.getString(R.string.study_question_pending));
            } else if ("graded".equals(entity.getStatus())) {
                if ("writing".equals(entity.getCategory_name())) {
                    mView.startWriteCommentActivity(entity);
                } else if ("speaking".equals(entity.getCategory_name())) {
                    mView.startSpeakCommentActivity(entity);
                }
            } else if ("null".equals(entity.getStatus())) {
                if ("reading".equals(entity.getCategory_name())) {
                    mView.startReadingExplanationActivity(entity);
                } else if ("listening".equals(entity.getCategory_name())) {
                    mView.startListeningExplanationActivity(entity);
                }
            }
        }
    }

    /**
     * Returns null instead of throwing when the list is empty or the position is outside 0 to
     * size-1, for example position 5 in a 5-item list.
     */
    public StudyHistoryEntity getItem(int position) {
        int size = entities.size();
        if (size == 0 || position < 0 || position >= size) {
            return null;
        }
        return entities.get(position);
    }
}
