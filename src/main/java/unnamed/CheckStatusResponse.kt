package unnamed

import java.util.HashMap

class CheckStatusResponse(private val viewModel: DriverMainViewModel,private val queries: HashMap<String, Any>) : suspend () -> BookStatusResponse? {
    override suspend fun invoke(): BookStatusResponse? {
        return viewModel.repository.checkStatus(queries)
    }
}
