package unnamed

// Earliest pick-up first (ISO-8601 times sort as text)
class BookComparator : Comparator<Book> {
    /**
     * compareValues puts a null pickUpTime before any non-null one.
     */
    override fun compare(b1: Book, b2: Book): Int = compareValues(b1.pickUpTime, b2.pickUpTime)
}
