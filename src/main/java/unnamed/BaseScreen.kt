package unnamed

// The base of the app's screen descriptors (DefaultBookScreen)
abstract class BaseScreen
