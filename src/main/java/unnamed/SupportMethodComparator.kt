package unnamed

// Orders a gateway's supported payment methods by name
class SupportMethodComparator : Comparator<SupportMethod> {
    /**
     * The comparison ignores case. A null name sorts like an empty one, so it comes first.
     */
    override fun compare(a: SupportMethod, b: SupportMethod) = a.name.orEmpty().compareTo(b.name.orEmpty(), true)
}
