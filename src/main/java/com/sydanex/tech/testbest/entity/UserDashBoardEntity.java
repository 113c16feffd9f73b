/*
 * Collects a user's dashboard data in one mutable object: a suggested focus, a list of study
 * goals, achievements, and five integer counters for graded questions, graded tests and test
 * history. The constructor starts the goals list empty, while the other object fields stay null
 * until set.
 */
package com.sydanex.tech.testbest.entity;

import java.util.ArrayList;
import java.util.List;

public class UserDashBoardEntity extends BaseEntity {
    public SuggestedFocusEntity getSuggested_focus() {
        return suggested_focus;
    }

    public void setSuggested_focus(SuggestedFocusEntity suggested_focus) {
        this.suggested_focus = suggested_focus;
    }

    private SuggestedFocusEntity suggested_focus;
    private List<StudyGoalEntity>   goals;
    private StudyAchievement  achievements;
    private  int new_graded_question_count;
    private  int pending_graded_question_count;
    private  int new_graded_test_count;
    private  int pending_graded_test_count;
    /**
     * All five counters default to 0, so a value that was never set reads the same as a real zero.
     */
    private  int test_history_count;


    public UserDashBoardEntity(){
       this.goals = new ArrayList<>();
    }

    /**
     * Reads the goals field; the accessor names say GoalEntities while the field is named goals.
     */
    public List<StudyGoalEntity> getGoalEntities() {
        return goals;
    }

    /**
     * Replaces the list made by the constructor; passing null undoes the empty-list start, and
     * later getGoalEntities calls return null.
     */
    public void setGoalEntities(List<StudyGoalEntity> goalEntities) {
        this.goals = goalEntities;
    }

    public StudyAchievement getAchievements() {
        return achievements;
    }

    public void setAchievements(StudyAchievement achievements) {
        this.achievements = achievements;
    }

    public int getNew_graded_question_count() {
        return new_graded_question_count;
    }

    public void setNew_graded_question_count(int new_graded_question_count) {
        this.new_graded_question_count = new_graded_question_count;
    }

    public int getPending_graded_question_count() {
        return pending_graded_question_count;
    }

    public void setPending_graded_question_count(int pending_graded_question_count) {
        this.pending_graded_question_count = pending_graded_question_count;
    }

    public int getNew_graded_test_count() {
        return new_graded_test_count;
    }

    public void setNew_graded_test_count(int new_graded_test_count) {
        this.new_graded_test_count = new_graded_test_count;
    }

    public int getPending_graded_test_count() {
        return pending_graded_test_count;
    }

    public void setPending_graded_test_count(int pending_graded_test_count) {
        this.pending_graded_test_count = pending_graded_test_count;
    }

    public int getTest_history_count() {
        return test_history_count;
    }

    public void setTest_history_count(int test_history_count) {
        this.test_history_count = test_history_count;
    }
}
