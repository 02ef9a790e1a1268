/*
 * Declares an empty serializable class, used as UserInfoResponse's translation field.
 */
package unnamed

import java.io.Serializable

class TranslationSetting : Serializable
