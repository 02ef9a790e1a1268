/*
 * An empty type, so its instances carry no fields.
 */
package unnamed

class RewardResponse
