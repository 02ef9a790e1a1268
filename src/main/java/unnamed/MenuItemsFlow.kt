/*
 * Fetches a menu's items for a currency and emits the display string that the view model extracts
 * from the response data.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class MenuItemsFlow(
    private val menuId: String?,
    private val viewModel: BooksViewModel,
    private val currencyISO: String
) : suspend (FlowCollector<String?>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<String?>) {
        // A null or empty menu ID emits null without making any request.
        if (menuId.isNullOrEmpty()) {
            collector.emit(null)
            return
        }

        val response = fetchWithErrorLogging({ viewModel.menuItemsRequest(menuId, currencyISO) })
        // A null fetch result emits nothing at all, unlike the empty-ID case.
        response?.let {
            // 表示用データの抽出
            val menuData = viewModel.extractMenuItemsData(it.data)
            collector.emit(menuData)
        }
    }
}
