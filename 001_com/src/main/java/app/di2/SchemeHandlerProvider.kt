package app.di2

import com.tencent.wehear.reactnative.scheme.RNSchemeHandler
import com.tencent.wehear.reactnative.scheme.RNSingleSchemeHandler
import kotlin.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SchemeHandlerProvider : Function2<Scope, ParametersHolder, Any> {

  override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any {
    val builder = v9.j_2.a_2("wehear://")
      .also {
        it.c = 1000L
        it.d = WeHearFragmentStarter::class.java
        it.e = WeHearStartActivityHandler::class.java
        it.g = RNSingleSchemeHandler()
        // SchemeLogInterceptor and LoginRedirectInterceptor receive the scope. SchemeInterceptor
        // is a stateless object, so one instance serves every handler.
        it.a(SchemeLogInterceptor(scope))
        it.a(LoginRedirectInterceptor(scope))
        it.a(SchemeInterceptor)
        it.h = RNSchemeHandler()
      }
    val handlerContext = v9.j_2(builder, null)
    return SchemeHandler(scope, handlerContext)
  }
}
