package unnamed

/**
 * This class has no fields, so Gson ignores any body the server sends for it.
 */
class StreetSharingEtaResponse
