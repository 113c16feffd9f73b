/*
 * Declares nothing of its own and extends IBaseView raw, without a type argument.
 */
package com.sydanex.tech.testbest.view;

public interface IAnswerExplanationView extends IBaseView {
}
