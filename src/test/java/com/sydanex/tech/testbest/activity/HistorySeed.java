package com.sydanex.tech.testbest.activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydanex.tech.testbest.AppTestBase;
import com.sydanex.tech.testbest.backend.BackendServer;
import com.sydanex.tech.testbest.entity.UserInfo;

import java.nio.charset.StandardCharsets;

/** Seeds the server for the store and history tests with the requests the app's own flows send. */
final class HistorySeed {

    /**
     * Requests are sent with this user's token; the server is used for its base URL and grade
     * list.
     */
    private final BackendServer server;
    private final UserInfo user;

    HistorySeed(BackendServer server, UserInfo user) {
        this.server = server;
        this.user = user;
    }

    /** One practice submission of reading set 101 with the given score out of 3. */
    void reading(double score) {
        // The score is out of a possible 3 in a single entry.
        send("POST", "/api/question_sets/scores", "{\"scores\":[{\"question_set_id\":101,\"uuid\":\"R101_Q1\","
                + "\"score\":" + score + ",\"url\":\"\",\"content_md5\":\"\",\"content_type\":\"\",\"possible\":3}]}");
    }

    /** One practice answer of writing set 401 (uploaded first); returns its question_grade_id, pending. */
    int writing() {
        // Unlike GradesTestBase, no content_md5 is sent here.
        JsonObject urls = send("POST", "/api/question_sets/urls", "{\"resources\":[{\"question_set_id\":401,"
                + "\"uuid\":\"W401_Q1\",\"content_md5\":\"\",\"content_type\":\"text/plain\"}]}");
        // The query part is dropped; the score entry uses the bare URL.
        String url = urls.getAsJsonArray("resources").get(0).getAsJsonObject().get("url").getAsString()
                .split("\\?")[0];
        send("PUT", url.substring(server.baseUrl().length()), "Cars make cities loud.");
        JsonObject ids = send("POST", "/api/question_sets/scores", "{\"scores\":[{\"question_set_id\":401,"
                + "\"uuid\":\"W401_Q1\",\"url\":\"" + url + "\",\"content_md5\":\"\",\"content_type\":\"text/plain\","
                + "\"possible\":5}]}");
        // The reply has one submission id per entry; the grade is matched by it, and get() throws
        // when no grade exists.
        int submission = ids.getAsJsonArray("submission_ids").get(0).getAsInt();
        return server.grades().stream().filter(g -> g.submission_id == submission).findFirst().get()
                .question_grade_id;
    }

    /** A graded writing answer (the grader's call), returning its question_grade_id. */
    int gradedWriting() {
        int grade = writing();
        // Four criteria of 1.5 each, 6.0 in total.
        server.grade(grade, new double[] {1.5, 1.5, 1.5, 1.5}, "Clear.", "<p>Good.</p>", null, null);
        return grade;
    }

    /** A graded writing answer whose comment the user unlocks with one of their credits. */
    void creditUse() {
        int grade = gradedWriting();
        // Each call spends one credit, so callers grant enough first (21 for 21 uses); at a
        // balance of 0 the server refuses it.
        send("POST", "/api/users/" + user.getId() + "/credits", "{\"question_grade_id\":" + grade
                + ",\"question_set_id\":401,\"uuid\":\"W401_Q1\"}");
    }

    /** Practice test 42 submitted with reading 3/3 and listening 1/2; no graded section, so graded at once. */
    void test42() {
        // Reading is 3 of 3 and listening 1 of 2, with zero time for the sections not taken.
        send("POST", "/api/tests/42/scores", "{\"scores\":["
                + "{\"test_id\":42,\"question_set_id\":101,\"uuid\":\"R101_Q1\",\"score\":3,\"url\":\"\","
                + "\"content_md5\":\"\",\"content_type\":\"\",\"possible\":3},"
                + "{\"test_id\":42,\"question_set_id\":201,\"uuid\":\"L201_Q1\",\"score\":1,\"url\":\"\","
                + "\"content_md5\":\"\",\"content_type\":\"\",\"possible\":2}],"
                + "\"times\":{\"reading\":600,\"listening\":300,\"speaking\":0,\"writing\":0}}");
    }

    /** A pre-pay order as the store's pay button makes it; returns the order id (NOTPAY). */
    String order(int productId) {
        return send("POST", "/api/order/pay/" + productId + "/1", "{\"paytype\":1}").get("order_id").getAsString();
    }

    /**
     * Upload paths get text/plain, everything else JSON. Every reply, including the PUT's, must
     * parse as a JSON object.
     */
    private JsonObject send(String verb, String path, String body) {
        return JsonParser.parseString(AppTestBase.http(verb, path, user.getToken(),
                path.startsWith("/uploads/") ? "text/plain" : "application/json",
                body.getBytes(StandardCharsets.UTF_8))).getAsJsonObject();
    }
}
