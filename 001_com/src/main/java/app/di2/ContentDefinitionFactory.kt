package app.di2

import app.api.ReactBundleApi as ContentApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.di.ServiceKeys
import retrofit2.Retrofit

object ContentDefinitionFactory : Function2<Scope, ParametersHolder, ContentApi> {
    override fun invoke(factory: Scope, it: ParametersHolder): ContentApi {
        // The contentRetrofit qualifier ties ContentApi to that Retrofit's base URL and converters
        // instead of the default instance.
        val ossapi = factory.get<Retrofit>(ServiceKeys.feconfigRetrofitName)
        return ossapi.create(ContentApi::class.java)
    }
}
