package app.central

/**
 * Event reports by bus id: ids on the instant list are posted at once, the rest are queued in the
 * report log file and sent in gzip batches.
 */
interface CaldaDexService {
    fun report(busId: String, payload: Payload)
    fun report(busId: String, data: String)
    /** Loads the batch interval and the instant list from the server. */
    fun updateReportConfig()
    /** Sends the queued reports now. */
    fun flush()
}
