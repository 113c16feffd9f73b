/*
 * Plain bean for one question's data: a media reference and type, write-in answers and the
 * learner's write-in text, a correctness flag and three float scores. Nothing here computes,
 * compares or checks scores, so callers must keep these fields consistent with each other.
 */
package com.sydanex.tech.testbest.entity;

public class BaseQuestionEntity extends BaseEntity {
    private String mediaType;
    private String mediaRef;
    /**
     * The setter keeps the caller's array itself, not a copy, so later changes to that array show
     * through the getter; null is stored as is.
     */
    private String[] writeIn_answers;
    private boolean isCorrect;
    /**
     * Starts at 1, not 0, and stays 1 unless set; the setter accepts any int, including zero or
     * negatives.
     */
    private int correctAnswerChoiceCount = 1;
    /**
     * All three float scores start at 0.0 until set.
     */
    private float score;
    private float currentScore;
    private String writein;
    private float perQueationScore;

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

    public String[] getWriteIn_answers() {
        return writeIn_answers;
    }

    public void setWriteIn_answers(String[] writeIn_answers) {
        this.writeIn_answers = writeIn_answers;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

    public int getCorrectAnswerChoiceCount() {
        return correctAnswerChoiceCount;
    }

    public void setCorrectAnswerChoiceCount(int count) {
        this.correctAnswerChoiceCount = count;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getCurrentScore() {
        return currentScore;
    }

    public void setCurrentScore(float currentScore) {
        this.currentScore = currentScore;
    }

    public String getWritein() {
        return writein;
    }

    public void setWritein(String writein) {
        this.writein = writein;
    }

    public float getPerQueationScore() {
        return perQueationScore;
    }

    public void setPerQueationScore(float perQueationScore) {
        this.perQueationScore = perQueationScore;
    }
}
