package record

/**
 * Makes the record of a new recorder session; holder is what the session was created for.
 */
interface RecordFactory {
    fun create(params: RecordParams, holder: Any?): Record
}
