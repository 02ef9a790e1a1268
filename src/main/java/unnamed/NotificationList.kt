/*
 * getNotificationList's reply type; having no fields, it keeps none of the parsed JSON.
 */
package unnamed

class NotificationList
