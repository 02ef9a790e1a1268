/*
 * getPlans converts its reply into this empty class.
 */
package unnamed

class PlanResponse
