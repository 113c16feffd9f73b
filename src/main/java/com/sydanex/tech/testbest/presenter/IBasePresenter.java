/*
 * Common presenter contract; onDestroy is the teardown hook for a presenter's screen.
 */
package com.sydanex.tech.testbest.presenter;

public interface IBasePresenter {

	public void onDestroy();
}
