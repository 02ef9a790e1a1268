/*
 * An enumeration of five emit modes in declaration order.
 */
package unnamed

enum class EmitMode { ON, WOE, WOO, WOOL, WOA }
