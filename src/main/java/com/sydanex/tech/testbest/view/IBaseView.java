/*
 * Common contract the other view interfaces extend, with T as the type of data passed to
 * initializeDatas.
 */
package com.sydanex.tech.testbest.view;

public interface IBaseView<T> {

    void initializeDatas(T t);

    void showLoading(String message);

    void dismissLoading();

    void showToast(String message);

}
