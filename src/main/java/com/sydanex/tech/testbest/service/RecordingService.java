package com.sydanex.tech.testbest.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;

import com.sydanex.tech.testbest.constant.Constant;

/**
 * Records the microphone into the file named by the RECORD_PATH extra (AAC in an MPEG-4
 * container) until the service is stopped. A new start ends the running recording first.
 */
public class RecordingService extends Service {

    private MediaRecorder mRecorder;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Whatever is recording is finished and released before a new recording starts; an intent
        // without a path only stops.
        stopRecording();
        String path = intent == null ? null : intent.getStringExtra(Constant.RECORD_PATH);
        if (path != null) {
            startRecording(path);
        }
        // Not sticky, so the system does not restart the service to resume a recording after the
        // process is killed.
        return START_NOT_STICKY;
    }

    private void startRecording(String path) {
        mRecorder = new MediaRecorder();
        try {
            // The setters must run in this order (source, format, encoder, file) before prepare,
            // or MediaRecorder throws.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(path);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the recorder is released and cleared, so stopRecording later skips
            // it.
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void stopRecording() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when nothing was recorded yet (a very short recording)
                e.printStackTrace();
            }
            // Release runs even when stop threw, so the microphone is always freed.
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    public void onDestroy() {
        stopRecording();
        super.onDestroy();
    }
}
