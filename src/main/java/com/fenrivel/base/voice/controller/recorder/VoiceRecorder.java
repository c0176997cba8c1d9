package com.fenrivel.base.voice.controller.recorder;

import android.content.Context;

import com.fenrivel.R;

import com.fenrivel.base.voice.controller.listener.VoiceRecorderListener;
import com.fenrivel.base.voice.recorder.enums.EVoiceRecorderState;

import app.common.utils.helpers.FileHelper;
import logging.LogReader;
import app.common.utils.media.AudioRecorder;
import app.common.utils.timer.SecondsCountDownTimer;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

/**
 * Records voice to a file in the cache directory and reports the progress to a listener.
 */
public class VoiceRecorder
{
    /**
     * {@link FileHelper} object that reads the recording for the result sent back to js and deletes it afterwards !!!
     */
    private FileHelper fileHelper;

    /**
     * Listener that gets notified on certain events.
     */
    private VoiceRecorderListener listener;

    /**
     * Path of the recording file to be written to.
     */
    private String filePath;

    /**
     * Value of maximum recording duration.
     */
    private long maxDuration = 0;

    /**
     * Count down timer to be used for countering and updating the JS.
     */
    private SecondsCountDownTimer timer;

    /**
     * Count that hold the number of seconds past.
     */
    private int              elapsedSeconds = 0;
    /**
     * Writes to filePath, with the duration limit narrowed to int from maxRecordingDuration.
     */
    private AudioRecorder mediaRecorder;

    /**
     * Initializes the recorder and creates the directory for the recording
     * file beforehand. This the class constructor.
     *
     * @param context              {@link Context} used for the settings and the cache directory.
     * @param listener             {@link VoiceRecorderListener} that gets notified when
     *                             certain events happens regarding the recording.
     * @param maxRecordingDuration Maximum recording duration.
     */
    public VoiceRecorder(Context context, VoiceRecorderListener listener, long maxRecordingDuration)
    {
        this.listener     = listener;
        this.fileHelper = new FileHelper(context);

        maxDuration = maxRecordingDuration;

        // getting general settings !!!
        int samplingRate = context.getResources().getInteger(R.integer.SAMPLING_RATE);
        int encodingBitRate = context.getResources().getInteger(R.integer.ENCODING_BIT_RATE);

        // adding the path !!!
        filePath = context.getCacheDir().getAbsolutePath() + "/" + "Records" + "/" + samplingRate + "_" + encodingBitRate + ".m4a";

        // creating directory !!!
        createRecordsDirectory(context);

        // getting the recorder !!!
        mediaRecorder = new AudioRecorder(filePath, samplingRate, encodingBitRate, (int)maxRecordingDuration);
    }

    /**
     * Stops the recording and discards it. Sends back a json object with `data` as an empty string and the duration as 0.
     *
     * @param callback {@link CallbackContext} that receives the result or the error.
     */
    public void discard(CallbackContext callback)
    {
        // Order: the recorder stops, the listener gets IDLE, the timer is cancelled, then the
        // callback is answered. The listener must still be attached here.
        mediaRecorder.stop();

        listener.onStateChanged(EVoiceRecorderState.IDLE);

        if (timer != null)
        {
            timer.cancel();
        }

        try
        {
            JSONObject result = new JSONObject();
            // A duration of 0 with empty data tells the js side that nothing was kept. The file is
            // not deleted here.
            result.put("duration", 0);
            result.put("data", "");
            callback.success(result);
        }
        catch (Exception e)
        {
            callback.error(e.getLocalizedMessage());
            LogReader.debug(this, " Stop exception " + e.getLocalizedMessage());
        }
    }

    /**
     * Detach the listener reference from the current VoiceRecorder.
     */
    public void detachListener()
    {
        listener = null;
    }

    /**
     * Stops the recording, sends back a json object with the duration and the data of the recording and then deletes the file.
     *
     * @param callback {@link CallbackContext} that receives the result or the error.
     */
    public void stop(CallbackContext callback)
    {
        mediaRecorder.stop();

        listener.onStateChanged(EVoiceRecorderState.IDLE);

        if (timer != null)
        {
            timer.cancel();
        }

        try
        {
            JSONObject result = new JSONObject();
            result.put("duration", elapsedSeconds);
            // The file is read and encoded before it is deleted. The delete runs only after
            // success, so an encoding error leaves the file on disk.
            result.put("data", fileHelper.encode(filePath));
            callback.success(result);
            fileHelper.delete(filePath);
        }
        catch (Exception e)
        {
            callback.error(e.getLocalizedMessage());
            LogReader.debug(this, " Stop exception " + e.getLocalizedMessage());
        }
    }

    /**
     * Create the directory where the player will save the recording to, inside the app specific cache dir.
     *
     * @param context {@link Context} of the Activity.
     */
    public void createRecordsDirectory(Context context)
    {
        // Same folder as the one in filePath, so the two paths must change together.
        File soundsFolder = new File(context.getCacheDir().getAbsoluteFile() + "/" + "Records");

        if (!soundsFolder.exists())
        {
            soundsFolder.mkdir();

            LogReader.debug(context, "Creating directory for the voice records");
        }
    }

    /**
     * Starts the native recording and the count down timer that reports the progress to the listener.
     */
    public void start()
    {
        mediaRecorder.start();

        listener.onStateChanged(EVoiceRecorderState.RECORDING);

        // Cancels the timer from an earlier start so that only one countdown reports to the
        // listener.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }

        // Runs for maxDuration. stop reads elapsedSeconds, which these callbacks update, for the
        // "duration" field.
        timer = new SecondsCountDownTimer(maxDuration)
        {
            @Override
            public void onSecondTick(int secondsElapsed)
            {
                listener.onProgress(secondsElapsed * 1000, maxDuration);
                elapsedSeconds = secondsElapsed;
            }

            @Override
            public void onFinish()
            {
                listener.onFinished(maxDuration);
                elapsedSeconds++;
            }
        };
        timer.start();
    }
}
