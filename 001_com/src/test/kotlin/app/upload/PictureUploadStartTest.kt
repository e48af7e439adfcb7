package app.upload

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.central.AccountManager
import app.central.userId
import app.reactnative.wizard.BridgeMethodRegistry
import app.requireLoginSession
import com.tencent.weread.ds.hear.rn.RnUploadPicFileResp
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** A picture React Native hands over (updatePictureToCos) is put into object storage with the stand-in's credential. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PictureUploadStartTest {

    @get:Rule
    val api = OwnApiServer()

    @Test
    fun aPictureIsUploadedOnceAndItsLocationReadBack() {
        AppHost.signInAsGuest()
        AppHost.online()
        val vid = GlobalContext.get().get<AccountManager>().userId!!
        val picture = File(AppHost.app.cacheDir, "picked.png")
        picture.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val request = buildJsonObject { put("url", Uri.fromFile(picture).toString()); put("mode", 8) }
        fun upload(): RnUploadPicFileResp {
            val uploading = requireLoginSession().async { BridgeMethodRegistry.eventMethods.getValue("updatePictureToCos").handle(request) }
            while (uploading.isActive) AppHost.settle(100)
            return runBlocking { uploading.await() } as RnUploadPicFileResp
        }

        val location = upload().location
        // One credential, for a png of the signed-in account; the object is where storage put it, the picture whole.
        val grant = api.state.cosGrants.single()
        assertEquals(vid, grant.vid)
        assertTrue(grant.objectName, grant.objectName.startsWith("8/$vid/") && grant.objectName.endsWith(".png"))
        val stored = File(Uri.parse(location).path!!)
        assertTrue(location, stored.path.endsWith("${grant.bucket}/${grant.objectName}"))
        val decoded = stored.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(64 to 48, decoded.width to decoded.height)

        // The same picture again: its location is read back from the device, and nothing is uploaded.
        assertEquals(location, upload().location)
        assertEquals(1, api.state.cosGrants.size)
    }
}
