/*
 * View that only receives a QuestionDetailEntity through initializeDatas.
 */
package com.sydanex.tech.testbest.view;

import com.sydanex.tech.testbest.entity.QuestionDetailEntity;

public interface IGradedReultsView extends IBaseView<QuestionDetailEntity> {
}
