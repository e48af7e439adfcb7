package app.datasource.remote

import app.jsonmodel.SyncDataSource

/**
 * What a configurer of ResponseJsonFeature may set; anything left null takes the feature's default.
 */
class ResponseJsonBuilder {
    var sender: PipelineStage? = null
    internal var codec: SyncDataSource? = null
    var errorHandler: ErrorHandler? = null
}
