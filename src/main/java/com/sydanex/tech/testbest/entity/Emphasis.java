/*
 * Pairs a piece of text with a list of type names; addEmphasisTypes appends, keeping order and
 * duplicates, and the getter returns the live list, so callers can change it directly.
 */
package com.sydanex.tech.testbest.entity;

import java.util.ArrayList;
import java.util.List;

public class Emphasis extends BaseEntity {
    private String emphasisText;
    private List<String> emphasisTypes = new ArrayList<>();

    public String getEmphasisText() {
        return emphasisText;
    }

    public void setEmphasisText(String emphasisText) {
        this.emphasisText = emphasisText;
    }

    public List<String> getEmphasisTypes() {
        return emphasisTypes;
    }

    public void addEmphasisTypes(String emphasisType) {
        this.emphasisTypes.add(emphasisType);
    }
}
