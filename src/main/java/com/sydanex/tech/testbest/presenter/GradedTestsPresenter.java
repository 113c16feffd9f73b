/*
 * Loads the user's graded tests through the interactor, keeps them in one list and serves that
 * list to the view, both whole and by position. The list is never cleared, so each successful
 * loadGradedTests call appends the returned grades after any already held. onDestroy clears mView,
 * and the callbacks skip their work once it is null.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.GradedTestsEntity;
import com.sydanex.tech.testbest.interactor.GradedTestsInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.view.IGradedTestsView;

import java.util.ArrayList;
import java.util.List;

public class GradedTestsPresenter implements IBasePresenter {

	private Context 					mContext;
	private IGradedTestsView 			mView;
	private GradedTestsInteractor 		mInteractor;
	/**
	 * Shared with the view through getDatas, which returns this same list object.
	 */
	private List<GradedTestsEntity.TestGrade> entities = new ArrayList<>();
	

	public GradedTestsPresenter(Context context, IGradedTestsView view) {
		mContext = context;
		mView = view;
		mInteractor = new GradedTestsInteractor();
	}

	/**
	 * 获取测试成绩
	 */
	public void loadGradedTests() {
		mView.showLoading("");
		mInteractor.getGradedTests(new RequestListener<GradedTestsEntity>() {

			@Override
			public void onError(TestBestException error, Object tag) {
				if (mView != null) {
					mView.dismissLoading();
					String errorMessage = error.getMessage();
					if (TextUtils.isEmpty(errorMessage)) {
						errorMessage = mContext.getString(R.string.net_work_error);
					}
					mView.showDialog(null, errorMessage, mContext.getString(R.string.dialog_btn_ok), null);
				}
			}

			@Override
			public void onSuccess(GradedTestsEntity data, Object tag) {
				if (mView != null) {
					mView.dismissLoading();
					// A null response only hides the loading indicator and leaves the list as it
					// is.
					if (data != null) {
						List<GradedTestsEntity.TestGrade> testGrades = data.getGrades();
						for (GradedTestsEntity.TestGrade testGrade : testGrades) {
							entities.add(testGrade);
						}
						// The view receives the whole accumulated list, not only this response's
						// grades.
						mView.initializeDatas(entities);
					}
				}
			}
		});
	}

	/**
	 * 获取数据
	 */
	public List<GradedTestsEntity.TestGrade> getDatas() {
		return entities;
	}

	/**
	 * Returns null for an empty list or for a position outside 0..size-1 instead of throwing.
	 */
	public GradedTestsEntity.TestGrade getItem(int position) {
		int length = entities.size();
		GradedTestsEntity.TestGrade testGrade = null;
		if (length != 0) {
			if (position >= 0 && position < length) {
				return entities.get(position);
			}
		}
		return testGrade;
	}

	@Override
	public void onDestroy() {
		mView = null;
	}
}
