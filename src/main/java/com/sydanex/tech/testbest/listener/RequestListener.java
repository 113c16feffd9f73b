/*
 * No-op adapter for the net RequestListener interface: every callback body is empty, so a subclass
 * overrides only the callbacks it needs.
 */
package com.sydanex.tech.testbest.listener;

import com.sydanex.tech.testbest.TestBestException;

public class RequestListener<T> implements com.sydanex.tech.testbest.net.RequestListener<T> {

	@Override
	public void onSuccess(T result, Object tag) {

	}

	@Override
	public void onError(TestBestException e, Object tag) {

	}

	@Override
	public void inProgress(final long current, final long total, Object tag) {

	}

}
