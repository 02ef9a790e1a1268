package unnamed

// The fleet's running incentives (quests) with the driver's progress
class IncentiveResponse {
    var list: List<Incentive>? = null

    class Incentive {
        var name: String? = null
        var progress = 0
        var target = 0
        var reward: String? = null

        /**
         * For display: name Trips, progress 3, target 10 and reward 5 give "Trips: 3/10 · 5".
         * Nulls print as "null".
         */
        override fun toString() = "$name: $progress/$target · $reward"
    }
}
