// Stand-in for linphone-sdk's enums (org.linphone.core), with the values the app and the other stand-ins use.
package org.linphone.core

enum class RegistrationState { None, Progress, Ok, Cleared, Failed }
enum class TransportType { Udp, Tcp, Tls }
enum class Reason { None, Declined, Busy }
enum class LogLevel { Debug, Message, Warning, Error }
enum class LogCollectionState { Disabled, Enabled, EnabledWithoutPreviousLogHandler }
enum class PresenceBasicStatus { Open, Closed }
enum class EcCalibratorStatus { InProgress, Done, Failed, DoneNoEcho }
