/*
 * Holds the graded-test history as a list of GradesEntity, each with its overall band, completion
 * and seen times, test id, and section scores and times that reuse the nested types of
 * GradedTestsEntity.
 */
package com.sydanex.tech.testbest.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Graded practice tests of the user (GET /api/tests/grades/history).
 */
public class TestGradesResultEntity extends BaseEntity {
    /**
     * A new instance starts with an empty list, so getGrades returns a non-null list unless a
     * parser sets the field to null.
     */
    private List<GradesEntity> grades = new ArrayList<>();

    public List<GradesEntity> getGrades() {
        return grades;
    }

    public static class GradesEntity extends BaseEntity {
        /**
         * Overall band.
         */
        private int grade;
        /**
         * yyyy-MM-dd'T'HH:mm:ss'Z'.
         */
        private String completed_at;
        private String seen_at;
        private int test_id;
        /**
         * Scores and times are typed with GradedTestsEntity's nested classes, so the same JSON
         * shapes are shared by both entities.
         */
        private GradedTestsEntity.TestGradSocre scores;
        private GradedTestsEntity.TestGradTime times;

        public int getGrade() {
            return grade;
        }

        public String getCompleted_at() {
            return completed_at;
        }

        public String getSeen_at() {
            return seen_at;
        }

        public int getTest_id() {
            return test_id;
        }

        public GradedTestsEntity.TestGradSocre getScores() {
            return scores;
        }

        public GradedTestsEntity.TestGradTime getTimes() {
            return times;
        }
    }
}
