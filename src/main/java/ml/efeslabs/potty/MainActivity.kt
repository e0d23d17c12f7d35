package ml.efeslabs.potty

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Path
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {
    val path1 = Path() // path for the first part of the animation
    val path2 = Path() // path for the second part of the animation
    lateinit var animator1 : ObjectAnimator // objectanimator with path1
    lateinit var animator2 : ObjectAnimator // objectanimator with path2
    lateinit var activeAnimator: ObjectAnimator // active animator
    private var isAnimationPaused = false // say if the animation is paused or not
    private lateinit var sound : MediaPlayer // the looping water sound

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        sound = MediaPlayer.create(this, R.raw.water_sound) // creating the sound
        sound.setLooping(true) // loop the sound
        sound.start() // start the sound

        val shape = findViewById<View>(R.id.shape)

        // The float overload of Path.arcTo needs API 21. Below that no animator is created, so
        // activeAnimator stays uninitialized.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // setting up the animations
            // Both arcs lie on the oval centred at (500, 1100) with radii 500 and 600. path1 runs
            // from 150° back to 50°, across the bottom of the oval.
            path1.arcTo(0f, 500f, 1000f, 1700f, 150f, -100f, true) // first part of the animation
            // -310° is the same point as 50°, so path2 begins where path1 ends and sweeps 100°
            // back to 150°, making the motion a back-and-forth swing.
            path2.arcTo(0f, 500f, 1000f, 1700f, -310f, 100f, true) // second part of the animation

            // The path's x and y drive View.X and View.Y, so the view's top-left corner, not its
            // centre, follows the arc.
            animator1 = ObjectAnimator.ofFloat(shape, View.X, View.Y, path1).apply {
                duration = 5000
            }

            animator2 = ObjectAnimator.ofFloat(shape, View.X, View.Y, path2).apply {
                duration = 5000
            }

            setAnimation()
        } else {
            Log.d("Ma", "error")
        }

        shape.setOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View?) {
                val playing = sound.isPlaying()
                if(playing) { // if the sound is playing
                    sound.pause() // pause the sound
                } else if(playing == false) { // if the sound is paused
                    sound.start() // resume the sound
                }

                if(isAnimationPaused == false) { // if the animation is playing
                    activeAnimator.pause() // pause the animation
                    isAnimationPaused = true // indicate the animation is paused
                } else if (isAnimationPaused == true){ // if the animation is paused
                    activeAnimator.resume() // resume the animation
                    isAnimationPaused = false // indicate the animation is playing
                }
            }
        })

    }

    /**
     * Each animator's end starts the other, so the two halves alternate until the listeners are
     * removed.
     */
    private fun setAnimation() {
        animator1.start() // start the first animation
        activeAnimator = animator1 // set the first animator to be the active one

        animator1.addListener(object: Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                animator2.start() // when the first animation is finished start the second one
                activeAnimator = animator2 // set the second animator to be the active one
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
        animator2.addListener(object: Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                animator1.start() // when the second animation is finished start the first one
                activeAnimator = animator1  // set the first animator to be the active one
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
    }

    override fun onStop() {
        super.onStop()
        sound.pause() // pause the sound so it can be started again in onRestart
    }

    /**
     * onRestart only follows onStop, so this pairs with the pause there.
     */
    override fun onRestart() {
        super.onRestart()
        sound.start() // start the sound
    }

    override fun onDestroy() {
        super.onDestroy()
        sound.release() // release the sound
        // activeAnimator is set only when the API check in onCreate passed.
        if(::activeAnimator.isInitialized) {
            // cancel() also calls onAnimationEnd, which would otherwise start the other animator
            // again.
            activeAnimator.removeAllListeners() // so it does not start the other animator
            activeAnimator.cancel() // stop the animation
        }
    }
}
