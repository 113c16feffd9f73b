/*
 * Bundles an int index with a StudyGoalEntity into one object, set once in the constructor and
 * read through getters, so both values travel together as a single event.
 */
package com.sydanex.tech.testbest.event;

import com.sydanex.tech.testbest.entity.StudyGoalEntity;

public class OnStudyGoalEvent {

    private int index;
    private StudyGoalEntity studyGoalEntity;

    public OnStudyGoalEvent(int index, StudyGoalEntity studyGoalEntity) {
        this.index = index;
        this.studyGoalEntity = studyGoalEntity;
    }

    public int getIndex() {
        return index;
    }

    public StudyGoalEntity getStudyGoalEntity() {
        return studyGoalEntity;
    }
}
