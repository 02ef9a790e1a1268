/*
 * The view model holds the stored choice and AlertPlayer sounds it. Each tap overwrites the
 * activity result, so the caller gets the last tap.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import com.ydrive.driver.R
import javax.inject.Inject

// Lists the alert sounds; a tap plays the sound and keeps it; leaving returns the chosen index as "ringtone"
class RingtoneFragment @Inject constructor() : BaseFragment<RingtoneViewModel>() {
    override val layoutId: Int = R.layout.screens_list_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vm = viewModel ?: return
        // Sound 1 gets the default label and sounds 2 to 5 the numbered one; for example, it = 3
        // shows sound_x with "3".
        val sounds = (1..SOUND_COUNT).map { if (it == 1) getString(R.string.sound_default) else getString(R.string.sound_x, it.toString()) }
        // Positions start at 0 and sounds at 1, so tapping position 2 stores, plays and returns
        // sound 3.
        showListItems(view, sounds) { position ->
            vm.setRingtone(position + 1)
            AlertPlayer.playTone(requireContext(), position + 1)
            activity?.setResult(Activity.RESULT_OK, Intent().putExtra("ringtone", position + 1))
        }
        view.findViewById<ListView>(R.id.lvItems).apply {
            choiceMode = ListView.CHOICE_MODE_SINGLE
            // Marks the stored sound's row; for example, a stored 1 checks position 0.
            setItemChecked(vm.getRingtone() - 1, true)
        }
    }

    override fun onPause() {
        AlertPlayer.stopTone()
        super.onPause()
    }

    companion object {
        const val SOUND_COUNT = 5
    }
}
