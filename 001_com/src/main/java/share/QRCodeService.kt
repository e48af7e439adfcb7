package share

import app.datasource.remote.DataSourceClient
import app.jsonmodel.AppJson
import com.tencent.weread.ds.hear.share.ImageGenerateResult
import com.tencent.weread.ds.hear.share.InviteAudienceImageGenerateRequest
import com.tencent.weread.ds.hear.share.QRCodeResult
import com.tencent.weread.ds.hear.voip.room.RemoteRoomId
import kotlinx.serialization.encodeToString

/**
 * The room's share pictures: the code that opens a room, and the invite picture the server renders
 * from a template.
 */
object QRCodeService {
    /** The code image (base64) that opens roomId. */
    suspend fun getQrCode(roomId: String): QRCodeResult =
        DataSourceClient.post("service.placeholder.com", "/room/qrcode", AppJson.json.encodeToString(RemoteRoomId(roomId)))

    /** Renders the invite picture; the result holds its address. */
    suspend fun generateImage(request: InviteAudienceImageGenerateRequest): ImageGenerateResult =
        DataSourceClient.post("service.placeholder.com", "/share/image", AppJson.json.encodeToString(request))
}
