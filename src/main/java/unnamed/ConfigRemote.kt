package unnamed

class ConfigRemote
