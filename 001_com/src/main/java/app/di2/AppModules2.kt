/*
 * Declares a Koin module with LoginApi, ReactBundleApi and TtsApi as singletons and a
 * LikeRepository that exists only inside the user-login scope.
 */
package app.di2

import app.api.ReactBundleApi
import app.di.ServiceKeys
import app.api.chlog.LoginApi
import org.koin.dsl.module
import retrofit2.Retrofit
import app.tts.TtsApi
import app.like.track.LikeRepository

object AppModules2 {

  val module = module {
    single<LoginApi>(createdAtStart = false) { LoginApiDefinition(this, it) }
    scope(ServiceKeys.userLoginScopeName) {
      scoped { LikeRepository.instance }
    }
    single<ReactBundleApi> {
      ContentDefinitionFactory(this, it)
    }
    single<TtsApi> {
      // TtsApi uses the Retrofit registered under wxTtsRetrofitName, not the default one.
      get<Retrofit>(ServiceKeys.wxTtsRetrofitName).create(TtsApi::class.java)
    }
  }
}
