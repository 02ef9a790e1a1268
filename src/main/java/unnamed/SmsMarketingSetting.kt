package unnamed

import java.io.Serializable

class SmsMarketingSetting : Serializable
