/*
 * Stores a fresh upload config on a sketch row. Only the content type and duration are kept from
 * the given config; the first field is emptied, and the credentials and part-upload settings are
 * reset to their defaults.
 */
package app.track

import app.db.adapter.HearDatabase
import app.upload.DefaultPartUploadConfig
import app.upload.DefaultSessionCredentials
import com.squareup.sqldelight.TransactionWithoutReturn
import com.tencent.weread.ds.hear.track.TrackSketchCosConfig

internal class ReplaceCosConfigTransaction(
    private val database: HearDatabase,
    private val config: TrackSketchCosConfig,
    private val id: Long
) : (TransactionWithoutReturn) -> Unit {

    override fun invoke(p1: TransactionWithoutReturn) {
        database.shelfService.updateCosConfig(
            config = TrackSketchCosConfig(
                "",
                DefaultSessionCredentials.defaultCredentials,
                DefaultPartUploadConfig.defaultConfig,
                config.contentType,
                config.duration
            ),
            id = id
        )
    }
}
