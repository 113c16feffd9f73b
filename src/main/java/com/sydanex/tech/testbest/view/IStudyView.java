/*
 * Study entry screen that receives a PracticeTestEntity and opens one of five screens: listening,
 * reading, speaking or writing practice, or the practice test activity itself.
 */
package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.PracticeTestEntity;

public interface IStudyView extends IBaseView<PracticeTestEntity> {
    void startPracticeTestListeningActivity(PracticeTestEntity practiceTest);

    void startPracticeTestReadingActivity(PracticeTestEntity practiceTest);

    void startPracticeTestSpeakingActivity(PracticeTestEntity practiceTest);

    void startPracticeTestWritingActivity(PracticeTestEntity practiceTest);

    void startPracticeTestActivity(PracticeTestEntity practiceTest);
}
