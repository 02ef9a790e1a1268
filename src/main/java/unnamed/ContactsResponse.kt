package unnamed

class ContactsResponse
