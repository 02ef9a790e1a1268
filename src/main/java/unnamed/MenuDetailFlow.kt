/*
 * Sends the currency code and selected items as a menu-detail query, shows an error when the fetch
 * gives null and emits the response either way.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class MenuDetailFlow(
    private val currencyISO: String,
    private val menuData: DeliveryOrder.MenuData,
    private val viewModel: BooksViewModel
) : suspend (FlowCollector<MenuDetailResponse?>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<MenuDetailResponse?>) {
        val queries = HashMap<String, Any>()
        queries["currency"] = currencyISO
        // Null selected items become an empty list, so the items key is always present.
        queries["items"] = menuData.selectedItems ?: ArrayList<HashMap<String, Any>>()

        val response = fetchWithErrorLogging({ viewModel.menuDetailRequest(queries) })

        // The error is shown before the emit, and the null is still emitted afterwards.
        if (response == null) {
            viewModel.showMenuDetailError()
        }

        collector.emit(response)
    }
}
