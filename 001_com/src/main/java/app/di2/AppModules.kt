package app.di2

import app.central.TokenSource
import app.di.ServiceKeys
import app.report.LogFileTokenSource
import record.RecordFactory
import recorder.ViewModelHost
import audio.player.AudioPlayer
import audio.player.AudioStorage
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.module.audio.PreLoader
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import java.io.File

var loadCount = 0

var appConfig: AudioPlayer? = null

/**
 * Every entry is a single, so each instance is created once per Koin container.
 */
val appModule = module {
    single<AudioServiceConnection>(definition = AudioServiceConnectionFactory)
    single<PreLoader>(definition = PreLoaderFactory)
    // The audio cache folder, which the offline manager, the cache service and the resource manager read.
    single<AudioStorage> { AudioStorage(androidContext()) }
    single<TokenSource> { LogFileTokenSource(File(androidContext().cacheDir, "logpack")) }
    // The two RecordFactory entries share a type, so only the qualifier separates them when resolved.
    single<RecordFactory>(ServiceKeys.commonRecordSinkProvider, definition = RecordPathFactoryDefinition)
    single<RecordFactory>(ServiceKeys.localRecordSinkProvider, definition = { LocalRecordRoomFactory(this) })
    single<ViewModelHost>(ServiceKeys.localAudioRecorder, definition = AudioRecorderDefinition)
}
