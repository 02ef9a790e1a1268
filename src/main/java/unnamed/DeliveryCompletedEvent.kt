package unnamed

// Posted on the event bus when the driver leaves a completed trip; trip lists reload
class DeliveryCompletedEvent
