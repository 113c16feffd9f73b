/*
 * Holds a list of graded attempts, each with a grade, an id, string timestamps, and per-skill
 * times and scores in two small nested holders. The list starts empty and is exposed live, so
 * callers add and read entries directly. TestGrade rows carry a type that is one of the two
 * constants here, letting one list mix head and item entries. All classes are plain beans with no
 * computation, and every one inherits Serializable from BaseEntity.
 */
package com.sydanex.tech.testbest.entity;

import java.util.ArrayList;
import java.util.List;

public class GradedTestsEntity extends BaseEntity {
    /**
     * The two values TestGrade.type is given: 0 for a head entry, 1 for an item entry; nothing
     * stops other ints being set.
     */
    public static final int VIEW_TYPE_HEAD = 0;
    public static final int VIEW_TYPE_ITEM = 1;
    private List<TestGrade> grades = new ArrayList<>();

    /**
     * One graded attempt; the timestamps are raw strings with no parsing, and grade and test_id
     * start at 0.
     */
    public static class TestGrade extends BaseEntity {

        private int grade;
        private String completed_at;
        /**
         * Defaults to VIEW_TYPE_ITEM, so an entry counts as an item unless setType(VIEW_TYPE_HEAD)
         * is called.
         */
        private int type = VIEW_TYPE_ITEM;
        private String seen_at;
        private int test_id;

        public int getTest_id() {
            return test_id;
        }

        public void setTest_id(int test_id) {
            this.test_id = test_id;
        }

        public String getCompleted_at() {
            return completed_at;
        }

        public void setCompleted_at(String completed_at) {
            this.completed_at = completed_at;
        }

        public String getSeen_at() {
            return seen_at;
        }

        public void setSeen_at(String seen_at) {
            this.seen_at = seen_at;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        // 答题使用时间
        private TestGradTime times;
        /**
         * times and scores both start null until set, so a caller reading a skill value must check
         * for null first.
         */
        private TestGradSocre scores;

        public TestGradTime getTimes() {
            return times;
        }

        public void setTimes(TestGradTime times) {
            this.times = times;
        }

        public TestGradSocre getScores() {
            return scores;
        }

        public void setScores(TestGradSocre scores) {
            this.scores = scores;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Per-skill durations as doubles, each 0.0 until set; this class fixes no unit for them.
     */
    public static class TestGradTime extends BaseEntity {
        private double listening;
        private double reading;
        private double speaking;
        private double writing;

        public double getReading() {
            return reading;
        }

        public void setReading(double reading) {
            this.reading = reading;
        }

        public double getWriting() {
            return writing;
        }

        public void setWriting(double writing) {
            this.writing = writing;
        }

        public double getSpeaking() {
            return speaking;
        }

        public void setSpeaking(double speaking) {
            this.speaking = speaking;
        }

        public double getListening() {
            return listening;
        }

        public void setListening(double listening) {
            this.listening = listening;
        }
    }

    /**
     * Per-skill scores as ints, each 0 until set; unlike TestGradTime, fractions cannot be kept.
     */
    public static class TestGradSocre extends BaseEntity {
        private int listening;
        private int reading;
        private int speaking;
        private int writing;

        public int getReading() {
            return reading;
        }

        public void setReading(int reading) {
            this.reading = reading;
        }

        public int getWriting() {
            return writing;
        }

        public void setWriting(int writing) {
            this.writing = writing;
        }

        public int getSpeaking() {
            return speaking;
        }

        public void setSpeaking(int speaking) {
            this.speaking = speaking;
        }

        public int getListening() {
            return listening;
        }

        public void setListening(int listening) {
            this.listening = listening;
        }
    }

    public List<TestGrade> getGrades() {
        return grades;
    }

    /**
     * Stores the caller's list itself rather than a copy; passing null makes getGrades return
     * null.
     */
    public void setGrades(List<TestGrade> grades) {
        this.grades = grades;
    }
}
