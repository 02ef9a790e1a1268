/*
 * Extension that passes the query map straight to the API service's book-status call.
 */
package unnamed

suspend fun BooksViewModel.bookStatusRequest(
    queries: HashMap<String, Any>
): BookStatusResponse? = getApiService().getBookStatus(queries)
