/*
 * Describes one test question as a mutable data object that extends BaseQuestionEntity. It holds
 * labels, a sentence for a drag-and-insert box, drag sizes, a multiple-answer flag, explanations
 * for right and wrong answers, and links to the passage through a highlight id and a paragraph
 * number. It can point to another StudyTestQuestionEntity as its category question, so entries can
 * form a chain. Sub-questions and answers live in two lists that are only ever appended to, and
 * isShowInsertPoint derives a flag from the section class.
 */
package com.sydanex.tech.testbest.entity;

import java.util.ArrayList;
import java.util.List;

public class StudyTestQuestionEntity extends BaseQuestionEntity {
    private String contentItemName;
    private String difficulty;
    private String categoryName;
    private String sentence; //Tag: Drag and insert box
    private String sectionClass; //Tag: section class, e.g. passage
    private boolean draggable;//Tag: draggable
    /**
     * Width and height default to 0 until set; no unit is fixed here.
     */
    private int     draggableWidth;//Tag: draggable
    private int     draggableHeight;//Tag: draggable
    private boolean  multipleAnswer;//Tag: multiple answer
    private String correct_answer_explanation;
    private String error_answer_explanation;
    /**
     * Reference to another entity of the same type; it is null until set, and nothing stops it
     * from pointing back to this object.
     */
    private StudyTestQuestionEntity categoryStudyTestQuestion;
    /**
     * No setter exists, so this list keeps one instance and grows only through addQuestions, with
     * no duplicate check.
     */
    private  List<Question> questions = new ArrayList<>();
    private  String passageHighlightId;// highlightSpan id
    /**
     * Starts at -1 so an unset value differs from every paragraph number of zero or above; check
     * for -1 before using it as an index.
     */
    private int  passageArrow = -1;// paragraph no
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

    public int getPassageArrow() {
        return passageArrow;
    }

    public String getSectionClass() {
        return sectionClass;
    }

    public void setSectionClass(String sectionClass) {
        this.sectionClass = sectionClass;
    }

    public void setPassageArrow(int passageArrow) {
        this.passageArrow = passageArrow;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void addQuestions(Question question) {
        this.questions .add(question);

    }

    public String getPassageHighlightId() {
        return passageHighlightId;
    }

    public void setPassageHighlightId(String passageHighlightId) {
        this.passageHighlightId = passageHighlightId;
    }

    public List<QuestionAnswer> getAnswers() {
        return answers;
    }

    /**
     * Appends with no duplicate check; there is no setter, so the answers list is never replaced.
     */
    public void addAnswers(QuestionAnswer answers) {
        this.answers .add(answers);
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public int getDraggableHeight() {
        return draggableHeight;
    }

    public void setDraggableHeight(int draggableHeight) {
        this.draggableHeight = draggableHeight;
    }

    public int getDraggableWidth() {
        return draggableWidth;
    }

    public void setDraggableWidth(int draggableWidth) {
        this.draggableWidth = draggableWidth;
    }

    public boolean isMultipleAnswer() {
        return multipleAnswer;
    }

    public void setMultipleAnswer(boolean multipleAnswer) {
        this.multipleAnswer = multipleAnswer;
    }

    /**
     * True only when sectionClass equals "passage" exactly; with the literal on the left, a null
     * sectionClass gives false instead of throwing, and "Passage" also gives false.
     */
    public boolean isShowInsertPoint() {
       if ("passage".equals(sectionClass)){
           return true;
       }else {
           return false;
       }
    }

    public StudyTestQuestionEntity getCategoryStudyTestQuestion() {
        return categoryStudyTestQuestion;
    }

    public void setCategoryStudyTestQuestion(StudyTestQuestionEntity categoryStudyTestQuestion) {
        this.categoryStudyTestQuestion = categoryStudyTestQuestion;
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
