package app.central

/**
 * A report body handed to [CaldaDexService]; encoded only when it is sent or written.
 */
interface Payload {
    fun toBytes(): ByteArray
}
