package unnamed

// Confirmed-tab order: earliest pickup or start time first
class TripComparator<T : Any> : Comparator<T> {
    /**
     * Earliest first. Each time comes from TripListAdapter.resolveDisplayTime, whatever the item
     * type.
     */
    override fun compare(a: T, b: T): Int =
        DateUtils.parseDate(TripListAdapter.resolveDisplayTime(a)).compareTo(DateUtils.parseDate(TripListAdapter.resolveDisplayTime(b)))
}
