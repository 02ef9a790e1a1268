/*
 * Plays the sounds bundled as app assets and a repeating vibration for alerts. It keeps one
 * MediaPlayer for each of three channels: a general tone, a one-shot new-trip sound and an alarm.
 * Each play call stops and releases that channel's previous player before createPlayer builds and
 * starts the next one. Errors from the media and vibration calls are swallowed, so an alert call
 * never throws to its caller.
 */
package unnamed

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Vibrator

object AlertPlayer {

    private var tonePlayer: MediaPlayer? = null
    private var newTripPlayer: MediaPlayer? = null
    private var alarmPlayer: MediaPlayer? = null
    private var vibrator: Vibrator? = null

    /**
     * The pattern waits 0 ms, vibrates for 500 ms, then pauses for 3000 ms. Repeat index 0, passed
     * below, loops it until stopVibration cancels it.
     */
    private val VIBRATION_PATTERN = longArrayOf(0, 500, 3000)

    /**
     * Any earlier vibration is cancelled first. No vibration starts when the device has no
     * vibrator or the ringer is set to silent.
     */
    fun vibrate(context: Context) {
        try {
            stopVibration()
            vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            val v = vibrator ?: return
            if (v.hasVibrator() &&
                (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).ringerMode != AudioManager.RINGER_MODE_SILENT
            ) {
                v.vibrate(VIBRATION_PATTERN, 0)
            }
        } catch (_: Throwable) {
        }
    }

    fun stopVibration() {
        vibrator?.cancel()
        vibrator = null
    }

    fun prepareAudio(context: Context) {
        // Does nothing.
    }

    /**
     * Plays the named asset at full volume. Preparation runs synchronously and playback starts
     * before the player is returned. A missing asset throws here, and the callers catch it.
     */
    private fun createPlayer(context: Context, name: String, loop: Boolean = true): MediaPlayer {
        val player = MediaPlayer()
        val fd = context.assets.openFd(name)
        player.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
        fd.close()
        player.setVolume(1.0f, 1.0f) // fixed volume
        player.isLooping = loop
        player.prepare()
        player.start()
        return player
    }

    fun playTone(context: Context, toneIndex: Int) {
        try {
            prepareAudio(context)
            stopTone()
            // For example, toneIndex 3 plays "3.mp3", which loops until stopTone is called.
            tonePlayer = createPlayer(context, "$toneIndex.mp3")
        } catch (_: Throwable) {
        }
    }

    fun playNewTripTone(context: Context) {
        try {
            // The new-trip sound is skipped while a general tone is playing, so the two never
            // overlap.
            if (tonePlayer?.isPlaying == true) return
        } catch (_: Throwable) {
        }
        try {
            prepareAudio(context)
            stopNewTripTone()
            newTripPlayer = createPlayer(context, "new_trip_4.mp3", loop = false)
        } catch (_: Throwable) {
        }
    }

    fun playIndexedTone(context: Context, toneIndex: Int) {
        try {
            prepareAudio(context)
            stopTone()
            tonePlayer = createPlayer(context, "$toneIndex.mp3", loop = false)
        } catch (_: Throwable) {
        }
    }

    fun playAlarm(context: Context, loop: Boolean = true) {
        try {
            stopAlarm()
            alarmPlayer = createPlayer(context, "12.mp3", loop = loop)
        } catch (_: Throwable) {
        }
    }

    /**
     * Errors from stop or release are ignored, and the field is cleared in every case so the next
     * playAlarm starts fresh.
     */
    fun stopAlarm() {
        try {
            alarmPlayer?.stop()
            alarmPlayer?.release()
        } catch (_: Throwable) {
        }
        alarmPlayer = null
    }

    fun stopTone() {
        try {
            tonePlayer?.stop()
            tonePlayer?.release()
        } catch (_: Throwable) {
        }
        tonePlayer = null
    }

    fun stopNewTripTone() {
        try {
            newTripPlayer?.stop()
            newTripPlayer?.release()
        } catch (_: Throwable) {
        }
        newTripPlayer = null
    }
}
