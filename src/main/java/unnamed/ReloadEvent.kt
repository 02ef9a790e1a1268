/*
 * Holds no data; receivers react only to an instance arriving.
 */
package unnamed

class ReloadEvent
