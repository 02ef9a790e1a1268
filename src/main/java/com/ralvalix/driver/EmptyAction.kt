/*
 * Singleton () -> Unit whose invoke does nothing, for places that require a callback but need no
 * action.
 */
package com.ralvalix.driver

object EmptyAction : () -> Unit {
    override operator fun invoke() {}
}
