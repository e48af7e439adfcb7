/*
 * Registers a new SingleModelBooleanHandler instance as this method's handler.
 */
package app.reactnative.wizard

object MethodWithResultRegistrar : (MethodBuilder) -> Unit {
    override fun invoke(builder: MethodBuilder) {
        builder.setHandler(SingleModelBooleanHandler())
    }
}
