/*
 * Test completion view whose text comes from initViewText rather than initializeDatas.
 */
package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.PracticeTestEntity;

public interface ITestCompleteView extends IBaseView<Void> {
    void initViewText(PracticeTestEntity practiceTest);
}
