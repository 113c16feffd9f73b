package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.db.AppDataCacheDb;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudyReadingEntity;
import com.sydanex.tech.testbest.entity.StudyTestQuestionEntity;
import com.sydanex.tech.testbest.event.ComputTestTimeEvent;
import com.sydanex.tech.testbest.interactor.StudyReadingInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.service.ComputTimeService;
import com.sydanex.tech.testbest.util.FileUtil;
import com.sydanex.tech.testbest.util.JsonUtil;
import com.sydanex.tech.testbest.util.TimeUtils;
import com.sydanex.tech.testbest.view.IStudyReadingView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives one reading passage in a practice test: loading and parsing it, question navigation,
 * passage highlighting, skips, timing and saving progress to the app cache.
 */
public class StudyReadingPresenter implements IBasePresenter {

    protected IStudyReadingView mView;
    private StudyReadingInteractor mInteractor;
    private StudyEntity mStudyEntity;
    private StudyReadingEntity studyReading;
    private List<StudyReadingEntity.ContentPara> contentParas;
    private List<StudyTestQuestionEntity> questionEntities;
    private  PracticeTestEntity mPracticeTestEntity;
    //进入练习时所在的那一篇
    private  int mReadingIndex;
    //初始索引
    private int mCurrentQuestion;
    private Context mContext;
    private int mCompleteCount;
    private ComputTimeService mService;
    public static final int SLID_STATUS_BUTTON_SHOW = 1;
    public static final int SLID_STATUS_BUTTON_HIHE = 2;
    public static final int SLID_STATUS_QUESTION_SHOW = 3;
    public static final int SLID_STATUS_QUESTION_HIHE = 4;

    public StudyReadingPresenter(Context context, IStudyReadingView view) {
        contentParas = new ArrayList<>();
        questionEntities = new ArrayList<>();
        mCurrentQuestion = 0;
        mContext = context;
        mView = view;
        mInteractor = new StudyReadingInteractor();
        mService = new ComputTimeService();
    }

    public void parserIntentAndRequest(Intent intent){
        // With a practice test in the intent, the passage at READING_INDEX is opened at
        // READING_CURRENTINDEX. Without one, a reading set is requested from the server instead,
        // and the timer is never started.
        mPracticeTestEntity = (PracticeTestEntity)intent.getSerializableExtra("PRACTICE_TEST");
        mReadingIndex = intent.getIntExtra("READING_INDEX",0);
        mCurrentQuestion = intent.getIntExtra("READING_CURRENTINDEX",0);
        if(null!=mPracticeTestEntity){
            // READING_INDEX must be inside the study-readings list, or get throws.
            mStudyEntity = mPracticeTestEntity.getStudyReadings().get(mReadingIndex);
            studyReading = mStudyEntity.getReadingEntity();
            mPracticeTestEntity.setCurrentReadingIndex(mReadingIndex);
            mCompleteCount = mPracticeTestEntity.getReadingCompleteCount();
            mPracticeTestEntity.setCurrentReadingQuestionIndex(mCurrentQuestion);
            // The cache is saved before parsing so the stored entity already holds the new current
            // passage and question indexes.
            updataAppCache();
            parserReadingData(mStudyEntity);
            registerComputTimeEvent();
        }else{
            loadReadingQuestions(0,false);
        }
    }

    /**
     * 从本地缓存文件中获取试题数据，没有缓存时从网络加载
     * @param context
     * @param id   试题ID
     * @param CategoryName  试题分类
     */
    public void getStudyEntityFromCache(Context context,String id,String CategoryName,int index){
        // The two strings are joined as a file name. saveStudyEntity writes under id followed by
        // category, so the arguments must come in the same order.
        mStudyEntity = getStudyReadingEntity(context,id,CategoryName);
        if(null!=mStudyEntity){
            studyReading = mStudyEntity.getReadingEntity();
        }else{
            // Throws NumberFormatException if id is not a decimal integer.
            loadReadingQuestions(Integer.parseInt(id), true);
        }
        // When the load is asynchronous, studyReading is still null here, so the screen is filled
        // later by the request callback.
        if(null!=studyReading){
            mView.dismissLoading();
            contentParas = studyReading.getContentParas();
            questionEntities = studyReading.getQuestionEntities();
            mView.initializeDatas(studyReading);
        }
    }

    public void loadReadingQuestions(int question_set_id,boolean history)  {
        mView.showLoading("");
        if(!history){
            mInteractor.getStudyTest(mContext,"reading", new RequestListener<StudyEntity>() {
                @Override
                public void onSuccess(StudyEntity data,Object tag) {
                    // A null view means onDestroy already ran, so late callbacks are dropped.
                    if(null!=mView){
                        mStudyEntity = data;
                        parserReadingData(mStudyEntity);
                    }
                }

                @Override
                public void onError(TestBestException e,Object tag) {
                    if(null!=mView){
                        mView.dismissLoading();
                        String errMsg = e.getMessage();
                        if(TextUtils.isEmpty(errMsg)){
                            errMsg  = mContext.getString(R.string.net_work_error);
                        }
                        mView.showDialog(null,errMsg,mContext.getString(R.string.dialog_btn_ok),null);
                    }
                }
            });
        }else{
            mInteractor.getQuestionDtail(question_set_id,new RequestListener<StudyEntity>() {
                @Override
                public void onSuccess(StudyEntity data,Object tag) {
                    if(null!=mView){
                        mStudyEntity = data;
                        parserReadingData(mStudyEntity);
                    }
                }

                @Override
                public void onError(TestBestException e,Object tag) {
                    if(null!=mView){
                        mView.dismissLoading();
                        String errMsg = e.getMessage();
                        if(TextUtils.isEmpty(errMsg)){
                            errMsg  = mContext.getString(R.string.net_work_error);
                        }
                        mView.showDialog(null,errMsg,mContext.getString(R.string.dialog_btn_ok),null);
                    }
                }
            });
        }

    }

    private void parserReadingData(final StudyEntity studyEntity) {
        // A passage already parsed, for example carried in the intent, is shown directly with no
        // second parse.
        if(null!=studyReading){
            mView.dismissLoading();
            contentParas = studyReading.getContentParas();
            questionEntities = studyReading.getQuestionEntities();
            mView.initializeDatas(studyReading);
        }else{
            mInteractor.parserReadingData(studyEntity,new RequestListener<StudyReadingEntity>() {
                @Override
                public void onSuccess(StudyReadingEntity data,Object tag) {
                    if(null!=mView){
                        mView.dismissLoading();
                        studyReading = data;
                        studyEntity.setReadingEntity(studyReading);
                        contentParas = studyReading.getContentParas();
                        int questionSize = studyReading.getQuestionEntities().size();
                        // The check stops a division by zero for a passage with no questions.
                        if(questionSize>0){
                            for(int x=0;x<questionSize;x++){
                                // The 9 points of a passage are split evenly across its questions.
                                // For example, 12 questions get 0.75 each.
                                studyReading.getQuestionEntities().get(x).setScore(9*1.0f/questionSize);
                            }
                        }
                        questionEntities = studyReading.getQuestionEntities();

                        mView.initializeDatas(data);

                        // Saves the new scores and parsed passage into the cache. This does
                        // nothing when the test came from the network alone, since
                        // mPracticeTestEntity is then null.
                        updataAppCache();
                    }
                }

                @Override
                public void onError(TestBestException e,Object tag) {
                    if(null!=mView){
                        mView.dismissLoading();
                        String errMsg = e.getMessage();
                        if(TextUtils.isEmpty(errMsg)){
                            errMsg  = mContext.getString(R.string.net_work_error);
                        }
                        mView.showDialog(null,errMsg,mContext.getString(R.string.dialog_btn_ok),null);
                    }
                }
            });
        }
    }

    public StudyReadingEntity.ContentPara getItem(int position){
        StudyReadingEntity.ContentPara result = null;
        int size = contentParas.size();
        if(size!=0&&position>=0&&position<size){
            result = contentParas.get(position);
        }
        return result;
    }

    public List<StudyReadingEntity.ContentPara> getDatas(){
        return contentParas;
    }

    public StudyReadingEntity getStudyReading() {
        return studyReading;
    }

    public StudyEntity getStudyEntity() {
        return mStudyEntity;
    }

    /**
     * An out-of-range index is clamped to the first or last question and also moves
     * mCurrentQuestion. For example, index 15 with 12 questions gives question 11. With an empty
     * list it returns null and leaves the index unchanged.
     */
    public StudyTestQuestionEntity getQuestion(int index){
        StudyTestQuestionEntity result = null;
        int size = questionEntities.size();
        if(size==0){

        }else if(index<0){
            mCurrentQuestion = 0;
            result = questionEntities.get(mCurrentQuestion);
        }else if(index>=size){
            mCurrentQuestion = size-1;
            result = questionEntities.get(mCurrentQuestion);
        }else{
            result  =  questionEntities.get(index);
            mCurrentQuestion = index;
        }
        return result;
    }

    /**
     * Places the arrow on one paragraph only and clears highlights and insert points everywhere.
     * An out-of-range index changes nothing.
     */
    public void setShowArrow(int index){
        int size = contentParas.size();
        if(size!=0&&index>=0&&index<size){
            for(int x=0;x<size;x++){
                    contentParas.get(x).setShowArrow(x==index);
                    contentParas.get(x).setCurrentHighlightSpan(null);
                    contentParas.get(x).setShowInsert(false);
            }
            mView.notifyDataSetChanged();
            mView.smoothScrollToPosition(index,0);
        }
    }

    public void setShowInsertPoint(){
        int size = contentParas.size();
        if(size!=0){
            for(int x=0;x<size;x++){
                contentParas.get(x).setShowArrow(false);
                contentParas.get(x).setCurrentHighlightSpan(null);
                contentParas.get(x).setShowInsert(true);
            }
            mView.notifyDataSetChanged();
        }
    }

    /**
     * Every paragraph containing the key is marked, but the scroll goes to the last of them. When
     * no paragraph matches, all marks are just cleared.
     */
    public void setShowHighlight(String highlight){
        int size = contentParas.size();
        int currentSelectPosition = -1;;
        for(int x=0;x<size;x++){
            StudyReadingEntity.ContentPara para = contentParas.get(x);
            para.setShowArrow(false);
            para.setShowInsert(false);
            Map<String,StudyReadingEntity.HighlightSpan> hightlightSpanMap = para.getHighlightSpans();
            if(hightlightSpanMap.containsKey(highlight)){
                para.setCurrentHighlightSpan(highlight);
                currentSelectPosition = x;
            }else{
                para.setCurrentHighlightSpan(null);
            }
        }
        mView.notifyDataSetChanged();
        if(currentSelectPosition!=-1){
            mView.smoothScrollToPosition(currentSelectPosition,0);
        }
    }

    public void resetContentPara(){
        int size = contentParas.size();
        if(size!=0){
            for(int x=0;x<size;x++){
                contentParas.get(x).setShowArrow(false);
                contentParas.get(x).setShowInsert(false);
                contentParas.get(x).setCurrentHighlightSpan(null);
            }
            mView.notifyDataSetChanged();
        }
    }

    public int getQuestionOritentation(StudyTestQuestionEntity questionEntity ){
        // Returns 0 for the "passage" section class and 1 for any other class.
        return "passage".equals(questionEntity.getSectionClass())?0:1;
    }

    public PracticeTestEntity getPracticeTestEntity() {
        return mPracticeTestEntity;
    }

    public String getReadingTimeLimit(){
        return TimeUtils.getTestTimeLimit(mPracticeTestEntity.getReadingTimeLimit(),mPracticeTestEntity.getReadingTime());
    }

    public int getReadingIndex() {
        return mReadingIndex;
    }

    /**
     * 用户点击跳过时，将当前篇索引及当前题目索引添加至数组内
     */
    public void addSkipQuestion(){
        // Each skip saves the passage and question as a new entry. Skipping the same question
        // twice adds two entries.
        Map<String,Integer> skipQueation = new HashMap<>();
        skipQueation.put("readingIndex",mReadingIndex);
        skipQueation.put("currentQuestionIndex",mCurrentQuestion);
        mPracticeTestEntity.getSkipReadingTestQueation().add(skipQueation);
    }
    public boolean isHasSkipQueation(){
        return !mPracticeTestEntity.getSkipReadingTestQueation().isEmpty();
    }

    public void performSkip(){
        setCompleteReading();
        // Skips are replayed first in, first out. Throws if the queue is empty, so callers check
        // isHasSkipQueation first.
        Map<String,Integer> skipMap = mPracticeTestEntity.getSkipReadingTestQueation().remove(0);
        int readindIndex = skipMap.get("readingIndex");
        int currentQuestionIndex = skipMap.get("currentQuestionIndex");
        mView.startNewReadingActivity(mPracticeTestEntity,readindIndex,currentQuestionIndex);
    }

    public void setCompleteReading(){
        mPracticeTestEntity.setCompleteReading(true);
    }

    public boolean isPracticeDoen(){
        // True only on the last passage of the practice test.
        return mReadingIndex==(mPracticeTestEntity.getStudyReadings().size()-1);
    }

    public boolean isDone(){
        // Compares the 1-based question number against the question count from the study entity,
        // not the size of the parsed list.
        return getCurrentQuestion()+1==mStudyEntity.getNumber_of_questions();
    }

    public void updataAppCache(){
        if(null!=mPracticeTestEntity){
            mPracticeTestEntity.setCurrentReadingQuestionIndex(mCurrentQuestion);
            AppDataCacheDb appDataCacheDb = new AppDataCacheDb();
            // Only one practice-test cache entry is kept per user. Existing ones are deleted
            // before the entity is saved again as JSON.
            appDataCacheDb.deleteAllCache("protice_test", MyApplication.getApplication().getCurrentUser().getId());
            appDataCacheDb.addDataCache(mPracticeTestEntity.getId()+"",MyApplication.getApplication().getCurrentUser().getId(),"protice_test",mPracticeTestEntity.getName(), JsonUtil.objectTojson(mPracticeTestEntity));
        }
    }

    public int getCurrentQuestion() {
        return mCurrentQuestion;
    }

    public void setCurrentQuestion(int currentQuestion) {
        this.mCurrentQuestion = currentQuestion;
    }

    public void setPracticeCompleteAdd(){
        if(null!=mPracticeTestEntity){
            mPracticeTestEntity.setReadingCompleteCount( mPracticeTestEntity.getReadingCompleteCount()+1);
        }
    }

    public int getmCurrentSlidStatus() {
        return mCurrentSlidStatus;
    }

    public void setCurrentSlidStatus(int currentSlidStatus) {
        this.mCurrentSlidStatus = currentSlidStatus;
    }

    /**
     * The slide state starts with the button shown.
     */
    private int mCurrentSlidStatus = SLID_STATUS_BUTTON_SHOW;

    /**
     * 事件响应方法
     * 接收事件
     */
    @Subscribe
    public void onEventMainThread(ComputTestTimeEvent event){
        int type = event.getType();
        int time = event.getTime();
        if(null!=mPracticeTestEntity){
            // Each timer tick adds the elapsed time to the reading total and saves it, so time
            // spent survives leaving the screen.
            mPracticeTestEntity.setReadingTime(mPracticeTestEntity.getReadingTime()+time);
            updataAppCache();
            mView.setTimeLabel();
        }
    }

    /**
     * Registration happens only for the intent path that carries a practice test.
     */
    private void registerComputTimeEvent(){
        EventBus.getDefault().register(this);
        mService.startTimer(Constant.TYPE_READING,mContext);
    }

    private void unregisterComputTimeEvent(){
        EventBus.getDefault().unregister(this);
        mService.destoryTimer();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the EventBus and stops the timer even when registerComputTimeEvent
        // never ran.
        unregisterComputTimeEvent();
        mView = null;
    }

    /**
     * 保存试题数据到本地缓存
     * @param context
     */
    public void saveStudyEntity(Context context){
        FileUtil.writeStudy(context,mStudyEntity,mStudyEntity.getId()+mStudyEntity.getCategory());
    }

    public StudyEntity getStudyReadingEntity(Context context,String id,String CategoryName){
        return (StudyEntity)FileUtil.readStudy(context,id+CategoryName);
    }
}
