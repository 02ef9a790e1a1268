package unnamed

class RouteDetails
