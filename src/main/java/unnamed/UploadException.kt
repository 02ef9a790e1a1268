/*
 * IOException whose message carries the code; 413 gives "report upload refused: 413".
 */
package unnamed

import java.io.IOException

class UploadException(code: Int) : IOException("report upload refused: $code")
