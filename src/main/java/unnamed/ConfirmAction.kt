package unnamed

import java.io.Serializable

// A confirm notification's answer for MainActivity: 1 continue, 0 open
class ConfirmAction(val action: Int) : Serializable
