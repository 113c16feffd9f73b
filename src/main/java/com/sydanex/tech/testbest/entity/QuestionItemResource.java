package com.sydanex.tech.testbest.entity;

/**
 * A file of one question of a question set (questions[].resources[]).
 */
public class QuestionItemResource extends BaseEntity {
    private String identifier;
    private String url;
    private String content_type;

    /**
     * These three fields are filled only from the answer; there are no setters.
     */
    public String getIdentifier() {
        return identifier;
    }

    public String getUrl() {
        return url;
    }

    public String getContent_type() {
        return content_type;
    }
}
