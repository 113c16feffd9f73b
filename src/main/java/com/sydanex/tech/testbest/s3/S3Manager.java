package com.sydanex.tech.testbest.s3;

import android.util.Base64;

import com.sydanex.tech.testbest.net.RequestListener;
import com.sydanex.tech.testbest.util.FileUtil;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Uploads answer files (speaking recordings, writing text) to the upload URL the server hands out
 * for them (POST /api/question_sets/urls), with a plain HTTP PUT of the bytes.
 */
public class S3Manager {

    /**
     * Progress is reported once per 8 KB chunk.
     */
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * 20 seconds, used for both connecting and reading the answer.
     */
    private static final int TIMEOUT = 20000;

    /**
     * Turns a hex MD5 into its Content-MD5 form, the Base64 of the 16 digest bytes.
     *
     * @return "" for "" or for text that is not hex
     */
    public static String md5Encode(String hexMd5) {
        // Each byte needs two hex digits, so an odd length cannot be valid.
        if (hexMd5 == null || hexMd5.length() == 0 || hexMd5.length() % 2 != 0) {
            return "";
        }
        try {
            byte[] bytes = new byte[hexMd5.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                // Parses two digits at a time: "ff" gives 255, which the cast stores as the byte
                // -1 with the same bits.
                bytes[i] = (byte) Integer.parseInt(hexMd5.substring(2 * i, 2 * i + 2), 16);
            }
            // NO_WRAP keeps the value on one line, as a header needs. A 16-byte digest gives 24
            // characters.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * The upload URL is used as it is for the later GET of the answer, so no other signed URL is
     * needed.
     */
    public static String getAnswerPresignedUrl(String url, String contentMd5) {
        return url;
    }

    /**
     * Uploads a recording. Blocks until the server answers.
     *
     * @return null when the upload succeeded, else an error message
     */
    public static String putS3Object(String url, int uid, String fileName, File file,
                                     RequestListener<String> listener) {
        byte[] body;
        try {
            // The whole file is read into memory, because the MD5 header must be sent before the
            // body.
            body = FileUtil.fileConvertByte(file);
        } catch (Exception e) {
            e.printStackTrace();
            return "cannot read " + file;
        }
        return put(url, "audio/mp4", body, listener);
    }

    /**
     * Uploads a text answer as UTF-8. Blocks until the server answers.
     *
     * @return null when the upload succeeded, else an error message
     */
    public static String putS3Object(String url, int uid, String fileName, String content,
                                     RequestListener<String> listener) {
        byte[] body;
        try {
            // Java always supports UTF-8, so this catch is reached only for null content.
            body = content.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "no answer text";
        }
        return put(url, "text/plain; charset=utf-8", body, listener);
    }

    /**
     * PUTs the body to url and reports the bytes sent through listener.inProgress.
     */
    private static String put(String url, String contentType, byte[] body, RequestListener<String> listener) {
        // Checked before any connection is opened; the body has already been read by then.
        if (url == null || url.length() == 0) {
            return "no upload url";
        }
        HttpURLConnection connection = null;
        try {
            // The digest covers the whole body and is taken before connecting, because the header
            // goes out before the body.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(body);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // also sets Content-Length
            connection.setFixedLengthStreamingMode(body.length);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setRequestProperty("Content-MD5", Base64.encodeToString(md5, Base64.NO_WRAP));
            OutputStream out = connection.getOutputStream();
            int sent = 0;
            // Do-while, so an empty body still makes one zero-length write and one progress call
            // of 0 of 0.
            do {
                int length = Math.min(BUFFER_SIZE, body.length - sent);
                out.write(body, sent, length);
                sent += length;
                // Called on the uploading thread, not posted to the main thread.
                listener.inProgress(sent, body.length, null);
            } while (sent < body.length);
            out.close();
            // Blocks until the server answers. Any code outside 200–299 is reported with its
            // number.
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                return null;
            }
            return "upload failed with HTTP " + code;
        } catch (Exception e) {
            e.printStackTrace();
            return "upload failed: " + e;
        } finally {
            // connection stays null when the digest or the URL fails before opening.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
