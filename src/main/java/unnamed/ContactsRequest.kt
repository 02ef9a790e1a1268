/*
 * Loads the contacts response from the repository each time it is invoked.
 */
package unnamed

class ContactsRequest(
    private val viewModel: BooksViewModel
) : suspend () -> ContactsResponse {
    override suspend operator fun invoke(): ContactsResponse =
        viewModel.repository.getContacts()
}
