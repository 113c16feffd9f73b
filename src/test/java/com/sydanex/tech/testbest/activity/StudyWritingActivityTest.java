/*
 * Covers the writing tile of the study screen and the parser behind writing tasks. The first test
 * loads the task, checks that blank input keeps Submit off and that the word count follows the
 * text, submits, and then finds both the posted set and the uploaded text on the server under the
 * user's id. The other test runs small XML fragments through WritingDataParser by way of a
 * temporary file, because the parser reads the set from its local file path.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.backend.BackendServer;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudyWritingEntity;
import com.sydanex.tech.testbest.parser.WritingDataParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** C3: a single writing task from the study screen. */
public class StudyWritingActivityTest extends StudyFlow {

    @Test
    public void writingTaskIsTypedCountedAndUploaded() {
        final int user = Integer.parseInt(signIn().getId());
        Activity study = open(StudyActivity.class, new Intent());
        click(study.findViewById(R.id.study_tile_writing));
        Activity writing = follow(study);
        final EditText editor = writing.findViewById(R.id.study_writing_edit);
        // The editor turns on only after the task loads, so this wait also covers the question
        // text checked next.
        waitFor(() -> editor.isEnabled());
        assertEquals("Some people think cities should ban cars.\nDiscuss both views and give your opinion.\n\n"
                + "Write at least 250 words.", ((TextView) writing.findViewById(R.id.study_writing_question)).getText().toString());
        TextView submit = writing.findViewById(R.id.study_writing_submit);
        assertTrue(shown(writing).contains("0 words"));

        // an empty or blank answer keeps Submit disabled
        assertFalse(submit.isEnabled());
        // Spaces and newlines alone do not count as an answer.
        editor.setText("   \n ");
        assertFalse(submit.isEnabled());

        String answer = "Cars should be banned in city centres.";
        editor.setText(answer);
        // Seven space-separated words: Cars, should, be, banned, in, city and centres.
        assertTrue(shown(writing).contains("7 words"));
        assertTrue(submit.isEnabled());
        click(submit);
        assertTrue(follow(writing) instanceof CategoryQuestionCompleteActivity);

        // Posting follows the completion screen, so the test idles and then polls the server.
        idle(600);
        waitFor(() -> server.submissions().stream().anyMatch(s -> s.user_id == user));
        BackendServer.Submission posted = server.submissions().stream().filter(s -> s.user_id == user).findFirst().get();
        assertEquals(401, posted.question_set_id);
        assertEquals("W401_Q1", posted.entries.get(0).uuid);
        BackendServer.Upload upload = server.uploads().stream().filter(u -> u.user_id == user).findFirst().get();
        // The upload holds the typed text itself, decoded here with the platform default charset.
        assertEquals(answer, new String(upload.bytes));
    }

    /**
     * Wraps one question-set member in the smallest assessmentItem document, writes it as UTF-8 to
     * a new temporary file and parses a set whose XML path points at that file.
     */
    private static StudyWritingEntity parse(String member) throws Exception {
        File xml = File.createTempFile("writing", ".xml");
        Files.write(xml.toPath(), ("<assessmentItem><question-set><question-set-member>" + member
                + "</question-set-member></question-set></assessmentItem>").getBytes(StandardCharsets.UTF_8));
        StudyEntity set = new StudyEntity();
        set.setXmlLocalFilePath(xml.getPath());
        return new WritingDataParser().parseWritingXml(set);
    }

    /** A task with only a question stem has it as its question; a figure with a caption is listed once. */
    @Test
    public void aStemAloneIsTheQuestionAndACaptionedFigureIsListedOnce() throws Exception {
        // With no essayQuestion present, the stem's paragraph becomes the question text.
        assertEquals("Write at least 250 words.",
                parse("<question-stem><para>Write at least 250 words.</para></question-stem>").getQuestion());
        // The figure holds both a caption paragraph and a media object, yet it yields exactly one
        // media entry.
        assertEquals(1, parse("<essayQuestion><essayTopic><stimulus><figure><para>Cars per day</para>"
                + "<mediaObject type=\"image.png\" mediaRef=\"401_fig.png\"/></figure></stimulus></essayTopic></essayQuestion>")
                .getMediaList().size());
    }
}
