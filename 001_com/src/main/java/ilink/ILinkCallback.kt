/*
 * Receiver for inbound messages, login and logout results, and session timeouts.
 */
package ilink

interface ILinkCallback {
    fun onReceiveMessages(messages: List<ILinkMessage>)
    fun onAppLoginComplete(status: Int, subReason: Int)
    fun onAppLogoutComplete(reason: Int)
    fun onSessionTimeout()
}
