package com.tencent.wehear.module.network

import android.app.Application
import android.content.Context
import app.bonus.EndPointUrls
import app.central.AccountManager
import app.central.Logger2
import app.central.PrefsProvider
import app.di.ServiceKeys
import app.di2.ApplicationServiceDefinition
import app.di2.AutoRefreshTokenInterceptorFactory
import app.di2.HostRouteInterceptorDefinition
import app.di2.HttpClientBuilderDefinition
import app.di2.HttpDnsDefinition
import app.di2.NetInterceptorDefinition
import app.di2.NetworkConfigFactory
import app.di2.OkHttpClientProvider
import app.di2.TokenInterceptorFactory
import app.httpdns.HttpDns
import com.tencent.wehear.core.central.RefreshTokenResult
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.weread.component.feature.FeatureStorage
import com.tencent.weread.component.feature.Features
import com.tencent.weread.component.feature.FeaturesFactoryImpl
import java.lang.reflect.Proxy
import okhttp3.EventListener
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.scope.Scope
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.ApiServer

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SessionInterceptorsTest {

    private val server = ApiServer.start()

    private inline fun <reified T> answering(crossinline answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args -> answer(method.name, args ?: arrayOf()) } as T

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
        System.clearProperty(ApiServer.PROPERTY)
    }

    @Test
    fun sessionRequestIsSignedWithTheAccountAndSentAgainAfterAnExpiredSkeyIsRefreshed() {
        System.setProperty(ApiServer.PROPERTY, server.url)
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("httpdns", Context.MODE_PRIVATE)
        Features.init(answering<FeatureStorage> { name, args -> if (name.startsWith("get")) args[1] else if (name == "isDebug") false else null }, FeaturesFactoryImpl())
        val guest = server.state.guestLogin("device-1").first
        // The signed-in account holds a skey the server no longer knows, and the refresh token of the session.
        val account = Account(guest.vid).apply { skey = "expired"; refreshToken = guest.refreshToken }
        val refreshed = ArrayList<Scope?>()
        val accountManager = answering<AccountManager> { name, args ->
            check(name == "refreshToken") { name }
            refreshed.add(args[0] as Scope?)
            account.skey = server.state.refresh(account.refreshToken!!)!!.skey
            RefreshTokenResult(true, true)
        }
        startKoin {
            modules(module {
                single<Application> { app }
                single<Logger2>(ServiceKeys.common) { answering { _, _ -> null } }
                single<PrefsProvider> { answering { name, _ -> if (name.startsWith("edit")) prefs.edit() else prefs } }
                single<AccountManager> { accountManager }
                single(definition = HostRouteInterceptorDefinition)
                single<HttpDns>(definition = HttpDnsDefinition)
                single<EventListener>(definition = ApplicationServiceDefinition)
                single(definition = NetworkConfigFactory)
                single<OkHttpClient>(ServiceKeys.baseOkHttpClient, definition = OkHttpClientProvider)
                factory<OkHttpClient.Builder>(definition = HttpClientBuilderDefinition)
                single(definition = NetInterceptorDefinition)
                scope(ServiceKeys.userLoginScopeName) {
                    scoped { account }
                    scoped(definition = TokenInterceptorFactory.instance)
                    scoped(definition = AutoRefreshTokenInterceptorFactory.instance)
                }
            })
        }
        val scope = GlobalContext.get().createScope("login-${guest.vid}", ServiceKeys.userLoginScopeName)
        // The interceptors of the login scope's client, in the order NetInterceptorFactory adds them.
        val client = scope.get<OkHttpClient.Builder>()
            .addInterceptor(scope.get<WeHearAutoRefreshTokenInterceptor>())
            .addInterceptor(scope.get<WeHearNetInterceptor>())
            .addInterceptor(scope.get<TokenNetInterceptor>())
            .build()

        val response = client.newCall(Request.Builder().url(EndPointUrls.serviceUrl.resolve("/mine")!!).build()).execute()

        val body = response.body!!.string()
        assertEquals(200, response.code)
        assertTrue(body, body.contains("\"vid\":${guest.vid}"))
        assertEquals(listOf<Scope?>(scope), refreshed)
        assertEquals(guest.skey, account.skey)
        assertEquals(listOf("GET /mine 401", "GET /mine 200"), server.state.calls.filter { it.contains("/mine") })
    }
}
