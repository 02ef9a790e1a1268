/*
 * Extension that passes the menu ID and currency to the API's menu-items call.
 */
package unnamed

suspend fun BooksViewModel.menuItemsRequest(
    menuId: String,
    currencyISO: String
): MenuItemsResponse? = getApiService().getMenuItems(menuId, currencyISO)
