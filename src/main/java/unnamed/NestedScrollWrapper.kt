/*
 * Combines a parent and a self nested-scroll connection into one. Before a scroll or fling, the
 * parent consumes first and self gets what is left. After it, self acts first and the parent gets
 * the remainder. Each method returns the sum both consumed.
 */
package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

class NestedScrollWrapper(
	var parent: NestedScrollConnection,
	var self: NestedScrollConnection
) : NestedScrollConnection {

	override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
		val parentConsumed = parent.onPreScroll(available, source)
		// Example: with (0,100) available and the parent taking (0,30), self sees (0,70); if self
		// takes all of it, (0,100) is returned.
		return parentConsumed + self.onPreScroll(available - parentConsumed, source)
	}

	override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
		val childConsumed = self.onPostScroll(consumed, available, source)
		// The parent sees the consumed amount including self's share, and only what self left
		// available.
		return childConsumed + parent.onPostScroll(consumed + childConsumed, available - childConsumed, source)
	}

	override suspend fun onPreFling(available: Velocity): Velocity {
		val parentConsumed = parent.onPreFling(available)
		val childConsumed = self.onPreFling(available - parentConsumed)
		return parentConsumed + childConsumed
	}

	override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
		val childConsumed = self.onPostFling(consumed, available)
		val parentConsumed = parent.onPostFling(consumed + childConsumed, available - childConsumed)
		return childConsumed + parentConsumed
	}
}
