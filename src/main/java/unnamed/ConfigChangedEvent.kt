package unnamed

// Posted after `changeConfigDrv` was saved
class ConfigChangedEvent
