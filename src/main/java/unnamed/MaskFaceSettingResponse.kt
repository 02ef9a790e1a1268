/*
 * Suspend wrapper asking the repository for face-mask authentication with the given query map; the
 * result may be null.
 */
package unnamed

import java.util.HashMap

class MaskFaceSettingResponse(private val viewModel: DriverMainViewModel,private val queries: HashMap<String, Any>) {
    suspend operator fun invoke(): FleetInfo.FaceMaskAuth? {
        return viewModel.repository.requestFaceMaskAuth(queries)
    }
}
