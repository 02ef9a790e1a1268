package unnamed

// Posted on the bus after the driver changed the app language
class DriverLanguageChanged
