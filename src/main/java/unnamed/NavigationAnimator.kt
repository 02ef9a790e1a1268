package unnamed

import android.view.View
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

class NavigationAnimator {
    companion object {
        fun animateTranslationY(view: View, translationY: Float) {
            // Cancels a running animation first so two do not compete for translationY.
            view.animate().cancel()
            view.animate().translationY(translationY).setInterpolator(LinearOutSlowInInterpolator()).setDuration(300).start()
        }
    }
}
