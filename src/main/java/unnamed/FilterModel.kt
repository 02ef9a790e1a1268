package unnamed

import java.io.Serializable

// What the nearby screen hands the filter screen: the filter in force and the mode (1 = zones only)
class FilterModel(var currentSetting: FilterModel2?, var mode: Int?) : Serializable
