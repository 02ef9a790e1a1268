/*
 * Requests an ETA for a booking, using the street ETA call for car-hailing books and the chauffeur
 * ETA call otherwise.
 */
package unnamed

class StreetEtaCollector(
    private val book: Book,
    private val queries: HashMap<String, Any?>,
    private val viewModel: BooksViewModel
) : suspend () -> StreetEtaResponse {
    override suspend operator fun invoke(): StreetEtaResponse {
        return if (book.isCarHailing) {
            // Writes jobType into the passed-in map itself.
            queries["jobType"] = "carHailing"
            viewModel.repository.callStreetETA(queries.removeNullValues())
        } else {
            queries["jobType"] = "rideHailing"
            viewModel.repository.callChauffeurEta(queries.removeNullValues())
        }
    }
}
