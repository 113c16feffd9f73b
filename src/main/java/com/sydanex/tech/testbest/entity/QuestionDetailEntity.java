package com.sydanex.tech.testbest.entity;

/**
 * Detail of a graded question for GradedResultsPresenter. No field of it is read.
 */
public class QuestionDetailEntity extends BaseEntity {

}
