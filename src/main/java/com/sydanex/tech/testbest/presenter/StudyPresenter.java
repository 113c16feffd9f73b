package com.sydanex.tech.testbest.presenter;

import android.content.Context;

import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.interactor.StudyInteractor;
import com.sydanex.tech.testbest.view.IStudyView;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Picks which practice screen opens next for the current study test, based on whether the test's
 * local files exist and which sections are finished.
 */
public class StudyPresenter implements IBasePresenter {
    private IStudyView mView;
    private Context mContext;
    private StudyInteractor mInteractor;

    private PracticeTestEntity practiceTestEntity;

    public StudyPresenter(Context context, IStudyView view) {
        mContext = context;
        mView = view;
        mInteractor = new StudyInteractor();
    }



    /**
     * Must run before performStartTestActivity, which reads practiceTestEntity without a null
     * check.
     */
    public void loadCurrentStudyTest(){
        practiceTestEntity = mInteractor.getCurrentStudyTest();
        mView.initializeDatas(practiceTestEntity);
    }

    public void performStartTestActivity(){
        // While the test is uploading, no section screen opens; the test-complete screen is shown
        // instead.
        if(!practiceTestEntity.isUploading()){
            List<StudyEntity> studyReadings = practiceTestEntity.getStudyReadings();
            List<StudyEntity> studyListenings = practiceTestEntity.getStudyListenings();
            List<StudyEntity> studySpeakings = practiceTestEntity.getStudySpeakings();
            List<StudyEntity> studyWritings = practiceTestEntity.getStudyWritings();
            // Any missing reading XML sends the user to the practice-test screen instead of a
            // section, ending the method at the first gap found.
            for(StudyEntity entity:studyReadings){
                File file = new File(entity.getXmlLocalFilePath());
                if(!file.exists()){
                    mView.startPracticeTestActivity(practiceTestEntity);
                    return;
                }
            }

            for(StudyEntity entity:studyListenings){
                File file = new File(entity.getXmlLocalFilePath());
                if(!file.exists()){
                    mView.startPracticeTestActivity(practiceTestEntity);
                    return;
                }
                // Listening entries also need every attached resource file on disk, not only their
                // XML.
                List<StudyEntity.StudyTestResource> resources = entity.getResources();
                for(StudyEntity.StudyTestResource res:resources){
                    File resFile = new File(res.getLocaPath());
                    if(!resFile.exists()){
                        mView.startPracticeTestActivity(practiceTestEntity);
                        return;
                    }
                }
            }

            // Speaking entries are checked like listening ones: the XML and every resource must
            // exist.
            for(StudyEntity entity:studySpeakings){
                File file = new File(entity.getXmlLocalFilePath());
                if(!file.exists()){
                    mView.startPracticeTestActivity(practiceTestEntity);
                    return;
                }
                List<StudyEntity.StudyTestResource> resources = entity.getResources();
                for(StudyEntity.StudyTestResource res:resources){
                    File resFile = new File(res.getLocaPath());
                    if(!resFile.exists()){
                        mView.startPracticeTestActivity(practiceTestEntity);
                        return;
                    }
                }
            }
            // Writing entries need only their XML file.
            for(StudyEntity entity:studyWritings){
                File file = new File(entity.getXmlLocalFilePath());
                if(!file.exists()){
                    mView.startPracticeTestActivity(practiceTestEntity);
                    return;
                }
            }
            // Sections are tried in the fixed order reading, listening, speaking, writing. A
            // section counts as done only when it is complete and its skip queue is empty, so the
            // first section that is unfinished or still has skipped questions is opened.
            if(practiceTestEntity.isCompleteOverReading()&&practiceTestEntity.getSkipReadingTestQueation().isEmpty()){
                if(practiceTestEntity.isCompleteOverListening()&&practiceTestEntity.getSkipListeningTestQueation().isEmpty()){
                    if(practiceTestEntity.isCompleteOverSpeaking()&&practiceTestEntity.getSkipSpeakingTestQueation().isEmpty()){
                        // This is the only branch that reaches the test-complete screen from here:
                        // all four sections are complete and none has skipped questions left.
                        if(!practiceTestEntity.isCompleteOverWriting()||!practiceTestEntity.getSkipWritingTestQueation().isEmpty()){
                            mView.startPracticeTestWritingActivity(practiceTestEntity);
                        }else{
                            ActivityHelper.startTestCompleteActivity(mContext,practiceTestEntity);
                            return;
                        }
                    }else{
                        mView.startPracticeTestSpeakingActivity(practiceTestEntity);
                    }
                }else{
                    mView.startPracticeTestListeningActivity(practiceTestEntity);
                }
            }else{
                mView.startPracticeTestReadingActivity(practiceTestEntity);
            }
        }else{
            ActivityHelper.startTestCompleteActivity(mContext,practiceTestEntity);
        }

    }

    public PracticeTestEntity getPracticeTestEntity() {
        return practiceTestEntity;
    }

    @Override
    public void onDestroy() {
        mView = null;
    }
}
