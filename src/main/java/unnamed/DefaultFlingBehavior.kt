/*
 * Runs a decay animation from 0 at the fling velocity and passes each frame's change in position
 * to scrollBy. It stops early when the container takes noticeably less than it was offered, and
 * returns the velocity still left at that point.
 */
package unnamed

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.animateDecay
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollScope
import kotlin.jvm.internal.Ref.FloatRef

class DefaultFlingBehavior(val flingDecay: DecayAnimationSpec<Float>) : FlingBehavior {
    override suspend fun ScrollScope.performFling(element: Float): Float {
        var velocity: Float = element
        // A velocity of magnitude 1 or less skips the animation and is returned unchanged.
        if (Math.abs(velocity) > 1f) {
            val velocityLeft = FloatRef()
            velocityLeft.element = velocity
            val lastValue = FloatRef()
            AnimationState(initialValue = 0f, initialVelocity = velocity).animateDecay(this@DefaultFlingBehavior.flingDecay) {
                // This is the distance moved since the previous frame: a value of 30 after 12
                // gives a delta of 18.
                val i = this.value - lastValue.element
                val consumed = scrollBy(i)
                lastValue.element = this.value
                velocityLeft.element = this.velocity
                // A gap above 0.5 means the scroll hit a limit, such as offering 18 and consuming
                // 10. Cancelling ends the decay so the velocity left over can be returned.
                if (Math.abs(i - consumed) > 0.5f) {
                    this.cancelAnimation()
                }
            }
            // This holds the velocity of the last frame that ran, whether the decay finished or
            // was cancelled.
            velocity = velocityLeft.element
        }
        return velocity
    }
}
