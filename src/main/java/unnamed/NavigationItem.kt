package unnamed

// One item of the bottom bar: its name (passed back on click) and icon
class NavigationItem(val name: String, val icon: Int)
