/*
 * Carries one nullable text message, msg, which is null until set.
 */
package unnamed

class ResetPasswordResponse {
    var msg: String? = null
}
