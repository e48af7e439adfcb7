package com.tencent.wehear.reactnative

import com.tencent.wehear.reactnative.bundles.BundleManager
import com.tencent.wehear.reactnative.bundles.RNManager
import com.tencent.wehear.service.BundleSyncLambda
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.serialization.json.JsonPrimitive
import net.lingala.zip4j.io.outputstream.ZipOutputStream
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.EncryptionMethod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.ServerState
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** React Native bundles published on the stand-in: downloaded by BundleManager, and a bad one rolled back. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BundleStartTest {

    @get:Rule
    val api = OwnApiServer()

    /** The search bundle packed as it is published: a zip encrypted with the app's bundle password. */
    private fun pack(script: String): ByteArray {
        val password = BundleManager::class.java.getDeclaredField("UNZIP_PASSWORD").apply { isAccessible = true }.get(null) as String
        val out = ByteArrayOutputStream()
        ZipOutputStream(out, password.toCharArray()).use { zip ->
            zip.putNextEntry(ZipParameters().apply { fileNameInZip = "search.bundle"; isEncryptFiles = true; encryptionMethod = EncryptionMethod.ZIP_STANDARD })
            zip.write(script.toByteArray())
            zip.closeEntry()
        }
        return out.toByteArray()
    }

    private fun latestSearchBundle() = BundleManager.getLatestVersionedBundleFile("search")!!

    private fun settleUntil(done: () -> Boolean) = repeat(50) { if (!done()) AppHost.settle(200) }

    @Test
    fun aLinkNeedingANewerBundleDownloadsItAndABadOneIsRolledBack() {
        api.state.features["rnLiveReload"] = JsonPrimitive("onShow")
        api.state.bundle = ServerState.Bundle("search", 2, pack("/* search 2 */"))
        AppHost.signInAsGuest()
        // A link whose page needs version 2 of its bundle, for this app version: the page syncs the bundles first.
        AppHost.launch(AppHost.link("wehear://search?androidBundleVersion=2&androidBundleAppVersionEnd=1.0.50.10106589"))
        AppHost.follow()
        settleUntil { latestSearchBundle().patchVersion == 2 }
        assertEquals("/* search 2 */", File(latestSearchBundle().bundleFilePath).readText())
        // The page runs version 2 (WRJSBundleLoader records it as it loads the script, on the JS engine that can't run here).
        RNManager.setLocalBundleVersion("search.bundle", 2)
        val version2 = File(latestSearchBundle().bundleDirPath)

        // Version 2 is found bad: the server offers version 1 again and rolls 2 back; the next bundle sync obeys.
        api.state.bundle = ServerState.Bundle("search", 1, pack("/* search 1 */"), rollback = listOf(2))
        BundleSyncLambda().invoke()
        settleUntil { !version2.exists() && latestSearchBundle().patchVersion == 1 }
        assertFalse(version2.exists())
        assertEquals("/* search 1 */", File(latestSearchBundle().bundleFilePath).readText())
        // The page running the bad version is to be reloaded.
        assertTrue(RNManager.needForcePatchWith("search.bundle"))
    }

    @Test
    fun aLinkWhoseAppVersionRangeHoldsTheAppDownloadsTheBundle() {
        api.state.features["rnLiveReload"] = JsonPrimitive("onShow")
        api.state.bundle = ServerState.Bundle("search", 2, pack("/* search 2 */"))
        AppHost.signInAsGuest()
        // The app's 1.0.50 lies between 1.0.9 and 1.1 when versions are compared part by part.
        AppHost.launch(AppHost.link("wehear://search?androidBundleVersion=2&androidBundleAppVersionBeg=1.0.9&androidBundleAppVersionEnd=1.1"))
        AppHost.follow()
        settleUntil { latestSearchBundle().patchVersion == 2 }
        assertEquals(2, latestSearchBundle().patchVersion)
    }

    @Test
    fun goingToTheBackgroundSyncsTheBundles() {
        api.state.bundle = ServerState.Bundle("search", 2, pack("/* search 2 */"))
        AppHost.signInAsGuest()
        // The user leaves the app: each of its pages stops.
        AppHost.started.forEach { it.pause().stop() }
        settleUntil { BundleManager.getLatestVersionedBundleFile("search")?.patchVersion == 2 }
        assertEquals("/* search 2 */", File(latestSearchBundle().bundleFilePath).readText())
    }
}
