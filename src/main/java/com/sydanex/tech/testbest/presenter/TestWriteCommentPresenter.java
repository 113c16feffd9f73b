/*
 * Supplies a comment screen with one graded question and draws that grade's four scores on a radar
 * chart. parserIntentAndRequest takes the grade from the intent extras or downloads all graded
 * questions and picks the one whose id matches, then passes it to the view. initChartDatas reads
 * the stored grade, so it shows real values only after that step. With no grade, all four axes
 * show 0. getTopicContent downloads text on its own thread and gives it to a listener, and
 * onDestroy clears the view and context that the callbacks check.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.entity.GradedQuestionsEntity;
import com.sydanex.tech.testbest.interactor.GradedQuestionsInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.view.ITestWriteCommentView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TestWriteCommentPresenter implements IBasePresenter {

	private ITestWriteCommentView view;
	private Context context;
	private GradedQuestionsEntity.QuestionGrade questionGrade;
	/**
	 * Both come from the intent extras: type picks where the grade comes from, and questionGradeId
	 * picks the grade from the downloaded list in history mode.
	 */
	private int type;
	private int questionGradeId;
	/**
	 * mQuestionType and mExamId are passed unchanged to the graded-questions request.
	 */
	private int mQuestionType = -1;
	private String mExamId;

	public TestWriteCommentPresenter(Context context,
			ITestWriteCommentView view, int question_type, String exam_id) {
		this.context = context;
		this.view = view;
		this.mQuestionType = question_type;
		this.mExamId = exam_id;
	}

	/**
	 * Sets the chart's look only, with no description, no legend and no rotation by touch, and can
	 * run before any data exists.
	 */
	public void initChartConfing(RadarChart mChart) {
		mChart.getDescription().setEnabled(false);
		mChart.setDrawWeb(false);
		mChart.setWebLineWidth(1f);
		mChart.setWebColor(Color.LTGRAY);
		mChart.setWebLineWidthInner(1f);
		mChart.setWebColorInner(Color.LTGRAY);
		mChart.setWebAlpha(100);
		Legend l = mChart.getLegend();
		l.setEnabled(false);
		mChart.setRotationEnabled(false);// 不允许旋转
	}

	/**
	 * Axis labels in score order; initChartDatas fills them before the x-axis formatter reads
	 * them.
	 */
	private String[] mParties = new String[4];

	/**
	 * Builds two data sets: set1 holds the grade's four scaled scores and set2 holds a fixed
	 * outline at 100 on every axis. Scores index 0 to 3 map to axes 0 to 3. For example, a score
	 * string "1.80" becomes 1.80 * 100 / 2.25 = 80.
	 */
	public void initChartDatas(RadarChart mChart) {
		mParties[0] = context.getString(R.string.study_history_detail_1pts);
		mParties[1] = context.getString(R.string.study_history_detail_2pts);
		mParties[2] = context.getString(R.string.study_history_detail_3pts);
		mParties[3] = context.getString(R.string.study_history_detail_4pts);

		ArrayList<RadarEntry> entries = new ArrayList<RadarEntry>();

		// Scores are scaled so that 2.25 maps to 100
		entries.add(new RadarEntry(
				questionGrade != null && questionGrade.getScores() != null ? Float
						.parseFloat(questionGrade.getScores()[0])
						* 100 / 2.25f : 0F));
		entries.add(new RadarEntry(
				questionGrade != null && questionGrade.getScores() != null ? Float
						.parseFloat(questionGrade.getScores()[1])
						* 100 / 2.25f : 0F));
		entries.add(new RadarEntry(
				questionGrade != null && questionGrade.getScores() != null ? Float
						.parseFloat(questionGrade.getScores()[2])
						* 100 / 2.25f : 0F));
		entries.add(new RadarEntry(
				questionGrade != null && questionGrade.getScores() != null ? Float
						.parseFloat(questionGrade.getScores()[3])
						* 100 / 2.25f : 0F));

		// set1 is the filled dark shape of the actual scores and is the only set whose values are
		// labelled.
		RadarDataSet set1 = new RadarDataSet(entries, "");
		set1.setColor(Color.rgb(80, 83, 91));
		set1.setFillColor(Color.rgb(80, 83, 91));
		set1.setDrawFilled(true);
		set1.setFillAlpha(180);
		set1.setLineWidth(2f);
		set1.setDrawHighlightCircleEnabled(true);
		set1.setDrawHighlightIndicators(false);
		// Reverses the scaling so labels show the raw score: 80 / 100 * 2.25 = 1.80, which is
		// formatted as "1.80".
		set1.setValueFormatter(new IValueFormatter() {
			@Override
			public String getFormattedValue(float value, Entry entry,
					int dataSetIndex, ViewPortHandler viewPortHandler) {
				DecimalFormat df = new DecimalFormat("0.00");
				double d = (value / 100) * 2.25f;
				String s = df.format(d);
				return s;
			}
		});

		// set2 marks the full-scale value, which is 2.25 after scaling, on every axis.
		ArrayList<RadarEntry> entries2 = new ArrayList<RadarEntry>();
		entries2.add(new RadarEntry(100F));
		entries2.add(new RadarEntry(100F));
		entries2.add(new RadarEntry(100F));
		entries2.add(new RadarEntry(100F));
		RadarDataSet set2 = new RadarDataSet(entries2, "");
		set2.setColor(Color.rgb(255, 255, 255));
		set2.setFillColor(Color.rgb(121, 162, 175));
		set2.setDrawFilled(false);
		set2.setFillAlpha(180);
		set2.setLineWidth(1f);
		set2.setDrawHighlightCircleEnabled(true);
		set2.setDrawHighlightIndicators(false);
		// Returns an empty label so the reference outline shows no numbers.
		set2.setValueFormatter(new IValueFormatter() {
			@Override
			public String getFormattedValue(float value, Entry entry,
					int dataSetIndex, ViewPortHandler viewPortHandler) {
				return "";
			}
		});

		ArrayList<IRadarDataSet> sets = new ArrayList<IRadarDataSet>();
		sets.add(set1);
		sets.add(set2);
		RadarData data = new RadarData(sets);
		data.setValueTextSize(8f);
		data.setDrawValues(true);
		data.setValueTextColor(Color.WHITE);
		XAxis xAxis = mChart.getXAxis();
		xAxis.setTextSize(9f);
		xAxis.setYOffset(0f);
		xAxis.setXOffset(0f);
		xAxis.setValueFormatter(new IAxisValueFormatter() {

			private String[] mActivities = mParties;

			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				// The modulo keeps the index inside the four labels: axis value 5 gives 5 % 4 = 1,
				// the second label.
				return mActivities[(int) value % mActivities.length];
			}
		});
		xAxis.setTextColor(Color.WHITE);

		YAxis yAxis = mChart.getYAxis();
		yAxis.setLabelCount(4, false);
		yAxis.setTextSize(9f);
		yAxis.setAxisMinimum(0f);
		yAxis.setAxisMaximum(80f);
		yAxis.setDrawLabels(false);

		// The data is attached before redrawing, then both axes animate over 1400 ms.
		mChart.setData(data);
		mChart.invalidate();
		mChart.animateXY(1400, 1400, Easing.EasingOption.EaseInOutQuad,
				Easing.EasingOption.EaseInOutQuad);

	}

	/**
	 * Both extras default to 0 when missing.
	 */
	public void parserIntentAndRequest(Intent intent) {
		type = intent.getIntExtra(
				"GRADED_QUESTION_FROM_TYPE", 0);
		questionGradeId = intent.getIntExtra(
				"GRADED_QUESTION_GRADE_ID", 0);
		// If type matches neither constant, nothing is loaded and the view gets no data.
		if (type == Constant.GRADED_QUESTION_FROM_TYPE_GRADED) {
			questionGrade = (GradedQuestionsEntity.QuestionGrade) intent
					.getSerializableExtra("QUESTION_GRADED");
			view.initializeDatas(questionGrade);
		} else if (type == Constant.GRADED_QUESTION_FROM_TYPE_HISTORY) {
			loadGradedQuestions();
		}
	}

	public void loadGradedQuestions() {
		view.showLoading("");
		new GradedQuestionsInteractor().getGradedQuestionsShowAll(
				new RequestListener<GradedQuestionsEntity>() {

					@Override
					public void onSuccess(GradedQuestionsEntity data,
							Object tag) {
						// onDestroy clears view and context together, so this check also keeps the
						// callback from using a cleared context.
						if (view == null)
							return;
						view.dismissLoading();
						if (data != null) {
							List<GradedQuestionsEntity.QuestionGrade> questionGrades = data
									.getGrades();
							// The first grade with a matching id wins. If none matches, loading is
							// dismissed but initializeDatas is not called.
							for (GradedQuestionsEntity.QuestionGrade grade : questionGrades) {
								if (grade.getQuestion_grade_id() == questionGradeId) {
									questionGrade = grade;
									view.initializeDatas(questionGrade);
									break;
								}
							}
						}
					}

					@Override
					public void onError(TestBestException e, Object tag) {
						if (view != null) {
							view.dismissLoading();
							String error = e.getMessage();
							if (TextUtils.isEmpty(error)) {
								error = context
										.getString(R.string.net_work_error);
							}
							view.showDialog(
									null,
									error,
									context.getString(R.string.dialog_btn_ok),
									null);
						}
					}
				}, mQuestionType, mExamId);
	}

	@Override
	public void onDestroy() {
		this.view = null;
		this.context = null;
	}

	/**
	 * Sends a GET with the given content-md5 header on a new thread and returns at once. The
	 * listener runs on that worker thread, not the UI thread.
	 */
	public void getTopicContent(final String urls,final String contend_md5,
			final OnTopicContentListener lis) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection urlConnection = null;
				try {
					URL url = new URL(urls);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("GET");
					urlConnection.setRequestProperty("Charset", "UTF-8");
					urlConnection.setRequestProperty("content-md5", contend_md5);
					// Any status other than 200 ends the request without calling the listener.
					if (urlConnection.getResponseCode() == 200) {
						InputStream in = urlConnection.getInputStream();
						BufferedReader bufferedReader = new BufferedReader(
								new InputStreamReader(in));
						String str;
						// Each fetch has its own builder; every line read ends with a newline.
						StringBuilder sb = new StringBuilder();
						while ((str = bufferedReader.readLine()) != null) {
							sb.append(str + "\n");
						}
						lis.onTopicContentSucess(sb.toString());
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Receives the downloaded text, with a newline after each line read.
	 */
	public interface OnTopicContentListener {
		void onTopicContentSucess(String s);
	}
}
