package unnamed

class IntercityZone
