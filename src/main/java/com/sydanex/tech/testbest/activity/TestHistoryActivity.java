/*
 * Lists the user's graded test history in a vertical RecyclerView. initData asks the presenter to
 * load the history, and the adapter, which holds the presenter, draws from the presenter's list.
 * initializeDatas refreshes the adapter and switches between the list and an empty view. Tapping a
 * row copies its grade, scores, times and ids into a GradedTestsEntity.TestGrade, opens the detail
 * screen with it and logs the tap to Flurry.
 */
package com.sydanex.tech.testbest.activity;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.adapter.TestHistoryAdapter;
import com.sydanex.tech.testbest.entity.GradedTestsEntity;
import com.sydanex.tech.testbest.entity.TestGradesResultEntity;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.presenter.TestHistoryPresenter;
import com.sydanex.tech.testbest.view.ITestHistoryView;
import com.sydanex.tech.testbest.widget.MaterialDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestHistoryActivity extends BaseActivity<TestHistoryPresenter> implements ITestHistoryView {

  private RecyclerView mRecyclerView;
  private TestHistoryAdapter mHistoryAdapter;

  @Override protected int getContentViewId() {
    return R.layout.activity_test_history;
  }

  @Override protected void initPresenter() {
    mPresenter = new TestHistoryPresenter(this, this);
  }

  @Override protected void initView() {
    showTitleBar(true, true, false);
    mCenterTitle.setText(getString(R.string.test_history_title));
    mRecyclerView = (RecyclerView) findViewById(R.id.test_history_recyclerview);
    mRecyclerView.addItemDecoration(new DividerItemDecoration(this,LinearLayout.VERTICAL));
    // initPresenter must have run before this line, because the adapter receives mPresenter and
    // reads the rows from it.
    mHistoryAdapter = new TestHistoryAdapter(this, mPresenter);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
    mRecyclerView.setAdapter(mHistoryAdapter);
    mHistoryAdapter.setmOnItemClickListener(new TestHistoryAdapter.OnItemClickListener() {
      @Override public void onItemClick(View view, int position) {
        // The position indexes the presenter's list, which is the same list the adapter shows.
        // Scores and times are copied one field per section (listening, reading, speaking,
        // writing).
        TestGradesResultEntity.GradesEntity gradesEntity = mPresenter.getDatas().get(position);
        GradedTestsEntity.TestGrade testGrade = new GradedTestsEntity.TestGrade();
        testGrade.setCompleted_at(gradesEntity.getCompleted_at());
        testGrade.setGrade(gradesEntity.getGrade());
        GradedTestsEntity.TestGradSocre testGradSocre = new GradedTestsEntity.TestGradSocre();
        testGradSocre.setListening(gradesEntity.getScores().getListening());
        testGradSocre.setReading(gradesEntity.getScores().getReading());
        testGradSocre.setSpeaking(gradesEntity.getScores().getSpeaking());
        testGradSocre.setWriting(gradesEntity.getScores().getWriting());
        testGrade.setScores(testGradSocre);
        GradedTestsEntity.TestGradTime testGradTime = new GradedTestsEntity.TestGradTime();
        testGradTime.setListening(gradesEntity.getTimes().getListening());
        testGradTime.setReading(gradesEntity.getTimes().getReading());
        testGradTime.setSpeaking(gradesEntity.getTimes().getSpeaking());
        testGradTime.setWriting(gradesEntity.getTimes().getWriting());
        testGrade.setTimes(testGradTime);
        testGrade.setSeen_at(gradesEntity.getSeen_at());
        testGrade.setTest_id(gradesEntity.getTest_id());
        testGrade.setType(1);
        ActivityHelper.startGradedTestsDetailActivity(TestHistoryActivity.this, testGrade, String.valueOf(mPresenter.getDatas().get(position).getTest_id()), true);
        // The analytics event records the tapped row index and test id.
        Map<String,String> map = new HashMap<>();
        map.put("index",String.valueOf(position));
        map.put("testid",String.valueOf(gradesEntity.getTest_id()));
        FlurryAgent.logEvent("item_click_page_questions_archive",map);

      }
    });

  }

  @Override protected void initData() {
    mPresenter.loadHistoryStudyTest();
  }

  @Override protected void initListener() {

  }

  /**
   * Both buttons only dismiss the dialog, and touching outside it does not close it.
   */
  @Override public void showDialog(String title, String msg, String button1, String button2) {
    final MaterialDialog materialDialog = new MaterialDialog(this);
    materialDialog.setTitle(title)
        .setMessage(msg)
        .setPositiveButton(button1, new View.OnClickListener() {
          @Override public void onClick(View v) {
            materialDialog.dismiss();
          }
        })
        .setNegativeButton(button2, new View.OnClickListener() {
          @Override public void onClick(View v) {
            materialDialog.dismiss();
          }
        }).setCanceledOnTouchOutside(false)
        .show();
  }

  /**
   * Emptiness is judged from mPresenter.getDatas(), the list the adapter draws from. A size of 0
   * hides the list and shows the empty view, and any other size does the reverse.
   */
  @Override public void initializeDatas(List<TestGradesResultEntity.GradesEntity> datas) {
    mHistoryAdapter.notifyDataSetChanged();
    if (mPresenter.getDatas().size() <= 0){
      mRecyclerView.setVisibility(View.GONE);
      findViewById(R.id.activity_test_history_empty_view).setVisibility(View.VISIBLE);
    } else {
      mRecyclerView.setVisibility(View.VISIBLE);
      findViewById(R.id.activity_test_history_empty_view).setVisibility(View.GONE);
    }
  }
}
