package com.sydanex.tech.testbest.entity;

/**
 * The section the dashboard suggests to practise next, with a message.
 */
public class SuggestedFocusEntity extends BaseEntity {
    /**
     * listening, speaking, reading or writing; empty when there is no suggestion.
     */
    private String name;
    /**
     * Neither field has a setter; both are filled from the dashboard JSON by field name.
     */
    private String message;

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }
}
