package unnamed

// Number of confirmed jobs still waiting; 0 clears the Trips tab's dot
class AmountEvent(val amount: Int)
