/*
 * Pairs a DataSourceData with a key; plain class, so identity equality.
 */
package app.image2

import app.datasource2.DataSourceData

class SourceKey(val source: DataSourceData, val key: String)
