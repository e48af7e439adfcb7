/*
 * Builder block registering SaveModelsCoroutine, by function reference, as a method.
 */
package app.reactnative.wizard

val ReactNativeWizardAction3: RnMethodBuilder.() -> Unit = {
    method(::SaveModelsCoroutine)
}
