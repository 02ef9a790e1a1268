/*
 * State reaches the screen two ways: through a listener on CallManager's core, added in onCreate
 * and removed in onDestroy, and through new intents while the screen is on top. showState writes
 * the state's name and finishes on End, Released or Error. The starting state prefers the core's
 * current call, then the "callState" extra, then Idle.
 */
package com.ralvalix.driver.ui.voip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ydrive.driver.R
import org.linphone.core.Call
import org.linphone.core.Core
import org.linphone.core.CoreListenerStub
import unnamed.CallManager
import unnamed.hideView

// The VoIP call screen: who is calling or being called, the call state, answer (incoming) and hang up; closes when the call ends
class CallActivity : AppCompatActivity() {
    private val listener = object : CoreListenerStub() {
        override fun onCallStateChanged(core: Core?, call: Call, state: Call.State, message: String?) {
            // The callback may arrive off the main thread, so the view update is posted to it.
            runOnUiThread { showState(state) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.call_act)
        findViewById<TextView>(R.id.tvName).text = intent.getStringExtra("name")
        // A missing extra, or one of another type, falls back to Idle.
        val state = intent.getSerializableExtra("callState") as? Call.State ?: Call.State.Idle
        val btnAccept = findViewById<Button>(R.id.btnAccept)
        if (state != Call.State.IncomingReceived) btnAccept.hideView()
        btnAccept.setOnClickListener {
            // With no core or no current call this does nothing, but the button is still hidden.
            CallManager.core?.currentCall?.acceptWithParams(null)
            btnAccept.hideView()
        }
        findViewById<Button>(R.id.btnHangUp).setOnClickListener {
            CallManager.core?.currentCall?.terminate()
            // Closes at once instead of waiting for the End state.
            finish()
        }
        CallManager.core?.addListener(listener)
        showState(CallManager.core?.currentCall?.state ?: state)
    }

    // QUpVoipImpl's core (made after this screen opens for an outgoing call) brings each new state here (singleTop)
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the intent makes later getIntent calls see these extras.
        setIntent(intent)
        (intent.getSerializableExtra("callState") as? Call.State)?.let { showState(it) }
    }

    private fun showState(state: Call.State) {
        findViewById<TextView>(R.id.tvState).text = state.name
        if (state == Call.State.End || state == Call.State.Released || state == Call.State.Error) finish()
    }

    override fun onDestroy() {
        CallManager.core?.removeListener(listener)
        super.onDestroy()
    }

    companion object {
        fun createIntent(context: Context, state: Call.State?, callId: String? = null, passengerName: String? = null): Intent =
            Intent(context, CallActivity::class.java)
                .putExtra("callState", state)
                .putExtra("callId", callId)
                .putExtra("name", passengerName)
    }
}
