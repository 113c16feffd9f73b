/*
 * Drives the screen for one graded test. parserIntent reads the grade record from the launching
 * Intent and gives it to the view. loadTestsDtail then fetches that test's details through the
 * interactor and, on success, pushes a "spent/limit" time string built by getTotalTime. Both later
 * steps read testGrade, so parserIntent must run first and must have found a record. getTotalTime
 * also reads practiceTestEntity, which is set only in the success callback, and the callbacks
 * check mView because onDestroy clears it.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.GradedTestsEntity;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.interactor.GradedTestDetailInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.view.IGradedTestDetailView;

public class GradedTestDetailPresenter implements IBasePresenter {

	private Context 				mContext;
	private IGradedTestDetailView 	mView;
	private GradedTestDetailInteractor mInteractor;

	/**
	 * Set by parserIntent from the "QUESTION_GRADED" extra; null when that extra is absent.
	 */
	private GradedTestsEntity.TestGrade testGrade;
	/**
	 * Filled only when the detail request succeeds.
	 */
	private PracticeTestEntity 		practiceTestEntity;

	public GradedTestDetailPresenter(Context context, IGradedTestDetailView view) {
		mContext = context;
		mView = view;
		mInteractor = new GradedTestDetailInteractor();
	}

	/**
	 * When the extra is missing, the view is left untouched and testGrade stays null.
	 */
	public void parserIntent(Intent intent) {
		testGrade = (GradedTestsEntity.TestGrade) intent.getSerializableExtra("QUESTION_GRADED");
		if (testGrade != null) {
			mView.setTestGradedData(testGrade);
		}
	}

	/**
	 * 获取试题信息
	 */
	public void loadTestsDtail() {
		mView.showLoading("");
		// Uses the test id of the grade record parsed from the Intent.
		mInteractor.getTestsDtail(testGrade.getTest_id(), new RequestListener<PracticeTestEntity>() {

			@Override
			public void onError(TestBestException error, Object tag) {
				if (mView != null) {
					mView.dismissLoading();
					String errorMessage = error.getMessage();
					// Falls back to the generic network error text when the exception carries no
					// message.
					if (TextUtils.isEmpty(errorMessage)) {
						errorMessage = mContext.getString(R.string.net_work_error);
					}
					mView.showDialog(null, errorMessage, mContext.getString(R.string.dialog_btn_ok), null);
				}
			}

			@Override
			public void onSuccess(PracticeTestEntity data, Object tag) {
				if (mView != null) {
					mView.dismissLoading();
					// Stored before getTotalTime runs, because that method reads the time limits
					// from it.
					practiceTestEntity = data;
					mView.setPracticeTestTime(getTotalTime());
				}
			}
		});
	}
	
	/**
	 * 考试总共花费时间、做题限定时间
	 */
	public String getTotalTime() {
		// When the grade has no times, all four parts stay zero and the spent side shows "0:0".
		GradedTestsEntity.TestGradTime testGradTime = testGrade.getTimes();
		long realReadingTime = 0;
		long realListeningTime = 0;
		long realSpeakingTime = 0;
		long realWritingTime = 0;
		if (testGradTime != null) {
			realReadingTime = (long) testGradTime.getReading();
			realListeningTime = (long) testGradTime.getListening();
			realSpeakingTime = (long) testGradTime.getSpeaking();
			realWritingTime = (long) testGradTime.getWriting();
		}
		long realTotalTime = realReadingTime + realListeningTime + realSpeakingTime + realWritingTime;

		// Each total is split into whole hours and the remaining whole minutes, dropping leftover
		// seconds; e.g. 3900 gives 1 hour and (3900 - 3600) / 60 = 5 minutes.
		long realHour = realTotalTime / (60 * 60);
		long realMinute = (realTotalTime - (60 * 60 * realHour)) / 60;

		int readingTimeLimit = practiceTestEntity.getReadingTimeLimit();
		int listeningTimeLimit = practiceTestEntity.getListeningTimeLimit();
		int speakingTimeLimit = practiceTestEntity.getSpeakingTimeLimit();
		int writingTimeLimit = practiceTestEntity.getWritingTimeLimit();
		int totalTimeLimit = readingTimeLimit + listeningTimeLimit + speakingTimeLimit + writingTimeLimit;

		int hour = totalTimeLimit / (60 * 60);
		int minute = (totalTimeLimit - (60 * 60 * hour)) / 60;

		// Minutes are not zero-padded, so 3900 spent against a 7200 limit yields "1:5/2:0".
		String testsDate = realHour + ":" + realMinute + "/" + hour + ":" + minute;
		return testsDate;
	}

	@Override
	public void onDestroy() {
		mView = null;
	}
}
