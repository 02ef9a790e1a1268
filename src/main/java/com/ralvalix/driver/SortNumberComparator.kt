/*
 * Comparator that orders AppShortcut items ascending by their sortNumber.
 */
package com.ralvalix.driver

import unnamed.AppShortcut

class SortNumberComparator<T> : Comparator<AppShortcut> {
    override fun compare(p1 : AppShortcut, p2: AppShortcut): Int = compareValues(p1.sortNumber, p2.sortNumber)
}
