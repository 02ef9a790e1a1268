/*
 * Passes the stored alert sound number to and from the repository.
 */
package unnamed

import javax.inject.Inject

class RingtoneViewModel @Inject constructor() : BaseViewModel() {
    fun getRingtone(): Int = repository.getRingtone()
    fun setRingtone(ringtone: Int) = repository.setRingtone(ringtone)
}
