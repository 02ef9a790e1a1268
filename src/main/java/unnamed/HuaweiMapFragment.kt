package unnamed

// The map on devices without Google Play services (Huawei): MapLibre with MapTiler tiles, as GoogleMapFragment draws it
class HuaweiMapFragment : GoogleMapFragment()
