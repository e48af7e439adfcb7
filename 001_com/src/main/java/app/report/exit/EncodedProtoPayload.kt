/*
 * Each toBytes call builds a message from the held protobuf builder and returns its bytes
 * Base64-encoded without line breaks.
 */
package app.report.exit

import android.util.Base64
import app.central.Payload
import com.google.protobuf.MessageLite

class EncodedProtoPayload(private val protoBuilder: MessageLite.Builder): Payload {

    override fun toBytes(): ByteArray {
        return Base64.encode(protoBuilder.build().toByteArray(), Base64.NO_WRAP or Base64.DEFAULT)
    }
}
