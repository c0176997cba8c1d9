/*
 * Drives the activity's voice recorder handler with show and hide messages and checks when each
 * callback answers. Auto mode records from show and manual mode from the record button. Either
 * mode answers with the duration and the Base64 recording once the limit passes in looper time.
 * Hide answers with the discarded result in every case except a manual show without a limit,
 * including before the microphone permission is granted.
 */
package com.fenrivel.base.voice.controller;

import android.Manifest;
import android.view.View;

import com.fenrivel.R;
import com.fenrivel.base.actions.RecordingCallback;
import com.fenrivel.base.activities.UIActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "voiceRecorder" through UIActivity's handler, as the Messages plugin calls it. The host's
 * MediaRecorder (Robolectric's) writes no file: the tests write what the microphone would have.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderTest {
    private static final byte[] SOUND = "m4a bytes".getBytes(StandardCharsets.UTF_8);
    /**
     * This is hide's answer when nothing is kept. It is compared as a whole string, so key order
     * and spacing matter.
     */
    private static final String DISCARDED = "{\"duration\":0,\"data\":\"\"}";
    private UIActivity activity;
    private File recording;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UIActivity.class).setup().get();
        // This is the path where the recorder's output is expected, built from the same two
        // integer resources. The tests write SOUND here, and assertRecorded checks that the file
        // is gone after the answer.
        recording = new File(activity.getCacheDir(), "Records/" + activity.getResources().getInteger(R.integer.SAMPLING_RATE)
                + "_" + activity.getResources().getInteger(R.integer.ENCODING_BIT_RATE) + ".m4a");
    }

    private RecordingCallback recorder(String message) throws Exception {
        RecordingCallback callback = new RecordingCallback();
        // The message becomes the sole element of the args array. A new callback for each call
        // keeps each message's answers apart.
        activity.handleVoiceRecorder(new JSONArray("[" + message + "]"), callback);
        return callback;
    }

    private void grant() {
        // The permissions are granted on the application, so the recorder finds them at show;
        // without this, show asks for the microphone instead.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void assertRecorded(int seconds, RecordingCallback callback) throws Exception {
        // Only the first result is read. Its data must be the Base64 of the file's bytes, and the
        // file must be deleted by then.
        JSONObject answer = new JSONObject(callback.results.get(0).getMessage());
        assertEquals(seconds, answer.getInt("duration"));
        assertEquals(Base64.getEncoder().encodeToString(SOUND), answer.getString("data"));
        assertFalse(recording.exists());
    }

    @Test
    public void autoRecordsOnShowAndAnswersAtTheLimitOrDiscardsOnHide() throws Exception {
        grant();
        RecordingCallback show = recorder("{\"action\":\"show\",\"type\":\"auto\",\"durationLimitSeconds\":2}");
        assertEquals(View.VISIBLE, activity.getRecordButton().getVisibility());
        // The file is written after show because the shadow MediaRecorder produces nothing. Idling
        // two seconds of looper time then reaches the limit and delivers the answer with duration
        // 2.
        Files.write(recording.toPath(), SOUND);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertRecorded(2, show);
        assertEquals(View.GONE, activity.getRecordButton().getVisibility());

        show = recorder("{\"action\":\"show\",\"type\":\"auto\",\"durationLimitSeconds\":5}");
        // Only one second of a five-second limit passes, so hide gets the discarded answer through
        // its own callback.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecordingCallback hide = recorder("{\"action\":\"hide\"}");
        assertEquals(DISCARDED, hide.results.get(0).getMessage());

        // without a limit nothing records, and hide discards
        show = recorder("{\"action\":\"show\",\"type\":\"auto\"}");
        hide = recorder("{\"action\":\"hide\"}");
        assertEquals(DISCARDED, hide.results.get(0).getMessage());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(show.results.isEmpty());
    }

    @Test
    public void manualRecordsFromTheButtonAndAnswersAtTheLimitOrDiscardsOnHide() throws Exception {
        grant();
        RecordingCallback show = recorder("{\"action\":\"show\",\"type\":\"manual\",\"durationLimitSeconds\":1}");
        assertEquals(View.VISIBLE, activity.getRecordButton().getVisibility());
        // Three seconds pass with no click and no answer arrives, so a manual limit counts from
        // the click, not from show.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(show.results.isEmpty());

        activity.getRecordButton().performClick();
        Files.write(recording.toPath(), SOUND);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertRecorded(1, show);

        show = recorder("{\"action\":\"show\",\"type\":\"manual\",\"durationLimitSeconds\":5}");
        activity.getRecordButton().performClick();
        RecordingCallback hide = recorder("{\"action\":\"hide\"}");
        assertEquals(DISCARDED, hide.results.get(0).getMessage());
        assertEquals(View.GONE, activity.getRecordButton().getVisibility());

        // without a limit the chat is only configured: nothing to answer
        recorder("{\"action\":\"show\",\"type\":\"manual\"}");
        hide = recorder("{\"action\":\"hide\"}");
        assertTrue(hide.results.isEmpty());
    }

    @Test
    public void showWithoutThePermissionAsksForIt() throws Exception {
        RecordingCallback show = recorder("{\"action\":\"show\",\"type\":\"auto\",\"durationLimitSeconds\":2}");

        // With no grant, show requests RECORD_AUDIO first, never shows the button and never
        // answers. Hide still answers as for a discarded recording.
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(show.results.isEmpty());
        assertEquals(View.GONE, activity.getRecordButton().getVisibility());
        assertEquals(DISCARDED, recorder("{\"action\":\"hide\"}").results.get(0).getMessage());
    }
}
