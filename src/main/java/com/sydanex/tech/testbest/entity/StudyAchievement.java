package com.sydanex.tech.testbest.entity;

/**
 * The "achievements" object of the dashboard answer. No field of it is read.
 */
public class StudyAchievement extends BaseEntity {

}
