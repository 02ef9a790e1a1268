package unnamed

// Marks a `register` request made by the sign-in screen: SocketManager then posts its ServerConfigResponse on the bus,
// where SignInFragment/LauncherFragment take it
class SignInResponseHandler : ServerConfigResponse.Listener
