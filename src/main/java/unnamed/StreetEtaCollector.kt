package unnamed

class StreetEtaCollector(
    private val book: Book,
    private val queries: HashMap<String, Any?>,
    private val viewModel: BooksViewModel
) : suspend () -> StreetEtaResponse {
    override suspend operator fun invoke(): StreetEtaResponse {
        return if (book.isCarHailing) {
            queries["jobType"] = "carHailing"
            viewModel.repository.postStreetEtaCarHailing(queries.removeNullValues())
        } else {
            queries["jobType"] = "rideHailing"
            viewModel.repository.postStreetEtaRideHailing(queries.removeNullValues())
        }
    }
}
