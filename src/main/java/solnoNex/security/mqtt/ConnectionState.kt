package solnoNex.security.mqtt

enum class ConnectionState {
    CONNECTED,
    CONNECTING,
    DISCONNECTED
}
