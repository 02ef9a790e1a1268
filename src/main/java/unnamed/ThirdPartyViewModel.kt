package unnamed

import javax.inject.Inject

/**
 * A null url is never a return link.
 */
class ThirdPartyViewModel @Inject constructor() : BaseViewModel() {
    // The page ends by going to a link in the app's own scheme; that link goes back to the screen that opened it
    fun isReturnUrl(url: String?) = url?.startsWith("demo-taxid:") == true
}
