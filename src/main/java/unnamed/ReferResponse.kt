/*
 * referUser's reply class; with no fields it keeps nothing parsed.
 */
package unnamed

class ReferResponse
