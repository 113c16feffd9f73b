/*
 * Shows a paged list of past study items, one section at a time, chosen by a radio group of
 * reading, writing, speaking and listening tabs. The presenter owns the item list and the current
 * section type. The activity forwards tab changes, load-more requests and item clicks to it. The
 * presenter calls back through the view interface to update the load-more footer, refresh the
 * list, or open a comment or explanation screen for an item.
 */
package com.sydanex.tech.testbest.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RadioGroup;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.adapter.StudyHistoryAdapter;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.entity.StudyHistoryEntity;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.presenter.StudyHistoryPresenter;
import com.sydanex.tech.testbest.view.IStudyHistoryView;
import com.sydanex.tech.testbest.widget.loadmore.LoadMoreBaseAdapter;
import com.sydanex.tech.testbest.widget.loadmore.LoadMoreRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyHistoryActivity extends BaseActivity<StudyHistoryPresenter> implements IStudyHistoryView, View.OnClickListener {
    private RadioGroup radioGroup;
    private LoadMoreRecyclerView recyclerView;
    private StudyHistoryAdapter adapter;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_study_history;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new StudyHistoryPresenter(this, this);
    }

    @Override
    protected void initView() {
        showTitleBar(true, true, false);
        mCenterTitle.setText(R.string.study_history_title);
        radioGroup = (RadioGroup) findViewById(R.id.study_history_radiogroup);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.study_history_recyclerview);

        // The adapter is built with the presenter, so mPresenter must already be set by
        // initPresenter before initView runs.
        adapter = new StudyHistoryAdapter(this, mPresenter);
        recyclerView.triggerLoadMore();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // The list starts hidden behind the empty view; notifyDataSetChanged swaps them once the
        // presenter holds at least one item.
        recyclerView.setVisibility(View.GONE);
        findViewById(R.id.activity_study_history_empty_view).setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // The first load is for the reading tab. A false first argument is used here and on tab
        // changes, while true is used only from the load-more listener, so false is a fresh load
        // of a section.
        mPresenter.loadHistoryStudyTest(false, "reading");
    }

    @Override
    protected void initListener() {
        mRightBtn.setOnClickListener(this);
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Paging reuses the presenter's current type, so the next page follows whichever
                // section was loaded last.
                mPresenter.loadHistoryStudyTest(true, mPresenter.getType());
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showLoading("");
                // A new map is built on each tab change and carries one "section" entry with the
                // analytics event for that tab.
                Map<String, String> mStudyQuestionHistoryTabMap = new HashMap<String, String>();
                switch (checkedId) {
                    case R.id.study_history_reading:
                        mPresenter.loadHistoryStudyTest(false, "reading");
                        mStudyQuestionHistoryTabMap.put("section", "readking");
                        FlurryAgent.logEvent("click_page_study_question_history_tab", mStudyQuestionHistoryTabMap);
                        break;
                    case R.id.study_history_writing:
                        mPresenter.loadHistoryStudyTest(false, "writing");
                        mStudyQuestionHistoryTabMap.put("section", "writing");
                        FlurryAgent.logEvent("click_page_study_question_history_tab", mStudyQuestionHistoryTabMap);
                        break;
                    case R.id.study_history_speaking:
                        mPresenter.loadHistoryStudyTest(false, "speaking");
                        mStudyQuestionHistoryTabMap.put("section", "speaking");
                        FlurryAgent.logEvent("click_page_study_question_history_tab", mStudyQuestionHistoryTabMap);
                        break;
                    case R.id.study_history_listening:
                        mPresenter.loadHistoryStudyTest(false, "listening");
                        mStudyQuestionHistoryTabMap.put("section", "listening");
                        FlurryAgent.logEvent("click_page_study_question_history_tab", mStudyQuestionHistoryTabMap);
                        break;
                }
            }
        });

        adapter.setOnItemClickListener(new LoadMoreBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // Only the position is passed on; the presenter picks the item and calls one of
                // the start methods below to choose the screen.
                mPresenter.onItemClicked(position);
            }
        });

    }

    @Override
    public void setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS status) {
        recyclerView.setLoadMoreStatus(status);
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        // An empty list, for example after switching to a section with no history, hides the list
        // and shows the empty view again.
        if (mPresenter.getDatas().size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.activity_study_history_empty_view).setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.activity_study_history_empty_view).setVisibility(View.GONE);
        }
    }

    @Override
    public void resetLoadMoreView() {
        recyclerView.resetLoadmore();
    }

    @Override
    public void startWriteCommentActivity(StudyHistoryEntity studyHistoryEntity) {
        // Writing and speaking comment screens are opened by the item's grade id, marked as coming
        // from history.
        ActivityHelper.startTestWriteCommentActivity(this, Constant.GRADED_QUESTION_FROM_TYPE_HISTORY, studyHistoryEntity.getQuestion_grade_id(), null);
    }

    @Override
    public void startSpeakCommentActivity(StudyHistoryEntity studyHistoryEntity) {
        ActivityHelper.startTestSpeakCommentActivity(this, Constant.GRADED_QUESTION_FROM_TYPE_HISTORY, studyHistoryEntity.getQuestion_grade_id(), null);
    }


    @Override
    public void startReadingExplanationActivity(StudyHistoryEntity studyHistoryEntity) {
        // Reading and listening explanation screens take the item's question set id as a string,
        // with 0 as the third argument.
        ReadingExplanationActivity.invoke(this, String.valueOf(studyHistoryEntity.getQuestion_set_id()), 0);
    }

    @Override
    public void startListeningExplanationActivity(StudyHistoryEntity studyHistoryEntity) {
        ListeningExplanationActivity.invoke(this, String.valueOf(studyHistoryEntity.getQuestion_set_id()), 0);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initializeDatas(List<StudyHistoryEntity> data) {

    }
}
