/*
 * Gives the writing screens their question set and parsed content, reusing
 * StudyReadingInteractor's fetch, its resource download and its pool-to-main-thread parse step.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudyWritingEntity;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.parser.WritingDataParser;

import java.util.concurrent.Callable;

public class StudyWritingInteractor implements IBaseInteractor {

    public void getStudyTest(Context context, String type, RequestListener<StudyEntity> requestListener) {
        // type selects the writing category and the "type_xml" cache name.
        new StudyReadingInteractor().getStudyTest(context, type, requestListener);
    }

    public void parserWritingData(final StudyEntity studyEntity, RequestListener<StudyWritingEntity> requestListener) {
        StudyReadingInteractor.parse(new Callable<StudyWritingEntity>() {
            @Override
            public StudyWritingEntity call() {
                // Missing prompt resources are downloaded on the pool thread before the xml is
                // parsed, the same order that reading uses.
                StudyReadingInteractor.downloadResources(studyEntity);
                return new WritingDataParser().parseWritingXml(studyEntity);
            }
        }, requestListener);
    }

    @Override
    public void cancelRequest(Context context) {

    }
}
