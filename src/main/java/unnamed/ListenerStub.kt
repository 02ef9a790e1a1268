/*
 * Implements ServerConfigResponse.Listener without adding any behaviour of its own.
 */
package unnamed

internal class ListenerStub : ServerConfigResponse.Listener
