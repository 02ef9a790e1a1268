package unnamed

class RequiredFieldsResult
