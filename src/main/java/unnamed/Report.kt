package unnamed

class Report {
    var response: ReportResponse? = null
}
