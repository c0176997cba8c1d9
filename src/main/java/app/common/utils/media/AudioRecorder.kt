package app.common.utils.media

import android.media.MediaRecorder

/**
 * Records the microphone to an AAC (m4a) file at filePath, stopping by itself after maxDuration ms
 * (0: no limit).
 */
class AudioRecorder(
    private val filePath: String,
    private val samplingRate: Int,
    private val encodingBitRate: Int,
    private val maxDuration: Int
) {
    private var recorder: MediaRecorder? = null

    /** Starts a new recording over the file; one already running is stopped first. */
    fun start() {
        stop()
        @Suppress("DEPRECATION")
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setAudioSamplingRate(samplingRate)
            setAudioEncodingBitRate(encodingBitRate)
            setMaxDuration(maxDuration)
            setOutputFile(filePath)
            prepare()
            start()
        }
    }

    /** Stops and releases the recording, if one was started. */
    fun stop() {
        val recorder = recorder ?: return
        this.recorder = null
        try {
            recorder.stop()
        } catch (e: RuntimeException) {
            // MediaRecorder throws when nothing was recorded yet, or once it has stopped itself at
            // maxDuration; the recorder is released either way.
        }
        recorder.release()
    }
}
