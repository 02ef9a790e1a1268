// Stand-in for linphone-sdk's org.linphone.core.tools.H264Helper: records the H264 mode in the core's config.
package org.linphone.core.tools

import org.linphone.core.Core

object H264Helper {
    const val MODE_AUTO = "Auto"
    @JvmStatic fun setH264Mode(mode: String, core: Core?) { core?.config?.setString("app", "android_h264_mode", mode) }
}
