package com.sydanex.tech.testbest.entity;

/**
 * One answer choice of a question and the user's mark on it.
 */
public class QuestionAnswer extends BaseEntity {
    private String answer;
    private boolean correct;
    /**
     * 0 untouched, 1 selected, -1 deselected.
     */
    private int status;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only 0, 1 or -1 have a meaning; nothing here checks the value.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Choices are equal when their text is equal, so the same choice can be found in the answer
     * list of the paired struc.verbs question (QuestionLayout looks it up with indexOf).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QuestionAnswer)) {
            return false;
        }
        String other = ((QuestionAnswer) o).answer;
        // Only the text is compared: correct and status take no part, so a marked copy equals an
        // unmarked one.
        return answer == null ? other == null : answer.equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes the text only, in step with equals, so a choice keeps its hash when its status
        // changes.
        return answer == null ? 0 : answer.hashCode();
    }
}
