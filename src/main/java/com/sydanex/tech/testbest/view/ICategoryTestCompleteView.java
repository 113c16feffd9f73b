/*
 * View for a finished category test; initViewText also takes an int test type besides the
 * PracticeTestEntity.
 */
package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.PracticeTestEntity;

public interface ICategoryTestCompleteView extends IBaseView<PracticeTestEntity> {
    void initViewText(PracticeTestEntity practiceTest, int testType);
}
