/*
 * Sends typed string messages, registers ReqBunch handlers by key, and connects and disconnects.
 */
package app.central

import app.like.track.ReqBunch

interface MessageBridge {
    fun sendMessage(type: String, data: String)
    fun registerHandler(key: String, handler: ReqBunch)
    fun connect()
    fun disconnect()
}
