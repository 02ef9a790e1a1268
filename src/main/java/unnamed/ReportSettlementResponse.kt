/*
 * Suspend wrapper that passes the settlement query map to the repository and returns its
 * settlement report unchanged.
 */
package unnamed

import java.util.HashMap

class ReportSettlementResponse(private val viewModel: DriverMainViewModel,private val objects: HashMap<String, Any>) : suspend () -> SettlementReport {
    override suspend fun invoke(): SettlementReport {
        return viewModel.repository.getSettlementReport(objects)
    }
}
