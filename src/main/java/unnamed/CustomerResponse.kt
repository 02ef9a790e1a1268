package unnamed

class CustomerResponse
