/*
 * Shows a full-screen, non-cancelable banner dialog that loads an image or animated GIF with Glide
 * and reports what the user does through the onResult callback. A caller sets onResult, then calls
 * showBanner with the image URL, the banner data and its position in a set. showBanner draws page
 * indicators, stores the banner for later taps, and hides the progress view once loading succeeds
 * or fails. Swipes and the next and back buttons report 1 or -1. A tap or the close button records
 * a timestamp through applyAction and reports 0, and a tap also runs the banner's action, such as
 * dialing, email, a deep link or referral. showButtons puts the dialog back into its loading state
 * before the next showBanner call.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.ralvalix.driver.AppActivity2
import com.ralvalix.driver.ui.main.MainActivity
import com.ydrive.driver.R

import kotlin.math.abs

class BannerDialog : DialogFragment() {

    // Called with 1 (next), -1 (back), 0 (closed or tapped), -2 (shown) and -3 (link blocked)
    var onResult: ((Int) -> Boolean)? = null

    /**
     * When false, a WEB_SITE deep link whose intent carries a true "block" extra is not started
     * and -3 is reported instead; set it to true to let such links open.
     */
    var blocked = false

    /**
     * Set by showBanner and read on tap or close; until it is set, applyAction and performAction1
     * do nothing.
     */
    private var banner: Banner? = null

    private var imvBanner: ImageView? = null
    private var btnNext: View? = null
    private var prgNext: View? = null
    private var btnCancel: ImageButton? = null
    private var llTabs: LinearLayout? = null
    private var btnBack: View? = null

    /**
     * Root view inflated in onCreateView; every view field above is looked up from it.
     */
    private var bannerView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Applies the full-screen dialog theme; onStart also stretches the window to match its
        // parent.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
    }

    /**
     * Turns touch events on a view into swipe and tap callbacks by passing them to a
     * GestureDetector; subclasses must implement left, right and tap, while up and down are empty
     * and cannot be overridden.
     */
    abstract class SwipeListener(context: Context?) : View.OnTouchListener {
        private val gestureDetector: GestureDetector

        init {
            gestureDetector = GestureDetector(context, FlingListener())
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View?, ev: MotionEvent?): Boolean {
            // Whatever the detector returns decides whether the view keeps getting the gesture;
            // because onDown returns true, the whole sequence is consumed.
            return gestureDetector.onTouchEvent(ev)
        }

        abstract fun onSwipeLeft()
        abstract fun onSwipeRight()
        fun onSwipeUp() {}
        fun onSwipeDown() {}
        abstract fun onTap()

        private inner class FlingListener : GestureDetector.SimpleOnGestureListener() {

            // Returning true claims the gesture at the first touch; without it GestureDetector
            // would not deliver the later fling or tap-up events.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onFling(event1: MotionEvent, event2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                try {
                    val diffY = event2.y - event1.y
                    val diffX = event2.x - event1.x
                    // The axis with the larger travel wins, so a drag of 150 px right and 40 px
                    // down counts as horizontal.
                    if (abs(diffX) > abs(diffY)) {
                        // Both distance and speed must exceed 100; a 150 px swipe at 80 px/s does
                        // not count and the method returns false.
                        if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                            if (diffX > 0) {
                                onSwipeRight()
                            } else {
                                onSwipeLeft()
                            }
                            return true
                        }
                    } else {
                        if (abs(diffY) > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                            if (diffY > 0) {
                                onSwipeDown()
                            } else {
                                onSwipeUp()
                            }
                            return true
                        }
                        // A vertical fling that is shorter or slower than the thresholds is
                        // handled as a tap.
                        onTap()
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }

                return false
            }

            // Fires when the finger lifts from a tap that did not turn into a scroll or fling.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                onTap()
                return super.onSingleTapUp(e)
            }
        }

        companion object {
            private const val SWIPE_THRESHOLD = 100
            private const val SWIPE_VELOCITY_THRESHOLD = 100
        }
    }

    @SuppressLint("InflateParams", "ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent so that the dialog window supplies the layout params; onStart
        // then sizes the window.
        bannerView = layoutInflater.inflate(R.layout.banner_dialog, null, false)
        // Back presses and outside touches do not dismiss the dialog; closing goes through the
        // close button or dismissDialog.
        isCancelable = false

        prgNext = bannerView?.findViewById(R.id.prgNext)
        imvBanner = bannerView?.findViewById(R.id.imv_banner)
        llTabs = bannerView?.findViewById(R.id.llTabs)
        btnCancel = bannerView?.findViewById(R.id.btnCancel)

        imvBanner?.setOnTouchListener(object : SwipeListener(context) {
            override fun onSwipeLeft() {
                onResult?.invoke(1)
            }

            override fun onSwipeRight() {
                onResult?.invoke(-1)
            }

            // The timestamp is recorded and 0 reported before the banner action runs; any
            // throwable from the action, such as no app to handle the intent or a failed cast, is
            // swallowed.
            override fun onTap() {
                applyAction()
                onResult?.invoke(0)

                try {
                    performAction1()
                } catch (ignored: Throwable) {
                }

            }
        })

        // Cancels the dialog first, then records the timestamp and reports 0.
        btnCancel?.setUserClickLogger {
            dialog?.cancel()
            applyAction()
            onResult?.invoke(0)
        }

        btnNext = bannerView?.findViewById(R.id.btnNext)
        btnNext?.setUserClickLogger { onResult?.invoke(1) }

        btnBack = bannerView?.findViewById(R.id.btnBack)
        btnBack?.setUserClickLogger { onResult?.invoke(-1) }

        // Reports -2 once the dialog window is shown.
        dialog?.setOnShowListener { onShow() }

        return bannerView
    }

    private fun onShow() {
        onResult?.invoke(-2)
    }

    override fun onStart() {
        super.onStart()

        val dialog = dialog
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // Makes the window fill the screen in both directions; the non-null assertion expects
            // the dialog to have a window by onStart.
            dialog.window!!.setLayout(width, height)


            dialog.window!!.setWindowAnimations(R.style.Slide)
        }
    }

    /**
     * Tapping or closing a HOME banner updates the shared start time, and an OTHER banner the stop
     * time; with no banner or any other type nothing changes.
     */
    private fun applyAction() {
        when (banner?.apply) {
            Banner.ApplyType.HOME -> {
                AppActivity2.lastStartTime = System.currentTimeMillis()
            }
            Banner.ApplyType.OTHER -> {
                AppActivity2.lastStopTime = System.currentTimeMillis()
            }
            else -> {
            }
        }
    }

    fun dismissDialog() {
        dialog?.cancel()
    }

    /**
     * Runs the banner's main action, using actionContent as a phone number, an email address or a
     * deep link depending on action1.
     */
    private fun performAction1() {
        val banner = banner ?: return

        val urlDeepLink = banner.actionContent

        when (banner.action1) {
            Banner.ActionType.PHONE -> {
                // For example, actionContent 123 becomes tel:123, which opens the dialer without
                // placing the call.
                val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$urlDeepLink"))
                context?.startActivity(dialIntent)
            }
            Banner.ActionType.MAIL_TO -> {
                val emailIntent = Intent(Intent.ACTION_SEND)
                val mailTo = arrayOf(urlDeepLink)
                emailIntent.type = "text/plain"
                emailIntent.putExtra(Intent.EXTRA_EMAIL, mailTo)
                context?.startActivity(Intent.createChooser(emailIntent, "Send email"))
            }
            Banner.ActionType.WEB_SITE -> {


                // A missing "block" extra or a null intent counts as not blocked.
                val intent = parseDeepLinkIntent(urlDeepLink, requireContext())

                val block = intent?.getBooleanExtra("block", false) ?: false

                if (block && !blocked) {
                    onResult?.invoke(-3)
                } else {
                    startActivity(intent)
                }

            }
            // Expects the dialog to be hosted by MainActivity; any other host throws on the cast,
            // and onTap's catch absorbs it.
            Banner.ActionType.REFERRAL -> {
                (context as MainActivity).openReferralOrWarn()
            }
            else -> {
            }
        }
    }

    /**
     * Called from every Glide success and failure callback; the arrows come back only when the set
     * holds more than one banner.
     */
    private fun hideProgress(size: Int) {
        prgNext?.hideView()
        if (size > 1) {
            btnNext?.showView()
            btnBack?.showView()
        }
    }

    @SuppressLint("InflateParams")
    private fun setIndicators(size: Int, index: Int) {
        // With a single banner the indicators and arrows become invisible but keep their space;
        // showBanner then hides the arrows as well.
        if (size != 1) {
            llTabs?.showView()
            btnBack?.showView()
            btnNext?.showView()
        } else {
            llTabs?.setViewInvisible()
            btnBack?.setViewInvisible()
            btnNext?.setViewInvisible()
        }

        // Old dots are cleared so that repeated calls do not add to them; size new dots are then
        // added, each with a 50 px end margin.
        llTabs?.removeAllViews()

        repeat(size) {
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.setMarginEnd(50)

            val tabImageView = layoutInflater.inflate(R.layout.indicator_select_view, null, false)
            tabImageView.layoutParams = layoutParams
            llTabs?.addView(tabImageView)
        }

        // Only the dot at index gets the white circle; an out-of-range index or a root that is not
        // an ImageView leaves every dot unchanged. For size 3 and index 1 the middle dot is
        // highlighted.
        val button = llTabs?.getChildAt(index)

        if (button !is ImageView) {
            return
        }

        button.setImageResource(R.drawable.circle_white)
    }

    /**
     * Shows the progress view and makes both arrows invisible, the loading state that hideProgress
     * reverses.
     */
    fun showButtons() {
        prgNext?.showView()
        btnNext?.setViewInvisible()
        btnBack?.setViewInvisible()
    }

    fun showBanner(url: String, banner: Banner, size: Int, index: Int) {
        // Returns early when the fragment is not attached, since Glide and inflation both need a
        // context.
        if (context == null) return

        setIndicators(size, index)

        if (size == 1) {
            btnBack?.hideView()
            btnNext?.hideView()
        }

        this.banner = banner
        // A plain substring match decides the path, so any URL containing gif anywhere takes the
        // animated branch.
        if (url.contains("gif")) {
            imvBanner?.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)

            Glide.with(context)
                .load(url)
                .asGif()
                .into(object : SimpleTarget<GifDrawable?>() {
                    override fun onResourceReady(resource: GifDrawable?, glideAnimation: GlideAnimation<in GifDrawable?>?) {
                        if (resource == null) return

                        imvBanner?.setImageDrawable(resource)
                        // A loop count of Int.MAX_VALUE makes the GIF repeat with no practical
                        // end.
                        resource.setLoopCount(Int.MAX_VALUE)
                        resource.start()

                        hideProgress(size)
                    }

                    // A failed load also ends the loading state so that the arrows come back.
                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        super.onLoadFailed(e, errorDrawable)
                        hideProgress(size)
                    }
                })
        } else {
            imvBanner?.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)

            Glide.with(context)
                .load(url)
                .asBitmap()
                .into(object : SimpleTarget<Bitmap?>() {
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap?>?) {
                        if (resource == null) return

                        imvBanner?.setImageBitmap(resource)
                        hideProgress(size)
                    }

                    // The same as the GIF branch: on failure the progress view is hidden and the
                    // arrows are restored for sets of more than one banner.
                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        super.onLoadFailed(e, errorDrawable)
                        hideProgress(size)
                    }
                })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
