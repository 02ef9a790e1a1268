package unnamed

class MenuDetailResponse {
    /**
     * The delivery's package or order lines, one PackageItem each.
     */
    var data: List<PackageItem>? = null
}
