package unnamed

// Posted when the driver picks another currency on the report tab
class CurrencyChangedEvent
