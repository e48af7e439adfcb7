/*
 * Builder block registering an AlbumIdRequestLambda method on an RnMethodBuilder.
 */
package app.reactnative.wizard

val ReactNativeWizardAction: RnMethodBuilder.() -> Unit = {
    method(AlbumIdRequestLambda())
}
