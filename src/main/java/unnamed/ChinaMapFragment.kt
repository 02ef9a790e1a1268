package unnamed

// The map in mainland China, where Google's tiles are unreachable: MapLibre with MapTiler tiles, as GoogleMapFragment draws it
class ChinaMapFragment : GoogleMapFragment()
