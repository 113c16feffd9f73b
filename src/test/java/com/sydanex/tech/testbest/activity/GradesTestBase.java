/*
 * Seeds graded answers on the test server by calling its endpoints directly. Reading and listening
 * answers become score entries through entry. Speaking and writing answers go through answer,
 * which gets an upload URL and PUTs the bytes before returning an entry that points at the file.
 * All entries go out in one scores request, and every pending grade of the user is then graded.
 */
package com.sydanex.tech.testbest.activity;



import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydanex.tech.testbest.AppTestBase;
import com.sydanex.tech.testbest.backend.BackendServer;
import com.sydanex.tech.testbest.entity.UserInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * Seeds graded answers for the grade screens' tests: posts answers to the server's endpoints as
 * the app's submission flows send them (upload URL, PUT of the bytes, scores), then grades the
 * writing and speaking answers through the server's grader hook.
 */
public abstract class GradesTestBase extends AppTestBase {

    private static final String JSON = "application/json";
    /**
     * Uploaded as the writing answer's text and compared with the answer shown in
     * GradedQuestionDetailActivityTest.
     */
    static final String ESSAY = "Cars make cities loud, so I agree.";

    /**
     * Submits the given sets (101 reading, 201 listening, 301 speaking, 401 writing) as a practice
     * (testId null) or as test 42 with section times, and grades each new writing/speaking answer
     * with the four scores.
     */
    static void submitAndGrade(UserInfo user, Integer testId, double[] scores, int... setIds) throws Exception {
        JsonArray entries = new JsonArray();
        // Any id other than 101, 201 and 301 falls to default and is sent as writing answer
        // W401_Q1.
        for (int set : setIds) {
            switch (set) {
                case 101:
                    // Set 101 scores 1+1+0 of 3, a reading total of 2.
                    entries.add(entry(set, "R101_Q1", 1, 1));
                    entries.add(entry(set, "R101_Q2", 1, 1));
                    entries.add(entry(set, "R101_Q3", 0, 1));
                    break;
                case 201:
                    // Set 201 scores 1+2 of a possible 1+2.
                    entries.add(entry(set, "L201_Q1", 1, 1));
                    entries.add(entry(set, "L201_Q2", 2, 2));
                    break;
                case 301:
                    entries.add(answer(user, testId, set, "S301_Q1", "audio/mpeg", new byte[]{1, 2, 3}, 4));
                    entries.add(answer(user, testId, set, "S301_Q2", "audio/mpeg", new byte[]{4, 5, 6}, 4));
                    break;
                default:
                    entries.add(answer(user, testId, set, "W401_Q1", "text/plain",
                            ESSAY.getBytes(StandardCharsets.UTF_8), 5));
            }
        }
        JsonObject body = new JsonObject();
        body.add("scores", entries);
        if (testId == null) {
            call("POST", "/api/question_sets/scores", user, JSON, body.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            // These section times sum to 3700 s, the time used that the test detail shows.
            JsonObject times = JsonParser.parseString(
                    "{\"reading\":1000,\"listening\":500,\"speaking\":200,\"writing\":2000}").getAsJsonObject();
            body.add("times", times);
            call("POST", "/api/tests/" + testId + "/scores", user, JSON, body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Only grades still pending are graded, so answers graded by an earlier call keep their
        // scores; every new writing or speaking answer of the user gets the same four scores and
        // notes.
        for (BackendServer.Grade g : server.grades()) {
            if (String.valueOf(g.user_id).equals(user.getId()) && "pending".equals(g.status)) {
                server.grade(g.question_grade_id, scores, "Clear position.", "<p>Good.</p>", null, null);
            }
        }
    }

    /**
     * Builds the entry for an auto-scored answer: there is no file, so url, checksum and type are
     * empty, and score and possible go in as given.
     */
    private static JsonObject entry(int set, String uuid, double score, int possible) {
        JsonObject o = new JsonObject();
        o.addProperty("question_set_id", set);
        o.addProperty("uuid", uuid);
        o.addProperty("score", score);
        o.addProperty("url", "");
        o.addProperty("content_md5", "");
        o.addProperty("content_type", "");
        o.addProperty("possible", possible);
        return o;
    }

    /**
     * Uploads one answer file the way the app does and returns its score entry; the reply's upload
     * URL must carry a query string, since everything from the '?' on is cut off.
     */
    private static JsonObject answer(UserInfo user, Integer testId, int set, String uuid, String type, byte[] bytes,
                                     int possible) throws Exception {
        // One MD5 digest is sent in two encodings: 32 hex digits in the upload request and Base64
        // in the score entry.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(bytes);
        JsonObject r = new JsonObject();
        // 0 stands for no test when the answer belongs to a practice.
        r.addProperty("test_id", testId == null ? 0 : testId);
        r.addProperty("question_set_id", set);
        r.addProperty("uuid", uuid);
        // %032x restores the leading zeros that BigInteger drops, keeping the hex at 32 digits.
        r.addProperty("content_md5", String.format("%032x", new java.math.BigInteger(1, md5)));
        r.addProperty("content_type", type);
        JsonArray rs = new JsonArray();
        rs.add(r);
        JsonObject req = new JsonObject();
        req.add("resources", rs);
        String reply = call("POST", "/api/question_sets/urls", user, JSON, req.toString().getBytes(StandardCharsets.UTF_8));
        String url = JsonParser.parseString(reply).getAsJsonObject().getAsJsonArray("resources").get(0)
                .getAsJsonObject().get("url").getAsString();
        url = url.substring(0, url.indexOf('?'));
        // The PUT uses the path relative to the server's base URL, sends no token and carries the
        // answer's own content type.
        call("PUT", url.substring(server.baseUrl().length()), null, type, bytes);
        JsonObject o = new JsonObject();
        o.addProperty("question_set_id", set);
        o.addProperty("uuid", uuid);
        o.addProperty("url", url);
        o.addProperty("content_md5", Base64.getEncoder().encodeToString(md5));
        o.addProperty("content_type", type);
        o.addProperty("possible", possible);
        return o;
    }

    /** One request to the server as the user (null: no token). */
    static String call(String method, String path, UserInfo user, String type, byte[] body) {
        return http(method, path, user == null ? null : user.getToken(), type, body);
    }
}
