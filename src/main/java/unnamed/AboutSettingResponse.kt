package unnamed

class AboutSettingResponse
