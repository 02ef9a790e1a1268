/*
 * Extension that passes the query map straight to the API's menu-detail call.
 */
package unnamed

suspend fun BooksViewModel.menuDetailRequest(
    queries: HashMap<String, Any>
): MenuDetailResponse? = getApiService().getMenuDetail(queries)
