/*
 * Registers the chat list view handler as a non-synchronous method.
 */
package app.reactnative.wizard

object ChatListViewRegistrar : (RnMethodBuilder) -> Unit {
    override operator fun invoke(method: RnMethodBuilder) {
        method.isSynchronous = false
        method.setHandler(::GetChatListViewCoroutine)
    }
}
