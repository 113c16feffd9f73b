package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sydanex.tech.testbest.AppTestBase;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.backend.BackendServer;
import com.sydanex.tech.testbest.entity.BaseEntity;
import com.sydanex.tech.testbest.entity.BaseQuestionEntity;
import com.sydanex.tech.testbest.entity.QuestionAnswer;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudySpeakingEntity;
import com.sydanex.tech.testbest.entity.StudyWritingEntity;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.interactor.StudyReadingInteractor;
import com.sydanex.tech.testbest.interactor.StudySpeakingInteractor;
import com.sydanex.tech.testbest.interactor.StudyWritingInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.util.FileUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the area-D tests share: a question set as a study screen holds it (fetched from the server
 * and parsed by the app's own interactors), answered through its entities as the study screens do,
 * and handed to the completion screen with the intent ActivityHelper builds at the end of a set.
 */
abstract class AnswerTestBase extends AppTestBase {


    /** The value an asynchronous call of the app delivers, waited for on the main looper. */
    static <T> T await(Consumer<RequestListener<T>> call) {
        // Holds Object, not T, because it takes either the result or the exception.
        final AtomicReference<Object> outcome = new AtomicReference<>();
        call.accept(new RequestListener<T>() {
            @Override
            public void onSuccess(T result, Object tag) {
                outcome.set(result);
            }

            @Override
            public void onError(TestBestException e, Object tag) {
                outcome.set(e);
            }
        });
        // A success with a null result leaves the reference empty, so the wait does not end on it.
        waitFor(() -> outcome.get() != null);
        // An error from the app fails the test, with the app's exception as the cause.
        if (outcome.get() instanceof TestBestException) {
            throw new AssertionError("the app's call failed", (Throwable) outcome.get());
        }
        @SuppressWarnings("unchecked")
        T result = (T) outcome.get();
        return result;
    }

    /** A question set as GET /api/question_sets/{id} gives it to the app. */
    static StudyEntity set(int id) {
        return await(l -> new StudyReadingInteractor().getQuestionDtail(id, l));
    }

    /** Picks the answers with these texts, and scores the question as QuestionLayout.verifyAnswers does. */
    static void pick(BaseQuestionEntity question, List<QuestionAnswer> answers, String... texts) {
        // Wrong picks subtract nothing: 2 correct picks at 0.5 each give 1.0.
        int correct = 0;
        for (QuestionAnswer answer : answers) {
            boolean picked = Arrays.asList(texts).contains(answer.getAnswer());
            // 1 marks a picked answer and -1 one left alone.
            answer.setStatus(picked ? 1 : -1);
            if (picked && answer.isCorrect()) {
                correct++;
            }
        }
        question.setCurrentScore(correct * question.getPerQueationScore());
    }

    /** The set's writing task, answered as StudyWritingPresenter.writingAnswerToFile stores it. */
    static StudyWritingEntity writing(StudyEntity set, String text) throws Exception {
        StudyWritingEntity writing = await(l -> new StudyWritingInteractor().parserWritingData(set, l));
        writing.setContent(text);
        // Writes UTF-8 to the path the entity names, where the upload reads it from.
        Files.write(new File(writing.getLocaFilePath()).toPath(), text.getBytes(StandardCharsets.UTF_8));
        return writing;
    }

    /** The set's speaking task, with these bytes standing for what the recorder wrote per prompt. */
    static StudySpeakingEntity speaking(StudyEntity set, byte[]... recordings) throws Exception {
        StudySpeakingEntity speaking = await(l -> new StudySpeakingInteractor().parserSpeakingData(set, l));
        // One recording per prompt; a different count fails here.
        assertEquals(recordings.length, speaking.getLocaFilePath().size());
        for (int i = 0; i < recordings.length; i++) {
            Files.write(new File(speaking.getLocaFilePath().get(i)).toPath(), recordings[i]);
        }
        return speaking;
    }

    /** Caches the answered set as a study screen does before the completion screen (saveStudyEntity). */
    static void saveStudy(StudyEntity set) {
        // The cache key is the id followed directly by the category, with no separator.
        String key = set.getId() + set.getCategory();
        FileUtil.writeStudy(MyApplication.getApplication(), set, key);
        // The write ends later, so waits until the set reads back.
        waitFor(() -> FileUtil.readStudy(MyApplication.getApplication(), key) != null);
    }

    /**
     * The completion screen as a study screen opens it at the end of a set, after the 500 ms it
     * waits before submitting.
     */
    static CategoryQuestionCompleteActivity complete(int type, StudyEntity set, BaseEntity answers) {
        // Any started Activity can open the screen; only the intent ActivityHelper builds matters.
        Activity study = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityHelper.startCategoryQuestionCompleteActivity(study, type, set, answers);
        CategoryQuestionCompleteActivity screen = (CategoryQuestionCompleteActivity) next(study);
        // Moves the main looper past the screen's 500 ms delay, so the submission starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return screen;
    }

    /** Waits until the screen's answers are accepted: its exit buttons enable on success only. */
    static void waitUploaded(CategoryQuestionCompleteActivity screen) {
        waitFor(() -> screen.findViewById(R.id.practice_set_complete_back_study).isEnabled());
    }

    /** The user's submission of the set, as the server holds it. */
    static BackendServer.Submission submission(int userId, int setId) {
        // Null when the user has no submission for the set.
        return server.submissions().stream().filter(s -> s.user_id == userId && s.question_set_id == setId)
                .findFirst().orElse(null);
    }

    /** The user's grade of the set, as the server holds it. */
    static BackendServer.Grade grade(int userId, int setId) {
        return server.grades().stream().filter(g -> g.user_id == userId && g.question_set_id == setId)
                .findFirst().orElse(null);
    }

    /** Submits a writing answer through the completion screen and returns its (pending) grade. */
    static BackendServer.Grade submitWriting(String text) throws Exception {
        int user = currentUserId();
        // The user must have no grade for set 401 yet, so this runs once per user.
        assertNull(grade(user, 401));
        StudyEntity set = set(401);
        waitUploaded(complete(4, set, writing(set, text)));
        return grade(user, 401);
    }

    /** Submits speaking recordings through the completion screen and returns the (pending) grade. */
    static BackendServer.Grade submitSpeaking(byte[]... recordings) throws Exception {
        int user = currentUserId();
        // Speaking is set 301 with type 3; writing is 401 with type 4.
        StudyEntity set = set(301);
        waitUploaded(complete(3, set, speaking(set, recordings)));
        return grade(user, 301);
    }

    /** The comment screen opened with the intent ActivityHelper builds for a grade from history. */
    static Activity openComment(boolean speaking, int questionGradeId) {
        Activity history = Robolectric.buildActivity(Activity.class).setup().get();
        if (speaking) {
            ActivityHelper.startTestSpeakCommentActivity(history, 1, questionGradeId, null);
        } else {
            ActivityHelper.startTestWriteCommentActivity(history, 1, questionGradeId, null);
        }
        return next(history);
    }

    /** Taps the positive button of the dialog on screen. */
    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.material_dialog_positive).performClick();
    }

    static BackendServer.User serverUser(int id) {
        // Throws when no such user exists on the server.
        return server.users().stream().filter(u -> u.id == id).findFirst().get();
    }

    /** Ends the session on the server, as a sign-out on another device does (POST /api/logout). */
    static void endSession(String token) {
        http("POST", "/api/logout", token, null);
    }


    static int currentUserId() {
        // The app keeps the id as a string; the server's ids are ints.
        return Integer.parseInt(MyApplication.getApplication().getCurrentUser().getId());
    }
}
