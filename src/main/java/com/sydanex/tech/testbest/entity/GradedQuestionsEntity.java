/*
 * Holds the graded answers returned by the grading lookups: a list of QuestionGrade rows, each
 * with its scores, prompt, answer text or recording URLs, and an Evaluator. Only type has a
 * setter, so apart from turning a row into a header, this API can only read the data. The array
 * getters hand out the arrays themselves.
 */
package com.sydanex.tech.testbest.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Graded writing and speaking answers (GET /api/grades, /api/grades?show=all, /api/tests/exam/{id}).
 */
public class GradedQuestionsEntity extends BaseEntity {
    /**
     * Starts as an empty list, so an entity that never receives grades reports none instead of
     * null.
     */
    private List<QuestionGrade> grades = new ArrayList<>();

    public List<QuestionGrade> getGrades() {
        return grades;
    }

    public static class QuestionGrade extends BaseEntity {
        /**
         * Local row type of the list: 1 = a grade row (default), 0 = a header row.
         */
        private int type = 1;
        private int question_grade_id;
        private int question_set_id;
        private String uuid;
        /**
         * writing, speaking, reading or listening.
         */
        private String category;
        /**
         * Epoch milliseconds as text.
         */
        private String created_at;
        /**
         * The four criterion scores, each from 0 to 2.25, as text.
         */
        private String[] scores;
        private String notes;
        private String prompt;
        private String answer;
        /**
         * URLs of the recorded speaking answers.
         */
        private String[] answers;
        /**
         * URLs of the speaking prompts.
         */
        private String[] sub_questions;
        private String eva_audio;
        private String annotation;
        private String url;
        private String content_md5;
        private boolean paid;
        private Evaluator evaluator;

        public QuestionGrade() {
        }

        public int getType() {
            return type;
        }

        /**
         * Setting 0 turns this entry into a header row of the list; an entry that never gets this
         * call stays a grade row.
         */
        public void setType(int type) {
            this.type = type;
        }

        public int getQuestion_grade_id() {
            return question_grade_id;
        }

        public int getQuestion_set_id() {
            return question_set_id;
        }

        public String getUuid() {
            return uuid;
        }

        public String getCategory() {
            return category;
        }

        /**
         * The text must be parsed to a number before it can be used as a time.
         */
        public String getCreated_at() {
            return created_at;
        }

        /**
         * Returns the array itself, so a change made by one caller is seen by every other reader.
         * Four scores of 2.25 add up to 9.
         */
        public String[] getScores() {
            return scores;
        }

        public String getNotes() {
            return notes;
        }

        public String getPrompt() {
            return prompt;
        }

        public String getAnswer() {
            return answer;
        }

        public String[] getAnswers() {
            return answers;
        }

        public String[] getSub_questions() {
            return sub_questions;
        }

        public String getEva_audio() {
            return eva_audio;
        }

        public String getAnnotation() {
            return annotation;
        }

        public String getUrl() {
            return url;
        }

        public String getContent_md5() {
            return content_md5;
        }

        public boolean isPaid() {
            return paid;
        }

        /**
         * Null until filled, since the field has no default.
         */
        public Evaluator getEvaluator() {
            return evaluator;
        }
    }

    /**
     * Describes a grader by icon, name, experience and description, and is reached through
     * QuestionGrade.getEvaluator.
     */
    public static class Evaluator extends BaseEntity {
        private String icon;
        private String name;
        private String experience;
        private String description;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getExperience() {
            return experience;
        }

        public String getDescription() {
            return description;
        }
    }
}
