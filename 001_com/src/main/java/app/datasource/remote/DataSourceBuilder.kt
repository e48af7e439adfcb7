/*
 * Mutable holder for sender, codec and error handler, each starting null.
 */
package app.datasource.remote

import app.jsonmodel.SyncDataSource

internal class DataSourceBuilder {
    var sender: PipelineStage? = null
    var codec: SyncDataSource? = null
    var errorHandler: ErrorHandler? = null
}
