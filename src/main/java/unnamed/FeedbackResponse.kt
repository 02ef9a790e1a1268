/*
 * A response class with no fields; it holds no data.
 */
package unnamed

class FeedbackResponse
