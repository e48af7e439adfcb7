/*
 * Gives Koin the single process-wide AudioServiceConnection to the WeHearAudioService component.
 * It creates the connection on first use, then attaches this scope's play handlers on every call.
 */
package app.di2

import android.app.Application
import android.content.ComponentName
import android.content.Context
import app.central.AppLoggers
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.module.audio.WeHearAudioService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AudioServiceConnectionFactory :
    Function2<
        Scope,
        ParametersHolder,
        AudioServiceConnection
    > {
    override fun invoke(
        scopeInstance: Scope,
        params: ParametersHolder
    ): AudioServiceConnection {
        val context: Context = scopeInstance.get<Application>(qualifier=null, parameters=null)
        // Process-wide connection, created once under the companion's lock.
        val connection: AudioServiceConnection = AudioServiceConnection.instance ?: synchronized(AudioServiceConnection) {
            // Checks again under the lock, so a second thread that waited on the lock reuses the
            // instance the first thread stored instead of building another.
            AudioServiceConnection.instance ?: run {
                val applicationContext: Context = context.applicationContext
                val serviceComponent = ComponentName(
                    context.applicationContext,
                    WeHearAudioService::class.java
                )
                // Logged at error level, so each creation of the singleton stands out in the
                // default log.
                AppLoggers.defaultLogger.e("AudioServiceConnection", "AudioServiceConnection constructor called")
                AudioServiceConnection(
                    context=applicationContext,
                    serviceComponent=serviceComponent
                ).also {
                    AudioServiceConnection.instance = it
                }
            }
        }
        // All three listeners are reassigned on every call, even when the instance already
        // existed. The handlers built for the latest resolving scope replace any earlier ones.
        return connection.apply {
            playLimitedListener = PlayExtrasHandler.instance
            // The interceptor gets this resolving scope and the shared connection, so its account
            // lookups go through whichever scope resolved the connection last.
            playInterceptor = PlayRequestHandler(scopeInstance, this)
            metadataListener = MediaMetadataChangeHandler(this)
        }
    }
}
