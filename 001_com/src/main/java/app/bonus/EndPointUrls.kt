package app.bonus

import com.tencent.wehear.module.feature.DeployEndPoint
import com.tencent.wehear.module.feature.FEConfigEndPoint
import com.tencent.wehear.module.feature.Https
import com.tencent.wehear.module.feature.ServiceEndPoint
import com.tencent.weread.component.feature.Features
import okhttp3.ConnectionSpec
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * The fixed URLs never change; the build functions read scheme and host from features on each
 * call.
 */
object EndPointUrls {

    val serviceUrl: HttpUrl = "https://service.placeholder.com".toHttpUrl()

    val feConfigUrl: HttpUrl = "https://feconfig.placeholder.com".toHttpUrl()

    val deployUrl: HttpUrl = "https://deploy.placeholder.com".toHttpUrl()

    /**
     * Changing the Https or ServiceEndPoint feature takes effect on the next call; toHttpUrl
     * throws IllegalArgumentException if the joined string is not a valid URL.
     */
    fun buildServiceUrl(): HttpUrl {
        val serviceEndPoint = "${Features.of(Https::class.java).schema()}://${Features.of(
            ServiceEndPoint::class.java).url()}"
        return serviceEndPoint.toHttpUrl()
    }

    /**
     * Same as buildServiceUrl, with the host from FEConfigEndPoint.
     */
    fun buildFeConfigUrl(): HttpUrl {
        val feconfigEndPoint = "${Features.of(Https::class.java).schema()}://${Features.of(
            FEConfigEndPoint::class.java).url()}"
        return feconfigEndPoint.toHttpUrl()
    }

    /**
     * Same as buildServiceUrl, with the host from DeployEndPoint.
     */
    fun buildDeployUrl(): HttpUrl {
        val deployEndPoint = "${Features.of(Https::class.java).schema()}://${Features.of(
            DeployEndPoint::class.java).url()}"
        return deployEndPoint.toHttpUrl()
    }

    /**
     * The API server that takes every request instead of the hosts above (HostRouteInterceptor): the system
     * property wehear.server, a url such as http://127.0.0.1:8080; null when it is not set.
     */
    val server: HttpUrl? get() = System.getProperty("wehear.server")?.toHttpUrlOrNull()

    /** What the app's clients must allow besides TLS to reach the server: plain text for an http url. */
    val serverConnectionSpecs: List<ConnectionSpec> get() = if (server?.isHttps == false) listOf(ConnectionSpec.CLEARTEXT) else emptyList()

    fun routedServiceUrl(): HttpUrl = server ?: buildServiceUrl()

    fun routedDeployUrl(): HttpUrl = server ?: buildDeployUrl()

    fun routedFeConfigUrl(): HttpUrl = server ?: buildFeConfigUrl()
}
