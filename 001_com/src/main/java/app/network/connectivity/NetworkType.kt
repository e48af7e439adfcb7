/*
 * Network kinds; FAKE marks the state that forceConnected publishes.
 */
package app.network.connectivity

/**
 * 网络类型
 */
enum class NetworkType {
    NONE,
    CELLULAR,
    WIFI,
    UNKNOWN,
    FAKE
}
