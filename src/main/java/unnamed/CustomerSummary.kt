/*
 * Empty class with no fields or methods; it carries no data.
 */
package unnamed

class CustomerSummary
