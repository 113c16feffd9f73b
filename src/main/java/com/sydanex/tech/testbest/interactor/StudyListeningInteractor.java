/*
 * Gives the listening screens their question set and its parsed content. Fetching is delegated to
 * StudyReadingInteractor, and graded-question detail uses its static getStudyEntity with the
 * listening xml cache name. Parsing runs through StudyReadingInteractor.parse, so it happens on
 * the pool and is delivered on the main thread.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;

import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudyListeningEntity;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.sydanex.tech.testbest.parser.ListeningDataParser;
import com.sydanex.tech.testbest.util.FileUtil;

import java.util.concurrent.Callable;

public class StudyListeningInteractor implements IBaseInteractor {

    public void getStudyTest(Context context, String type, RequestListener<StudyEntity> requestListener) {
        // The category string in type picks the listening sets; the xml cache name is derived from
        // it.
        new StudyReadingInteractor().getStudyTest(context, type, requestListener);
    }

    public void getQuestionDtail(int questionSetId, RequestListener<StudyEntity> requestListener) {
        // The question set id is put into the detail URL as text, and the xml is cached under
        // FileUtil.LISTENING_XML plus the set id.
        StudyReadingInteractor.getStudyEntity(String.format(UrlConstant.GRADES_QUESTIONS_DETAIL_URL, "" + questionSetId),
                null, FileUtil.LISTENING_XML, requestListener);
    }

    public void parserListeningData(final StudyEntity studyEntity, RequestListener<StudyListeningEntity> requestListener) {
        // Unlike reading and writing, this parser does not call downloadResources first, so media
        // files are not fetched here.
        StudyReadingInteractor.parse(new Callable<StudyListeningEntity>() {
            @Override
            public StudyListeningEntity call() {
                return new ListeningDataParser().parseListeningXml(studyEntity);
            }
        }, requestListener);
    }

    @Override
    public void cancelRequest(Context context) {

    }
}
