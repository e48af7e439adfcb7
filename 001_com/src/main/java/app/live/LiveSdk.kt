package app.live

import app.jsonmodel.AppJson
import com.google.protobuf.ByteString
import com.tencent.weread.ds.hear.proto.WhRecordRoom
import com.tencent.weread.ds.hear.voip.room.CustomCommandEventData
import kotlinx.serialization.encodeToString
import wxvoipsdk.VoipEngine

/**
 * The voice engine of a room: nativeSdk is the engine itself; options and custom events go through
 * here.
 */
class LiveSdk {
    val nativeSdk = VoipEngine()

    private val options = HashMap<Int, Boolean>()

    /** Turns an engine option on or off; the engine reads them when it (re)starts. */
    fun setOption(option: Int, enabled: Boolean) {
        synchronized(options) { options[option] = enabled }
    }

    /**
     * Sends a custom command to one member (toCustomId) or, with null, to every member; the engine
     * result, 0 on success.
     */
    fun sendCustomEvent(event: CustomCommandEventData, toCustomId: Long?): Int {
        val bytes = WhRecordRoom.Message.newBuilder()
            .setType(4)
            .setReceiver(toCustomId ?: 0L)
            .setValue(AppJson.json.encodeToString(event))
            .build()
            .toByteArray()
        return nativeSdk.SendCmdMsg(bytes, bytes.size)
    }
}
