/*
 * Presenter for the join screen that so far only holds its context, view and interactor; onDestroy
 * drops the context and view references.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;

import com.sydanex.tech.testbest.interactor.JoinInteractor;
import com.sydanex.tech.testbest.view.IJoinView;

public class JoinPresenter implements IBasePresenter {

	private Context 		 mContext;
	private IJoinView 		 mView;
	private JoinInteractor 	 mInteractor;
	
	public JoinPresenter(Context context, IJoinView view) {
		mContext = context;
		mView = view;
		mInteractor = new JoinInteractor();
	}
	@Override
	public void onDestroy() {
		mView = null;
		mContext = null;
	}
	
	
}
