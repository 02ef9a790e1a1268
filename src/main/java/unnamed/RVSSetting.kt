package unnamed

import java.io.Serializable

/**
 * All fields have defaults, so an instance can be built with no arguments; isChanged below
 * compares it against another instance.
 */
data class RVSSetting(var userInfo: Int = 0, var operation:Int = 0, var inbox:Int = 0,
                      var maskedPhoneNumber: Int = 0, var version:String="4.6.6100", var fleetInfo:List<FleetFare>? = null):Serializable {

    // Only the first fleet found in both lists is compared; no common fleet counts as unchanged.
    private fun isFleetInfoChanged(fleetFare : List<FleetFare>?):Boolean {
        if (fleetInfo == null && fleetFare == null)
            return false
        // Exactly one null list counts as changed, even when the other list is empty.
        if (fleetInfo == null || fleetFare == null)
            return true
        for (item in fleetInfo!!){
            for (item2 in fleetFare){
                if(item.fleetId == item2.fleetId){
                    // The six fields are compared with ==; for example, a matching fleetId with a
                    // different fareFlat returns true at once.
                    if (item.fleetInfo == item2.fleetInfo &&
                        item.fareFlat == item2.fareFlat &&
                        item.fareLocation == item2.fareLocation &&
                        item.fareNormal == item2.fareNormal &&
                        item.fleetFare == item2.fleetFare &&
                        item.vehicleType==item2.vehicleType)
                        return false
                    else
                        return true
                }
            }
        }
        return false
    }

    fun isChanged(rvsSetting: RVSSetting?):Boolean{
        // A null argument counts as changed.
        rvsSetting?: return true
        val userInfoChanged = rvsSetting.userInfo != this.userInfo
        val versionChanged = rvsSetting.version != this.version
        // This runs on the argument's list, so the first shared fleet is found in the argument's
        // order, not this object's.
        val fleetInfoChanged = rvsSetting.isFleetInfoChanged(this.fleetInfo)
        val operationChanged = rvsSetting.operation != this.operation
        val maskedPhoneNumberChanged = rvsSetting.maskedPhoneNumber != this.maskedPhoneNumber
        // inbox is not compared, so a difference only there returns false.
        return userInfoChanged || versionChanged || fleetInfoChanged || operationChanged || maskedPhoneNumberChanged
    }
}
