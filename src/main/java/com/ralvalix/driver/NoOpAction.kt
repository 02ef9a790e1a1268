/*
 * Singleton () -> Unit whose invoke does nothing; it behaves exactly like EmptyAction.
 */
package com.ralvalix.driver

object NoOpAction : () -> Unit {
     override operator fun invoke() {}
}
