/*
 * Declares an empty type with no fields or members.
 */
package unnamed

class TipResponse
