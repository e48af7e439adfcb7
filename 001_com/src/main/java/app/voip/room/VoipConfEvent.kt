/*
 * Pairs an event code and error code with optional event data.
 */
package app.voip.room

import app.datasource2.DataSourceData

public data class VoipConfEvent(
    public val eventCode: Int,
    public val errorCode: Int,
    public val data: DataSourceData?
)
