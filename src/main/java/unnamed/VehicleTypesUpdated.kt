package unnamed

// Posted after `changeSettingVT` saved the fleet's vehicle types
class VehicleTypesUpdated
