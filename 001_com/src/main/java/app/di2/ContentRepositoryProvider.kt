/*
 * Koin factory for AudioCache: it resolves the Application, the Room database registered under the
 * global-scope qualifier and the AudioLocalInfoDao from the scope, then passes all three to the
 * constructor.
 */
package app.di2

import android.app.Application
import androidx.room.RoomDatabase
import app.storage.dao.AudioLocalInfoDao
import app.di.ServiceKeys
import kotlin.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.service.coroutine.AudioCache

object ContentRepositoryProvider : Function2<Scope, ParametersHolder, AudioCache> {

  override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AudioCache {
    val application = scope.get<Application>()
    val db = scope.get<RoomDatabase>(ServiceKeys.globalScopeRoomDatabase)
    val audioDao = scope.get<AudioLocalInfoDao>()
    return AudioCache(application, db, audioDao)
  }
}
