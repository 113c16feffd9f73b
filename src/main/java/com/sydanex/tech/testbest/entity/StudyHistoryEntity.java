package com.sydanex.tech.testbest.entity;

/**
 * One submitted practice set of the history list (GET /api/question_sets/history/{section}/{page}).
 */
public class StudyHistoryEntity extends BaseEntity {
    /**
     * 0 for reading and listening, which are not graded by hand.
     */
    private int question_grade_id;
    private int question_set_id;
    private String category_name;
    /**
     * pending, processing, graded, or the text "null" for reading and listening.
     */
    private String status;
    /**
     * Epoch milliseconds.
     */
    private long created_at;
    private float score;

    /**
     * A value of 0 means there is no hand grade to look up.
     */
    public int getQuestion_grade_id() {
        return question_grade_id;
    }

    public int getQuestion_set_id() {
        return question_set_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    /**
     * "null" here is text, not a null reference; compare with equals to pick out reading and
     * listening.
     */
    public String getStatus() {
        return status;
    }

    public long getCreated_at() {
        return created_at;
    }

    public float getScore() {
        return score;
    }
}
