/*
 * Marks the builder non-synchronous, with a handler returning GetChatSessionsLambda(it) per body.
 */
package app.reactnative.wizard

object ResultHandlerConfigurer : (RnMethodBuilder) -> Unit {
    override fun invoke(builder: RnMethodBuilder) {
        builder.isSynchronous = false
        builder.setHandler { GetChatSessionsLambda(it) }
    }
}
