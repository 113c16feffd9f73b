package com.sydanex.tech.testbest.entity;

/**
 * A study goal of the user: a band score for the whole test (empty section) or for one section.
 */
public class StudyGoalEntity extends BaseEntity {
    private int id;
    private int user_id;
    private int score;
    /**
     * "" for the whole test, else reading, writing, speaking or listening.
     */
    private String section;
    /**
     * yyyy-MM-dd'T'HH:mm:ss'Z', or null when the goal has no deadline.
     */
    private String expires;
    private String created_at;
    private String updated_at;
    /**
     * Highest band of the scale (9).
     */
    private int full_score;
    /**
     * Best band reached so far.
     */
    private int current_score;

    public StudyGoalEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    /**
     * Null means no deadline and must be checked first. The 'Z' in the pattern is a literal, so a
     * parser with that pattern has to be set to UTC itself.
     */
    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * full_score and current_score have getters only; e.g. current 6 of full 9 is two thirds of
     * the scale.
     */
    public int getFullScore() {
        return full_score;
    }

    /**
     * Compared with score it gives the gap to the goal: current 6 and goal 7 leave one band.
     */
    public int getCurrentScore() {
        return current_score;
    }
}
