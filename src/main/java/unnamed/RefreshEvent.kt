/*
 * A data-free event; receivers act on its type alone.
 */
package unnamed

class RefreshEvent
