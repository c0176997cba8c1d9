package app.common.utils.timer

import android.os.CountDownTimer

/**
 * Counts down millisInFuture, telling the seconds elapsed once a second (from 0, at start) and
 * calling onFinish at the end. Runs on the looper of the thread that creates it.
 */
abstract class SecondsCountDownTimer(private val millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {

    abstract fun onSecondTick(elapsedSeconds: Int)

    final override fun onTick(millisUntilFinished: Long) {
        onSecondTick(((millisInFuture - millisUntilFinished + 500) / 1000).toInt())
    }
}
