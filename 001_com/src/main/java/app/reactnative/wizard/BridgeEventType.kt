/*
 * Defines five bridge event kinds, from audioUpload to notifications, as enum constants.
 */
package app.reactnative.wizard

enum class BridgeEventType {
    audioUpload,
    totalReload,
    chatList,
    roomList,
    notifications
}
