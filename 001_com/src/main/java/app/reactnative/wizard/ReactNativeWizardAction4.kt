/*
 * Registers GetChatListCoroutine, which deletes the decoded vid's chat list.
 */
package app.reactnative.wizard

val ReactNativeWizardAction4: RnMethodBuilder.() -> Unit = {
    method(::GetChatListCoroutine)
}
