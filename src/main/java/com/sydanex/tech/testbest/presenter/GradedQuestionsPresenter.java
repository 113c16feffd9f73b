/*
 * Loads the graded questions for one exam and question type into a single list that is shared with
 * the view. loadGradedQuestions appends the server's results and hands the list over, addHeadData
 * inserts a type-0 item at the front, and getDatas filters the same list in place by category for
 * types 100 and 101. Because all of these change entities itself, the view sees each change
 * through the same list. Errors end loading and show a dialog with the server's message or the
 * generic network error text.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.GradedQuestionsEntity;
import com.sydanex.tech.testbest.interactor.GradedQuestionsInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.view.IGradedQuestionsView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GradedQuestionsPresenter implements IBasePresenter{

    private Context mContext;

    private IGradedQuestionsView mView;

    private GradedQuestionsInteractor mInteractor;

    // 当前测试的类型
    private int mQuestionType = -1;

    private String mExamid;

    private List<GradedQuestionsEntity.QuestionGrade> entities = new ArrayList<>();

    public GradedQuestionsPresenter(Context context, IGradedQuestionsView view, int qusType, String examid){

        this.mContext = context;

        this.mView = view;

        this.mQuestionType = qusType;

        this.mInteractor = new GradedQuestionsInteractor();

        this.mExamid = examid;
    }

    /**
     * 在列表头部插入一个类型为0的项
     */
    public void addHeadData(){

        // The head item is a bare QuestionGrade whose only field set is type 0.
        GradedQuestionsEntity.QuestionGrade entity = new GradedQuestionsEntity.QuestionGrade();
        entity.setType(0);
        entities.add(0, entity);
        mView.notifyDataSetChanged();
    }

    /**
     * 加载讲评问题的数据
     */
    public void loadGradedQuestions(){
        mView.showLoading("");

        mInteractor.getGradedQuestions(new RequestListener<GradedQuestionsEntity>() {

            @Override
            public void onSuccess(GradedQuestionsEntity data, Object tag) {
                if(mView != null) {
                    mView.dismissLoading();

                    if(data != null){
                        // Results are appended rather than replacing the list, so a head item
                        // added earlier stays first.
                        entities.addAll(data.getGrades());
                        mView.initializeDatas(entities);
                    }
                }
            }

            @Override
            public void onError(TestBestException e, Object tag) {
                if (mView != null) {
                    mView.dismissLoading();

                    String error = e.getMessage();
                    if (TextUtils.isEmpty(error)) {
                        error = mContext.getString(R.string.net_work_error);
                    }
                    mView.showDialog(null, error, mContext.getString(R.string.dialog_btn_ok), null);
                }
            }
        }, mQuestionType, mExamid);
    }

    /**
     * 按类型过滤：100 只保留 writing，101 只保留 speaking
     */
    public List<GradedQuestionsEntity.QuestionGrade> getDatas(){

        if(mQuestionType == 100){

            // Items are removed through the iterator, the way an ArrayList can drop elements while
            // being traversed without a ConcurrentModificationException.
            for(Iterator<GradedQuestionsEntity.QuestionGrade> ite = entities.iterator(); ite.hasNext();){
                GradedQuestionsEntity.QuestionGrade qd = ite.next();

                // Only items with a non-null category other than "writing" are removed; null items
                // and items with no category, such as the type-0 head item, stay. The removal is
                // permanent, so later calls return the already-filtered list.
                if(qd != null && qd.getCategory()!= null && !qd.getCategory().equals("writing")){
                    ite.remove();
                }
            }

            return entities;
        }else if(mQuestionType == 101){
            for(Iterator<GradedQuestionsEntity.QuestionGrade> ite = entities.iterator(); ite.hasNext();){
                GradedQuestionsEntity.QuestionGrade qd = ite.next();

                if(qd != null && qd.getCategory()!= null && !qd.getCategory().equals("speaking")){
                    ite.remove();
                }
            }

            return entities;
        }else{
            return entities;
        }
    }

    @Override
    public void onDestroy() {
        this.mView = null;
    }

    /**
     * 获取单独的Item
     */
    public GradedQuestionsEntity.QuestionGrade getItem(int position){

        int size = entities.size();

        // Returns null for any position outside the list, and for every position when it is empty.
        if(size == 0 || position < 0 || position >= size){
            return null;
        }

        return entities.get(position);
    }
}
