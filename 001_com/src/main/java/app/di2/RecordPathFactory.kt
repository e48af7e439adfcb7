/*
 * Record factory that writes recordings into a folder named record.
 */
package app.di2

import android.os.Environment
import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope
import record.FileRecord
import record.Record
import record.RecordFactory
import record.RecordParams
import java.io.File

class RecordPathFactory(
    private val scope: Scope
) : RecordFactory {
    override fun create(params: RecordParams, holder: Any?): Record {
        val context = scope.androidContext()
        // With external storage mounted, the folder sits under the app's external files directory;
        // otherwise it goes under the internal filesDir.
        val dir = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            File(context.getExternalFilesDir(""), "record")
        } else {
            File(context.filesDir, "record")
        }
        // A holder that is not a String, or is null, reaches FileRecord as null.
        return FileRecord(context, dir, params, (holder as? String))
    }
}
