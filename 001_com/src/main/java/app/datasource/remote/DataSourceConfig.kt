/*
 * Immutable bundle of the JSON codecs, pipeline stage, sync codec and error handler, with logging
 * off by default.
 */
package app.datasource.remote

import app.jsonmodel.AppJson
import app.jsonmodel.SyncDataSource
import kotlinx.serialization.json.Json

internal class DataSourceConfig(
    val jsonCodec: Json,
    val appJson: AppJson,
    val sender: PipelineStage,
    val codec: SyncDataSource,
    val errorHandler: ErrorHandler,

    val logEnabled: Boolean = false,

    )
