package unnamed

class ScheduleResponse
