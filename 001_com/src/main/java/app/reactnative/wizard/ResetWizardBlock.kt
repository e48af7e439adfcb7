/*
 * Registers GetModelsCoroutine as the handler for this method.
 */
package app.reactnative.wizard

val ResetWizardBlock: RnMethodBuilder.() -> Unit = {
    setHandler(::GetModelsCoroutine)
}
