package unnamed

import android.content.Intent
import android.net.Uri
import javax.inject.Inject

// Forced update: the store page of the package the server names (this app's when none)
class UpdateViewModel @Inject constructor() : BaseViewModel() {
    fun storeIntent(packageId: String?, ownPackage: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + (packageId?.ifEmpty { null } ?: ownPackage)))
}
