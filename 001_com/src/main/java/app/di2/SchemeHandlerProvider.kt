package app.di2

import com.qmuiteam.qmui.arch.scheme.QMUISchemeHandler
import com.tencent.wehear.reactnative.scheme.RNSchemeHandler
import com.tencent.wehear.reactnative.scheme.RNSingleSchemeHandler
import kotlin.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SchemeHandlerProvider : Function2<Scope, ParametersHolder, SchemeHandler> {

  override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SchemeHandler {
    val builder = QMUISchemeHandler.Builder("wehear://")
      .also {
        // A repeat of the same scheme within 1000 ms is blocked.
        it.blockSameSchemeTimeout = 1000L
        it.defaultFragmentFactory = WeHearFragmentStarter::class.java
        it.defaultIntentFactory = WeHearStartActivityHandler::class.java
        it.unknownSchemeHandler = RNSingleSchemeHandler()
        it.addInterceptor(SchemeLogInterceptor(scope))
        // Interceptors are added in this order: SchemeLogInterceptor, LoginRedirectInterceptor,
        // then SchemeInterceptor.
        it.addInterceptor(LoginRedirectInterceptor(scope))
        it.addInterceptor(SchemeInterceptor)
        it.fallbackInterceptor = RNSchemeHandler()
      }
    val handlerContext = QMUISchemeHandler(builder, null)
    return SchemeHandler(scope, handlerContext)
  }
}
