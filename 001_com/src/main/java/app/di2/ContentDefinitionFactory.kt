package app.di2

import app.api.ReactBundleApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.di.ServiceKeys
import retrofit2.Retrofit

object ContentDefinitionFactory : Function2<Scope, ParametersHolder, ReactBundleApi> {
    override fun invoke(factory: Scope, it: ParametersHolder): ReactBundleApi {
        // The contentRetrofit qualifier ties ReactBundleApi to that Retrofit's base URL and converters
        // instead of the default instance.
        val ossapi = factory.get<Retrofit>(ServiceKeys.feconfigRetrofitName)
        return ossapi.create(ReactBundleApi::class.java)
    }
}
