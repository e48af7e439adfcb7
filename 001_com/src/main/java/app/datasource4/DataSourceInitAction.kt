/*
 * Opens the shared LevelDB store under the common data source path and installs it in
 * DataSourceContext.globalDb.
 */
package app.datasource4

import app.util.PlatformUtils
import data.store.LevelDbStore
import data.store.Options

class DataSourceInitAction(
    val isGlobal: Boolean,
    val processName: String
) {

    operator fun invoke() {
        val globalDbSuffix: String? = if (isGlobal) {
            null
        } else {
            processName
        }
        // isGlobal false with processName "sync" gives "global_sync", while isGlobal true gives
        // "global".
        val globalDbName = globalDbSuffix?.let { "global_$it" } ?: "global"
        val dataSourcePath = PlatformUtils.getDataSourcePath("mds_db", "common")
        dataSourcePath.ensureExists()
        DataSourceContext.globalDb.value = LevelDbStore(
            dataSourcePath.root,
            globalDbName,
            Options(true, 2097152)
        )
    }
}
