package com.tencent.wehear.module.tts

import android.content.Context
import android.content.SharedPreferences
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.central.Logger2
import app.central.PrefsProvider
import app.di.ServiceKeys
import app.tts.TtsVoiceManifest
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import start.ttsModelZip

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the app's start is not needed here
class DownloadModelWorkerTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("tts-test", Context.MODE_PRIVATE)
    private var requests = 0

    @Before
    fun start() {
        val quiet = object : Logger2 {
            override fun e(tag: String, message: String, throwable: Throwable?) {}
            override fun i(tag: String, message: String) {}
            override fun d(tag: String, message: String) {}
            override fun w(tag: String, message: String) {}
            override fun v(tag: String, message: String) {}
            override fun wtf(message: String) {}
        }
        val store = object : PrefsProvider {
            override fun getNamedPrefs(name: String) = prefs
            override fun getUserPrefs(userId: Long) = prefs
            override fun getSharedDefault(): SharedPreferences = prefs
            override fun getDefaultPrefs() = prefs
            override fun getPrefsByName(name: String) = prefs
            override fun getUserSecurePrefs(userId: Long) = prefs
            override fun editSharedDefault(): SharedPreferences.Editor = prefs.edit()
            override fun editUserPrefs(userId: Long): SharedPreferences.Editor = prefs.edit()
            override fun editDefaultPrefs(): SharedPreferences.Editor = prefs.edit()
            override fun editNamedPrefs(name: String): SharedPreferences.Editor = prefs.edit()
            override fun editPrefsByName(name: String): SharedPreferences.Editor = prefs.edit()
            override fun editUserPrefsAlt(userId: Long): SharedPreferences.Editor = prefs.edit()
        }
        val zip = ttsModelZip()
        // the model host answers every request with the model archive
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            requests++
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(zip.toResponseBody()).build()
        }.build()
        startKoin {
            modules(module {
                single<Logger2>(ServiceKeys.common) { quiet }
                single<PrefsProvider> { store }
                single(ServiceKeys.sessionFreeOkHttpClient) { client }
            })
        }
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun downloadUnpacksTheModelAndRecordsItsVersion() {
        val result = runBlocking { worker().doWork() }

        assertEquals(ListenableWorker.Result.success(), result)
        assertEquals(1, requests)
        val modelDir = TTSOfflineLoader.getModelDir(context)
        TtsVoiceManifest.assetFiles.forEach {
            assertEquals(it.dirPath + it.filename, it.fileLength, File(modelDir, it.dirPath + it.filename).length())
        }
        assertEquals(6, prefs.getInt("wx_tts_version", 0))

        // once installed, a second run downloads nothing
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker().doWork() })
        assertEquals(1, requests)
    }

    private fun worker(): TTSOfflineLoader.DownloadModelWorker {
        val input = Data.Builder().putString("url", "https://tts-files.example/app/public/wxtts/wxtts_6.zip").putInt("ver", 6).build()
        val executor = Executors.newSingleThreadExecutor()
        val params = WorkerParameters(
            UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, executor,
            WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create<Void>() }, { _, _, _ -> SettableFuture.create<Void>() }
        )
        return TTSOfflineLoader.DownloadModelWorker(context, params)
    }
}
