/*
 * Robolectric tests drive MainActivity through start, taps and lifecycle changes, checking that a
 * looping sound and a swinging shape start, pause and resume together. setUp runs before each
 * test: it fixes media timing and captures the player the activity creates into sound. Because of
 * that, sound can only be read after start has built the activity.
 */
package ml.efeslabs.potty

import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    lateinit var sound : MediaPlayer

    @Before
    fun setUp() {
        ShadowChoreographer.setPaused(true) // time moves only when a test idles the looper
        // Every media source reports a one-hour duration and no preparation delay, so the loop
        // never reaches its end within a test.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3600000, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> sound = player }
    }

    fun start() = Robolectric.buildActivity(MainActivity::class.java).setup()

    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun startLoopsTheSoundAndSwingsTheShape() {
        val activity = start().get()
        val shape = activity.findViewById<View>(R.id.shape)
        assertTrue(sound.isPlaying && sound.isLooping)
        idle(20)
        assertSame(activity.animator1, activity.activeAnimator)
        // Positions are checked within one pixel; animator1 leaves the shape near the start, and
        // after about 5 s animator2 has it near the far side.
        assertEquals(67f, shape.x, 1f)
        idle(5000)
        assertSame(activity.animator2, activity.activeAnimator)
        assertEquals(821f, shape.x, 1f)
        idle(20)
        idle(5100)
        assertSame(activity.animator1, activity.activeAnimator)
        assertEquals(67f, shape.x, 1f)
        assertTrue(activity.activeAnimator.isStarted)
    }

    @Test
    fun tapPausesBothAndTapAgainResumesBoth() {
        val shape = start().get().findViewById<View>(R.id.shape)
        idle(1000)
        shape.performClick()
        // The position right after the tap is the reference; it must stay equal through 3 s of
        // idling.
        val x = shape.x
        idle(3000)
        assertFalse(sound.isPlaying)
        assertEquals(x, shape.x)
        shape.performClick()
        idle(1000)
        assertTrue(sound.isPlaying)
        assertNotEquals(x, shape.x)
    }

    @Test
    fun leavingPausesTheSoundAndComingBackStartsIt() {
        val controller = start()
        controller.pause().stop()
        assertFalse(sound.isPlaying)
        controller.restart()
        assertTrue(sound.isPlaying)
        controller.pause().stop().destroy()
        // After destroy, the player should be released (END state) and no animator should still be
        // running.
        idle(6000)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).state)
        assertFalse(controller.get().activeAnimator.isStarted)
    }
}
