package unnamed

class DefaultValueTopup
