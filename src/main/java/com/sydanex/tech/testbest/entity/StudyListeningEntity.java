/*
 * Models a parsed listening set in two levels: the set keeps its own name, difficulty, category
 * and media reference, plus a list of QuestionEntity members, each with its own stems, answer
 * choices and explanations. Lists at both levels are filled by appending, so their order is the
 * order of the add calls. The getters hand out the live lists, so marks made on a QuestionAnswer,
 * such as its status, stay in the entity.
 */
package com.sydanex.tech.testbest.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A listening set parsed from its question XML: the recording and its questions.
 */
public class StudyListeningEntity extends BaseEntity {
    private String contentItemName;
    private String difficulty;
    private String categoryName;
    private String mediaType;
    private String mediaRef;
    /**
     * questions has no setter and only grows through addQuestion.
     */
    private List<QuestionEntity> questions = new ArrayList<>();

    public String getContentItemName() {
        return contentItemName;
    }

    public void setContentItemName(String contentItemName) {
        this.contentItemName = contentItemName;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaRef() {
        return mediaRef;
    }

    public void setMediaRef(String mediaRef) {
        this.mediaRef = mediaRef;
    }

    public List<QuestionEntity> getQuestions() {
        return questions;
    }

    /**
     * There is no null or duplicate check, so a question added twice appears twice.
     */
    public void addQuestion(QuestionEntity question) {
        this.questions.add(question);
    }

    /**
     * One question of the set (question-set-member), with its stems, choices and explanations.
     */
    public static class QuestionEntity extends BaseQuestionEntity {
        /**
         * A member repeats the name, difficulty and category fields of the set but sets them
         * separately, so they can differ from the set's values.
         */
        private String contentItemName;
        private String difficulty;
        private String categoryName;
        private String correct_answer_explanation;
        private String error_answer_explanation;
        /**
         * Stems of this member, in the order they were given to addQuestion.
         */
        private List<Question> questions = new ArrayList<>();
        /**
         * Choices in the order they were given to addAnswer. QuestionAnswer equality compares only
         * the text, so indexOf on this list finds the first choice with equal text.
         */
        private List<QuestionAnswer> answers = new ArrayList<>();

        public String getContentItemName() {
            return contentItemName;
        }

        public void setContentItemName(String contentItemName) {
            this.contentItemName = contentItemName;
        }

        public String getDifficulty() {
            return difficulty;
        }

        public void setDifficulty(String difficulty) {
            this.difficulty = difficulty;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public List<Question> getQuestions() {
            return questions;
        }

        public void addQuestion(Question question) {
            this.questions.add(question);
        }

        public List<QuestionAnswer> getAnswers() {
            return answers;
        }

        /**
         * Appends without copying, so the caller's QuestionAnswer object is the one that gets
         * marked later.
         */
        public void addAnswer(QuestionAnswer answer) {
            this.answers.add(answer);
        }

        public String getCorrect_answer_explanation() {
            return correct_answer_explanation;
        }

        public void setCorrect_answer_explanation(String correct_answer_explanation) {
            this.correct_answer_explanation = correct_answer_explanation;
        }

        public String getError_answer_explanation() {
            return error_answer_explanation;
        }

        public void setError_answer_explanation(String error_answer_explanation) {
            this.error_answer_explanation = error_answer_explanation;
        }
    }
}
