/*
 * Picks the visible fields by login type, fills country, remembered phone and fleet message from
 * view model LiveData, and sends the sign-in with the device id. The answer arrives later on the
 * bus as a ServerConfigResponse and is handled only while the view model still reports loading.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ralvalix.driver.ui.main.MainActivity
import com.ralvalix.driver.ui.update.UpdateActivity
import com.squareup.otto.Subscribe
import com.ydrive.driver.R
import javax.inject.Inject

// Sign in by phone (with country) or user name, with password; forgot password; the socket `register` answer routes on
class SignInFragment @Inject constructor() : BaseFragment<SignInViewModel>() {
    override val layoutId: Int = R.layout.signin_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vm = presenter ?: return
        val tvCountry: TextView = view.findViewById(R.id.tvCountry)
        val edtPhone: EditText = view.findViewById(R.id.edtPhone)
        val edtUserName: EditText = view.findViewById(R.id.edtUserName)
        val edtPassword: EditText = view.findViewById(R.id.edtPassword)
        val tvMessage: TextView = view.findViewById(R.id.tvMessage)
        // Login type 1 hides country and phone and keeps the user name; any other value does the
        // reverse.
        val isEmail = vm.getLoginType() == 1
        (if (isEmail) listOf(tvCountry, edtPhone) else listOf(edtUserName)).forEach { it.hideView() }
        vm.countryObserver.observe(viewLifecycleOwner) { tvCountry.text = it?.run { "$mName (+$mCountryCode)" } }
        // Only the first remembered credential is used, and only when non-empty.
        vm.credentialsLiveData.observe(viewLifecycleOwner) { if (!it[0].isNullOrEmpty()) edtPhone.setText(it[0]) }
        // A fleet info without a message shows the server-unavailable text.
        vm.fleetInfo.observe(viewLifecycleOwner) { tvMessage.text = it?.msg ?: getString(R.string.error_server_unavailable) }
        (activity?.intent?.getSerializableExtra("msg") as? DoAnyThingResponse)?.msg?.let { tvMessage.text = it }
        view.findViewById<Button>(R.id.btnSignIn).setOnClickListener {
            // Clears the last message so an old error doesn't sit beside a new attempt.
            tvMessage.text = ""
            val context = requireContext()
            val deviceId = DeviceUtils.getDeviceId(context)
            vm.submitSignIn(edtPhone.text.toString(), deviceId, deviceId, null, edtPassword.text.toString(),
                edtUserName.text.toString(), context, null)
        }
        view.findViewById<View>(R.id.tvForgotPassword).setOnClickListener { vm.callApiResetPassword(edtPhone.text.toString()) }
        vm.checkReferrer(requireContext())
    }

    @Subscribe
    fun onSignInResult(response: ServerConfigResponse) {
        // only the answer to this screen's own sign-in, which loads until it comes; SocketManager also reports a later socket error
        // to the past sign-in's request (a forced sign-out's message stayed until then)
        if (presenter?.loadingState?.value != true) return
        // Loading ends first, so any further answer falls to the guard above.
        presenter?.hideLoading()
        // Once detached there is no context to start screens from, so the answer is dropped.
        val context = context ?: return
        when (response.returnCode) {
            ServerConfigResponse.SUCCESSFUL -> {
                presenter?.loadNewFleetInfo()
                startActivity(MainActivity.newIntent(context))
                // Finishing removes sign-in from the back stack behind the main screen.
                activity?.finish()
            }
            // This screen isn't finished here, so backing out of the update returns to sign-in.
            ServerConfigResponse.NEW_APP_RELEASE -> startActivity(UpdateActivity.createIntent(context, 1, response.packageId, response.whatIsNew))
            else -> view?.findViewById<TextView>(R.id.tvMessage)?.text = response.msg ?: getString(
                when (response.returnCode) {
                    ServerConfigResponse.INVALID_PHONE_NUMBER -> R.string.invalid_phone_number
                    ServerConfigResponse.USER_INACTIVATED -> R.string.error_account_inactive
                    // The server's own msg, when present, wins over any of these texts.
                    ServerConfigResponse.INPUT_PASSWORD, ServerConfigResponse.NO_PASSWORD_IN_PARAMS -> R.string.error_incorrect_password
                    else -> R.string.error_server_unavailable
                }
            )
        }
    }
}
