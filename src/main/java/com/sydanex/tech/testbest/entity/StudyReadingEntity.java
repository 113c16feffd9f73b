/*
 * Holds one reading study item as a mutable data object: descriptive strings, an overall band
 * score, the raw content, a list of paragraphs, two string-keyed maps of insertion points and
 * highlight spans, and the attached questions. Each paragraph is a ContentPara that carries its
 * own insertion-point and highlight maps plus display flags, so the same kinds of marker can be
 * stored both for the whole item and for a single paragraph. ContentPara and the two marker
 * classes implement Serializable, and the outer class extends BaseEntity. Collection fields start
 * empty rather than null. Each collection getter hands back the held instance itself, so changes
 * made through it reach this object.
 */
package com.sydanex.tech.testbest.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StudyReadingEntity extends BaseEntity{

   private  String    completed_at;
    private String    contentItemName;
    private String    difficulty;
    private String    categoryName;
    private String    content;//Tag: Element content.
    /**
     * Starts at 0.0 until set, so an unscored item and a band of zero read the same.
     */
    private float   overall;  //Band Score: Overall band
    private List<ContentPara> contentParas = new ArrayList<>();
    /**
     * Whole-item insertion points in a HashMap, so iteration order is not insertion order, unlike
     * the LinkedHashMap inside ContentPara.
     */
    private Map<String,SentenceInsertionPoint> sentenceInsertionPoints = new HashMap<>();
    private Map<String,HighlightSpan> highlightSpans = new HashMap<>();//Highlight span
    /**
     * There is no setter for this list; it keeps one instance and only grows through
     * addQuestionEntities.
     */
    private List<StudyTestQuestionEntity> questionEntities = new ArrayList<>();


    public float getOverall() {
        return overall;
    }

    public void setOverall(float overall) {
        this.overall = overall;
    }

    public String getCompleted_at() {
        return completed_at;
    }

    public void setCompleted_at(String completed_at) {
        this.completed_at = completed_at;
    }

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



    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ContentPara> getContentParas() {
        return contentParas;
    }

    /**
     * Replaces the list reference; passing null makes later getContentParas calls return null.
     */
    public void setContentParas(List<ContentPara> contentParas) {
        this.contentParas = contentParas;
    }




    public Map<String, SentenceInsertionPoint> getSentenceInsertionPoints() {
        return sentenceInsertionPoints;
    }

    public void setSentenceInsertionPoints(Map<String, SentenceInsertionPoint> sentenceInsertionPoints) {
        this.sentenceInsertionPoints = sentenceInsertionPoints;
    }

    public Map<String, HighlightSpan> getHighlightSpans() {
        return highlightSpans;
    }

    public void setHighlightSpans(Map<String, HighlightSpan> highlightSpans) {
        this.highlightSpans = highlightSpans;
    }

    public List<StudyTestQuestionEntity> getQuestionEntities() {
        return questionEntities;
    }

    /**
     * Appends with no duplicate or null check, so the same question can be added twice.
     */
    public void addQuestionEntities(StudyTestQuestionEntity questionEntitie) {
       this.questionEntities .add(questionEntitie);
    }

    /**
     * One paragraph of the passage with its own markers and display flags; its maps are separate
     * from the outer ones, so a marker put in one is not seen in the other.
     */
    public  static class  ContentPara implements Serializable{
        private String    content;//Tag: Element content.
        private String    currentSentenceInsertionPoint;
        private String    currentHighlightSpan;
        /**
         * A LinkedHashMap keeps insertion points in the order they were put, so iteration visits
         * them in that order; a map of another type passed to the setter may not keep it.
         */
        private Map<String,SentenceInsertionPoint> sentenceInsertionPoints = new LinkedHashMap<>();
        private Map<String,HighlightSpan> highlightSpans = new HashMap<>();//Highlight span
        /**
         * Boolean with an is prefix, so its accessors are isShowArrow and setShowArrow;
         * isShowInsert below follows the same pattern.
         */
        private boolean isShowArrow;
        private List<Emphasis> emphasises = new ArrayList<>();
        private boolean    isShowInsert;
        private String frameType;
        private String mediaRef;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCurrentSentenceInsertionPoint() {
            return currentSentenceInsertionPoint;
        }

        public void setCurrentSentenceInsertionPoint(String currentSentenceInsertionPoint) {
            this.currentSentenceInsertionPoint = currentSentenceInsertionPoint;
        }

        public String getCurrentHighlightSpan() {
            return currentHighlightSpan;
        }

        public void setCurrentHighlightSpan(String currentHighlightSpan) {
            this.currentHighlightSpan = currentHighlightSpan;
        }

        public Map<String, SentenceInsertionPoint> getSentenceInsertionPoints() {
            return sentenceInsertionPoints;
        }

        public void setSentenceInsertionPoints(Map<String, SentenceInsertionPoint> sentenceInsertionPoints) {
            this.sentenceInsertionPoints = sentenceInsertionPoints;
        }

        public Map<String, HighlightSpan> getHighlightSpans() {
            return highlightSpans;
        }

        public void setHighlightSpans(Map<String, HighlightSpan> highlightSpans) {
            this.highlightSpans = highlightSpans;
        }

        public boolean isShowArrow() {
            return isShowArrow;
        }

        public void setShowArrow(boolean showArrow) {
            isShowArrow = showArrow;
        }

        public List<Emphasis> getEmphasises() {
            return emphasises;
        }

        public void setEmphasises(List<Emphasis> emphasises) {
            this.emphasises = emphasises;
        }

        /**
         * Appends without checks; if setEmphasises was given null, this throws
         * NullPointerException.
         */
        public void addEmphasises(Emphasis emphasises) {
            this.emphasises .add(emphasises);
        }

        public boolean isShowInsert() {
            return isShowInsert;
        }

        public void setShowInsert(boolean showInsert) {
            isShowInsert = showInsert;
        }

        public String getFrameType() {
            return frameType;
        }

        public void setFrameType(String frameType) {
            this.frameType = frameType;
        }

        public String getMediaRef() {
            return mediaRef;
        }

        public void setMediaRef(String mediaRef) {
            this.mediaRef = mediaRef;
        }
    }

    /**
     * Plain holder whose public fields are set by the constructor and stay writable; the map key
     * used to store it is chosen by the caller and is not checked against id.
     */
    public static class SentenceInsertionPoint implements Serializable {
        public String  id;
            public int index;
        public String sentence;
        public SentenceInsertionPoint(String id, int index, String sentence){
            this.id = id;
            this.index = index;
            this.sentence = sentence;
        }

    }
    /**
     * Same shape as SentenceInsertionPoint but a separate type, so the two kinds of marker cannot
     * be mixed in one typed map.
     */
    public static class HighlightSpan implements Serializable {
        public String  id;
        public int index;
        public String sentence;
        public HighlightSpan(String id, int index, String sentence){
            this.id = id;
            this.index = index;
            this.sentence = sentence;
        }

    }


}
