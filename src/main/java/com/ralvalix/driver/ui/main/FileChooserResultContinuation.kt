/*
 * Runs as a coroutine block: it clears dialogs, then hands the URIs held in the AtomicReference,
 * possibly null, to the activity's pending file-path callback.
 */
package com.ralvalix.driver.ui.main

import android.net.Uri
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import unnamed.clearDialogs

class FileChooserResultContinuation(
    private val activity: MainActivity,
    private val results: AtomicReference<Array<Uri>?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        clearDialogs()
        val callback = activity.filePathCallback
        callback?.onReceiveValue(results.get())
        // The callback is cleared after it is answered, so the same request is not answered twice
        // and the next chooser has to set a new one.
        activity.filePathCallback = null
    }
}
