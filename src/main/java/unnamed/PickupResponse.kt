package unnamed

// The pick-up step's answer: its returnCode (200 done)
class PickupResponse : SignatureResponse()
