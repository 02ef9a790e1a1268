package unnamed

internal class ListenerStub : ServerConfigResponse.Marker2
