package unnamed

class ResetPasswordResponse
