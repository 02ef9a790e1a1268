/*
 * Holds four nullable document file ids: documentFileId and addlDocumentFileId, each with a Back
 * counterpart.
 */
package unnamed

class UploadedDocument {
    var documentFileId: String? = null
    var documentFileIdBack: String? = null
    var addlDocumentFileId: String? = null
    var addlDocumentFileIdBack: String? = null
}
