package com.ralvalix.driver.ui.main

import android.net.Uri
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

class FileChooserResultContinuation(
    private val activity: MainActivity,
    private val results: AtomicReference<Array<Uri>?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.dismissLocationPrompt()
        val callback = MainActivity.getFilePathCallback(activity)
        callback?.onReceiveValue(results.get())
        MainActivity.setFilePathCallback(activity, null)
    }
}
