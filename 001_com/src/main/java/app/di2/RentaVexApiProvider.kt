package app.di2

import core.RTLoggerApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import qualifiers.Qualifiers
import retrofit2.Retrofit

internal object RentaVexApiProvider: Function2<Scope, ParametersHolder, RTLoggerApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): RTLoggerApi {
        // This builds on the report-qualified Retrofit, not the session one used by the other
        // APIs.
        return scope.get<Retrofit>(Qualifiers.report).create(RTLoggerApi::class.java)

    }
}
