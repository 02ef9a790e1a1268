/*
 * Runs the VoIP call stack as a started, unbound Android service and offers static helpers to
 * start it, place calls and shut it down. onStartCommand lazily builds a CallManager from the
 * repository's voip settings, with a callback that updates notifications and opens CallActivity on
 * every call-state change. The companion helpers start the service off the main thread, then poll
 * until CallManager.instance is non-null before registering the account or sending an invite. The
 * manager is destroyed when the tracker reports background with no current call, or on destroy,
 * which stopSelf in onTaskRemoved also leads to.
 */
package com.ralvalix.driver.data.source

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.ralvalix.driver.ui.voip.CallActivity
import com.mivitra.lib.library.LifecycleTracker
import com.ydrive.driver.R
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.linphone.core.Call
import unnamed.DataSource2
import unnamed.BookNotifier
import unnamed.CallManager
import unnamed.ioDispatcher
import dagger.android.AndroidInjection
import unnamed.DataRepository
import unnamed.DeviceInfo
import unnamed.DeviceUtils
import unnamed.AccountSettings

class QUpVoipImpl : Service(), LifecycleTracker.AppLifecycleListener {
    /**
     * Created lazily by createVoipManager and destroyed and nulled on background or destroy, so a
     * later start command builds a fresh one.
     */
    private var voipManager: CallManager? = null
    @Inject lateinit var repository: DataRepository
    /**
     * Guards against injecting twice if onCreate runs again on the same instance.
     */
    private var injected = false

    @Inject lateinit var notification: BookNotifier

    /**
     * Nullable, so listener registration and removal simply do nothing when no tracker is
     * injected.
     */
    @JvmField @Inject var lifecycleTracker : LifecycleTracker? = null

    override fun onAppEnterBackground() {
        // An active call keeps the service and manager alive; only an idle app tears them down.
        if (CallManager.core?.currentCall != null) {
        } else {
            voipManager?.destroy()
            voipManager = null
            stopSelf()
        }
    }

    override fun onAppBecomeActive() {

    }

    /**
     * Creates VoipManager if it's not created yet
     * */
    private fun createVoipManager() {
        if (voipManager == null) {
            val appName = getString(R.string.app_name)
            val userAgent = appName+" - Android: " + DeviceInfo.instance.appVersion
            // Stays null when the repository has no voip settings, and that null is passed
            // straight to CallManager.
            val voipConfig = repository.voip?.let { voip ->
                AccountSettings(
                    ipv6 = voip.enableIPv6,
                    stunEnabled = voip.enableStun,
                    turnEnabled = voip.enableTurn,
                    iceEnabled = voip.enableICE,
                    tls = voip.enableTLS,
                    stunServer = voip.stunServer,
                    turnUser = voip.turnUser,
                    turnPassword = voip.turnPassword
                )
            }
            voipManager = CallManager(
                applicationContext,
                userAgent,
                object : (Call.State, Call) -> Unit {
                    override fun invoke(state: Call.State, call: Call) {
                        // End, Released and Error all clear the alert; only Released with a Missed
                        // log status also shows the missed-call notice.
                        if ((state === Call.State.End || state === Call.State.Released || state === Call.State.Error)) {
                            if (state === Call.State.Released) {
                                if (call.callLog.status == Call.Status.Missed) {
                                    notification.showMissedCall()
                                }
                            }
                            notification.cancelAlertNotification()
                        }
                        // Runs for every state, terminal ones included, so CallActivity always
                        // receives the latest state.
                        val intent = Intent(this@QUpVoipImpl, CallActivity::class.java)
                        // Required because the activity is started from a Service context rather
                        // than an Activity.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("callState", state)
                        this@QUpVoipImpl.startActivity(intent)
                    }
                },
                VoipLogger,
                voipConfig
            )
        }
    }

    override fun onCreate() {
        super.onCreate()
        if (!injected) {
            AndroidInjection.inject(this)
            injected = true
        }
        lifecycleTracker?.addListener(this)
    }

    override fun onDestroy() {
        voipManager?.destroy()
        voipManager = null
        lifecycleTracker?.removeListener(this)
        super.onDestroy()
    }

    /**
     * The null check in createVoipManager keeps repeated or sticky restarts from building a second
     * manager.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        createVoipManager()
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder?  = null

    /**
     * Swiping the task away hangs up all calls before stopping, which then destroys the manager in
     * onDestroy.
     */
    override fun onTaskRemoved(intent: Intent?) {
        super.onTaskRemoved(intent)
        CallManager.core?.terminateAllCalls()
        notification.cancelAlertNotification()
        stopSelf()
    }

    //======================================== Companion object ===============================================
    companion object {
        /**
         * Overwritten by each checkAndCall with the newest invite coroutine.
         */
        private var callJob: Job? = null

        /**
         * Checks startServiceIfNotRunning, and calls voip call
         *
         * */
        fun checkAndCall(context: Context, dbSource : DataSource2, callToNumber: String?, passengerName: String?, bookId:String?) {
            // No number means no service start, invite or screen.
            if (callToNumber.isNullOrEmpty()) {
                return
            }
            startVoIPService(context, dbSource)
            callJob = CoroutineScope(ioDispatcher()).launch {
                // make sure call manager is created
                while (CallManager.instance == null) {
                    delay(100)
                }
                CallManager.instance?.invite(callToNumber, dbSource.getServerName() ?: "", bookId)
            }
            // The screen opens at once in OutgoingInit while the invite still waits in the
            // background coroutine.
            val intent = CallActivity.createIntent(context, Call.State.OutgoingInit, passengerName = passengerName)
            context.startActivity(intent)
        }

        /**
         * Starts VoipImpl service if it's not running
         *
         * */
        private fun startServiceIfNotRunning(context: Context) {
            if (!DeviceUtils.isServiceRunning(context, QUpVoipImpl::class.java)) {
                val intent = Intent(context, QUpVoipImpl::class.java)
                intent.putExtra("startByUser", true)
                CoroutineScope(ioDispatcher()).launch {
                    // Failures from startService are swallowed, so the polling loop in
                    // startVoIPService keeps waiting.
                    try {
                        context.startService(intent)
                    } catch(ex: Throwable) {
                        // ignore failure to start the service
                    }
                }
            }
        }

        /**
         * Starts VoipImpl if needed and registers the voip account
         *
         * */
        fun startVoIPService(context: Context, dbSource : DataSource2) {
            CoroutineScope(ioDispatcher()).launch {
                startServiceIfNotRunning(context)
                //make sure voip manager was created
                while (CallManager.instance == null) {
                    delay(100)
                }
                val loginData = dbSource.getUserInfo()
                val voipAccount = loginData?.voipAccount
                // Registers only when logged in with user info and a non-empty username and
                // password; otherwise any existing accounts are cleared.
                if (dbSource.isLoggedIn() && loginData != null && !voipAccount?.username.isNullOrEmpty() &&
                    !voipAccount?.password.isNullOrEmpty()) {
                    CallManager.instance?.registerAccount(
                        voipAccount?.username,
                        voipAccount?.password,
                        voipAccount?.domain,
                        loginData.firstName,
                        dbSource.getServerName() ?: ""
                    )
                } else {
                    CallManager.clearAccounts()
                }
            }
        }

        fun clearVoip(context: Context) {
            // Accounts are cleared before the stop, so none stay registered.
            CallManager.clearAccounts()
            stopService(context)
        }

        fun stopService(context: Context) {
            context.stopService(Intent(context, QUpVoipImpl::class.java))
        }
    }
}
