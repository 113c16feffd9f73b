/*
 * Common contract of the interactors: a cancelRequest hook taking an Android Context.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

public interface IBaseInteractor {

	public void cancelRequest(Context context);
}
