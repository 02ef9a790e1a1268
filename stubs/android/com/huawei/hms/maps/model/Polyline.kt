// Stand-in for HMS Map Kit's Polyline (not served): a line drawn on a Huawei map, which remove() takes off the map.
package com.huawei.hms.maps.model

class Polyline {
    var isRemoved = false
        private set

    fun remove() {
        isRemoved = true
    }
}
