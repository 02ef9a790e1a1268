/*
 * Wraps a TranslatedMessage under the key response; it stays null when the reply lacks that key.
 */
package unnamed

class TranslationResponse {
    var response: TranslatedMessage? = null
}
