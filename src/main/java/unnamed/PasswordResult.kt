/*
 * changePassword's reply type; with no fields, none of the reply is kept.
 */
package unnamed

class PasswordResult
