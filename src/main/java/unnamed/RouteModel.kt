package unnamed

class RouteModel
