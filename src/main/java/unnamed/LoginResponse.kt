package unnamed

class LoginResponse
