/*
 * Record factory that wraps a LocalRecordRoom holder in an AudioRecord; the holder must be a
 * LocalRecordRoom, because any other value, or null, makes the cast throw.
 */
package app.di2

import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope
import record.Record
import record.RecordFactory
import record.RecordParams
import roomrecord.AudioRecord
import voip.LocalRecordRoom

class LocalRecordRoomFactory(
    private val scope: Scope
) : RecordFactory {
    override fun create(params: RecordParams, holder: Any?): Record {
        return AudioRecord(scope.androidContext(), params, holder as LocalRecordRoom)
    }
}
