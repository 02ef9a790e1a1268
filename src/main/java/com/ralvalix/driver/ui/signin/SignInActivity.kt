/*
 * Starts sign-in: createIntent sends an optional response under "msg" with
 * FLAG_ACTIVITY_CLEAR_TOP, and onCreate resets inherited values, mounts the sign-in fragment and,
 * for a data URI, passes a uid and device from its query to the view model.
 */
package com.ralvalix.driver.ui.signin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.SignInFragment
import unnamed.DoAnyThingResponse
import unnamed.SignInViewModel
import unnamed.addFragment

class SignInActivity(
) : AppActivity2<SignInViewModel>() {

    companion object {
        fun createIntent(context: Context, msg: DoAnyThingResponse?): Intent =
                Intent(context, SignInActivity::class.java).apply {
                    putExtra("msg", msg)
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
    }

    override val layoutResId: Int = R.layout.signin_act

    @Inject
    @JvmField
    var fragmentProvider: Lazy<SignInFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resets inherited values to 0 and -1 on each creation.
        lastStartTime = 0
        lastStopTime = 0
        lastRequestCode = -1
        lastResultCode = -1
        supportFragmentManager.findFragmentById(R.id.contentFrame) ?: addFragment(fragmentProvider?.get() as Fragment,
                R.id.contentFrame)

        val action: String? = intent?.dataString
        if (!action.isNullOrEmpty()) { // do parse data
            val data :String = action.substring(action.indexOf("?")+1, action.length)
            val kws = data.split(",")
            if (kws.size < 2) return
            val uid = kws[0].substring(kws[0].indexOf("=")+1, kws[0].length)
            val device = kws[1].substring(kws[1].indexOf("=")+1, kws[1].length)
            viewModel!!.saveLoginCountry(uid, device, this)
            viewModel!!.setNotificationsEnabled(true)
        }
    }

    override val viewModelClass: Class<SignInViewModel>  get() = SignInViewModel::class.java


}
