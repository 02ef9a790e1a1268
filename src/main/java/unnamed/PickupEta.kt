/*
 * getPickupEta's reply class; without fields it holds nothing from the answer.
 */
package unnamed

class PickupEta
