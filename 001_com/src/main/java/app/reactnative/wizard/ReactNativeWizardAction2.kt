/*
 * Builder block registering a ChatListViewRequestLambda method on an RnMethodBuilder.
 */
package app.reactnative.wizard

val ReactNativeWizardAction2: RnMethodBuilder.() -> Unit = {
    method(ChatListViewRequestLambda())
}
