package unnamed

class ClientSecret
