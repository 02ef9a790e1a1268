/*
 * Suspend block that waits 100 ms, then runs the wrapped callback once.
 */
package com.ralvalix.driver

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedActionCoroutine(private val action: () -> Unit) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Cancelling during this pause ends the block before the action runs, since the delay sits
        // outside the try.
        delay(100)
        try {
            // Errors thrown by the action are ignored
            action.invoke()
        } catch (throwable: Throwable) {
        }
    }
}
