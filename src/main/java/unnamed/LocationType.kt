package unnamed

enum class LocationType { PICK_UP, DESTINATION }
