/*
 * Declares a question-detail method and the cancelRequest hook, both with empty bodies, so neither
 * sends a request nor calls the listener.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

import com.sydanex.tech.testbest.entity.QuestionDetailEntity;
import com.sydanex.tech.testbest.listener.RequestListener;

public class GradedResultsInteractor implements IBaseInteractor {
	public void getQuestionDtail(final RequestListener<QuestionDetailEntity> listener) {

	}

	@Override
	public void cancelRequest(Context context) {
		
	}
}
