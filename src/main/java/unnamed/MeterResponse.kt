package unnamed

/**
 * Declares no fields, so an instance carries no data.
 */
class MeterResponse
