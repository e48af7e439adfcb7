/*
 * Registers a new RecordSummary instance as this method's handler.
 */
package app.reactnative.wizard

object RecordSummaryRegistrar : (RnMethodBuilder) -> Unit {
    override operator fun invoke(method: RnMethodBuilder) {
        method.setHandler(RecordSummary())
    }
}
