/*
 * Callback contract for a network request: a result or a TestBestException, each with the caller's
 * tag, plus progress as current and total counts; DEFAULT_REQUEST_LISTENER is a shared instance
 * that ignores every callback.
 */
package com.sydanex.tech.testbest.net;

import com.sydanex.tech.testbest.TestBestException;

/**
 * 请求监听操作
 *
 *
 * @param <T>
 */
public interface RequestListener<T> {
	public void onSuccess(T result, Object tag);

	public void onError(TestBestException e, Object tag);

	public void inProgress(long current, long total, Object tag);

	public RequestListener DEFAULT_REQUEST_LISTENER = new RequestListener<Object>() {

		@Override
		public void onSuccess(Object result, Object tag) {

		}

		@Override
		public void onError(TestBestException e, Object tag) {

		}

		@Override
		public void inProgress(long current, long total, Object tag) {

		}


	};
}
