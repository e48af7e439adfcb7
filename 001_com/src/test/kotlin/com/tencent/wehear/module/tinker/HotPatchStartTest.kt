package com.tencent.wehear.module.tinker

import android.os.Build
import android.util.Base64
import app.article.PlaybackEvent
import com.tencent.tinker.entry.ApplicationLike
import com.tencent.tinker.lib.service.AbstractResultService
import com.tencent.tinker.lib.service.PatchResult
import com.tencent.tinker.loader.shareutil.ShareConstants
import com.tencent.tinker.loader.shareutil.ShareIntentUtil
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil
import com.tencent.tinker.loader.shareutil.SharePatchInfo
import com.tencent.wehear.core.report.LogCollect
import java.io.File
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/**
 * The hot patch's result and crash guard, run from the start. Tinker's own patching (TinkerPatchService) can't run
 * here: it needs a patch built and signed for the installed apk, and loading one needs Android's dex loader.
 */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HotPatchStartTest {

    @get:Rule
    val api = OwnApiServer()

    /** A patch installed: the result Tinker hands the manifest's PatchResultService is reported and its raw file deleted. */
    @Test
    fun aSuccessfulPatchResultIsReported() {
        AppHost.signInAsGuest()
        val raw = File(AppHost.app.cacheDir, "downloaded.apk").apply { writeText("patch") }
        AbstractResultService.runResultService(AppHost.app, PatchResult().apply { isSuccess = true; rawPatchFilePath = raw.path }, PatchResultService::class.java.name)
        val started = generateSequence { shadowOf(AppHost.app).nextStartedService }.first { it.component?.className == PatchResultService::class.java.name }
        Robolectric.buildService(PatchResultService::class.java, started).create().startCommand(0, 1)
        val line = { api.state.reports.filter { it.path == "/river/batch" }.flatMap { it.body.split("\n") }.firstOrNull { it.startsWith("wh_patch_report,") } }
        for (i in 0 until 50) {
            if (line() != null) break
            LogCollect.flush()
            AppHost.settle(200)
        }
        assertTrue(api.state.calls.toString(), line() != null)
        val report = PlaybackEvent.getDefaultInstance().parserForType.parseFrom(Base64.decode(line()!!.substringAfter(','), Base64.NO_WRAP))
        assertEquals(1, report.index_)
        assertTrue(report.label_, report.label_.startsWith("baseVer="))
        assertFalse(raw.exists())
    }

    /** A patch that crashes the app three times within 8 s of its start is marked for removal at the next load. */
    @Test
    fun threeFastCrashesAfterAPatchLoadedTurnItOff() {
        val like = GlobalContext.get().get<ApplicationLike>()
        // The loader's result as after loading patch new over old (the host can't load a patch's dex); versions are md5s.
        val old = "0123456789abcdef0123456789abcdef"
        val new = "fedcba9876543210fedcba9876543210"
        ShareIntentUtil.setIntentReturnCode(like.tinkerResultIntent, ShareConstants.ERROR_LOAD_OK)
        like.tinkerResultIntent.putExtra(ShareIntentUtil.INTENT_PATCH_OLD_VERSION, old).putExtra(ShareIntentUtil.INTENT_PATCH_NEW_VERSION, new)
        val dir = SharePatchFileUtil.getPatchDirectory(AppHost.app).apply { mkdirs() }
        val info = SharePatchFileUtil.getPatchInfoFile(dir.path)
        val lock = SharePatchFileUtil.getPatchInfoLockFile(dir.path)
        SharePatchInfo.rewritePatchInfoFileWithLock(info, SharePatchInfo(old, new, false, false, Build.FINGERPRINT, "odex"), lock)
        repeat(2) { thread { throw IllegalStateException("crash $it") }.join() }
        assertFalse(SharePatchInfo.readAndCheckPropertyWithLock(info, lock).isRemoveNewVersion)
        thread { throw IllegalStateException("crash 3") }.join()
        assertTrue(SharePatchInfo.readAndCheckPropertyWithLock(info, lock).isRemoveNewVersion)
    }
}
