/*
 * Gives the speaking screens their question set and parsed content, reusing StudyReadingInteractor
 * both for the fetch and for the pool-to-main-thread parse step.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudySpeakingEntity;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.parser.SpeakingDataParser;

import java.util.concurrent.Callable;

public class StudySpeakingInteractor implements IBaseInteractor {

    public void getStudyTest(Context context, String type, RequestListener<StudyEntity> requestListener) {
        // The category in type decides which sets the server returns and the xml cache name.
        new StudyReadingInteractor().getStudyTest(context, type, requestListener);
    }

    public void parserSpeakingData(final StudyEntity studyEntity, RequestListener<StudySpeakingEntity> requestListener) {
        // No downloadResources call is made here; the speaking media paths were set by
        // getStudyEntity.
        StudyReadingInteractor.parse(new Callable<StudySpeakingEntity>() {
            @Override
            public StudySpeakingEntity call() {
                return new SpeakingDataParser().parseSpeakingXml(studyEntity);
            }
        }, requestListener);
    }

    @Override
    public void cancelRequest(Context context) {

    }
}
