/*
 * Supplies TLS sockets and host name checks whose behaviour depends on the FeatureSSLSocketFactory
 * flag. Every createSocket and cipher-suite call goes through getSSLSocketFactory, which reads the
 * flag each time. When the flag is on, a fresh SSLContext is built around trustAllManager, which
 * defers to the platform trust manager; when it is off, the platform default factory is used.
 * verify always returns the strict Apache verifier's answer. When the flag is off and that check
 * fails, verify also logs the session's certificates, the network state and the result of the
 * class's own SAN-based check (verifyPeerHost, verifyHost, verifyHostName, matchesWildcard), which
 * never changes the outcome.
 */
package app.network

import android.annotation.SuppressLint
import android.app.Application
import app.observer.KoinHolder
import app.central.AppLoggers
import app.network.connectivity.NetworkConnectivity.NetworkConnectivityHolder
import com.tencent.wehear.module.feature.FeatureSSLSocketFactory
import com.tencent.weread.component.feature.Features
import java.io.IOException
import java.net.InetAddress
import java.security.KeyStore
import java.net.Socket
import java.net.UnknownHostException
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.CertificateParsingException
import java.security.cert.X509Certificate
import java.util.Date
import java.util.Locale
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLException
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class CustomSslSocketFactory : SSLSocketFactory(), HostnameVerifier {
    companion object {
        /**
         * Returns the one instance created when the companion object is initialized.
         */
        fun getInstance(): CustomSslSocketFactory = customSslSocketFactory

        private val customSslSocketFactory: CustomSslSocketFactory = CustomSslSocketFactory()

        /**
         * Built on first use: a null KeyStore makes the factory load the system's default trust
         * store, and the first X509 manager it offers is kept.
         */
        private val platformTrustManager: X509TrustManager by lazy {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        }

        /**
         * Despite its name, it rejects every chain while the feature flag is off. While the flag
         * is on, it accepts only what the platform trust manager accepts, since that manager
         * throws on a chain it cannot validate.
         */
        val trustAllManager: X509TrustManager = object : X509TrustManager {
            @SuppressLint("DontUseFeatureGet")
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
                if (!Features.get<Boolean>(FeatureSSLSocketFactory::class.java)) {
                    throw CertificateException()
                }
                platformTrustManager.checkServerTrusted(chain, authType)
            }

            @SuppressLint("DontUseFeatureGet")
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
                if (!Features.get<Boolean>(FeatureSSLSocketFactory::class.java)) {
                    throw CertificateException()
                }
                platformTrustManager.checkClientTrusted(chain, authType)
            }

            override fun getAcceptedIssuers(): Array<X509Certificate> = platformTrustManager.acceptedIssuers
        }

    }

    /**
     * Checks the host against the first peer certificate only; an SSLException, such as for an
     * unverified peer, yields false.
     */
    fun verifyPeerHost(host: String, session: SSLSession): Boolean {
        return try {
            val certificates = session.peerCertificates
            AppLoggers.getDefaultLogger().debug(
                "WeHearSSLSocketFactory",
                "appVerify certificates len:" + certificates.size
            )
            val certificate = certificates[0]
            verifyHost(host, certificate as X509Certificate)
        } catch (e: SSLException) {
            false
        }
    }

    /**
     * With the flag on, a new SSLContext and factory are made on every call and any setup failure
     * surfaces as an IOException, so a change to the flag applies from the next socket on.
     */
    fun getSSLSocketFactory(): SSLSocketFactory {
        return if (Features.get(FeatureSSLSocketFactory::class.java)) {
            try {
                val context = SSLContext.getInstance("SSL")
                val trustManagers= arrayOf(trustAllManager)
                context.init(null, trustManagers, SecureRandom())
                context.socketFactory
            } catch (e: Exception) {
                throw IOException(e)
            }
        } else {
            SSLSocketFactory.getDefault() as SSLSocketFactory
        }
    }

    /**
     * Each overload delegates to the factory chosen at call time, passing its arguments through
     * unchanged.
     */
    @Throws(IOException::class)
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket =
        getSSLSocketFactory().createSocket(s, host, port, autoClose)

    @Throws(IOException::class, UnknownHostException::class)
    override fun createSocket(host: String, port: Int): Socket = getSSLSocketFactory().createSocket(host, port)

    @Throws(IOException::class, UnknownHostException::class)
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
        getSSLSocketFactory().createSocket(host, port, localHost, localPort)

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int): Socket = getSSLSocketFactory().createSocket(host, port)

    @Throws(IOException::class)
    override fun createSocket(
        address: InetAddress,
        port: Int,
        localAddress: InetAddress,
        localPort: Int
    ): Socket = getSSLSocketFactory().createSocket(address, port, localAddress, localPort)

    override fun getDefaultCipherSuites(): Array<String> = getSSLSocketFactory().defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = getSSLSocketFactory().supportedCipherSuites

    /**
     * Asks InetAddress.isNumeric, through reflection, whether host is a numeric address. A numeric
     * host must equal an IP address SAN, ignoring case; any other host goes to verifyHostName. Any
     * exception, including the method being absent, makes the result false.
     */
    fun verifyHost(host: String, certificate: X509Certificate): Boolean = try {
        val getMethod = InetAddress::class.java.getMethod("isNumeric", String::class.java)
        getMethod.isAccessible = true
        val isIpv4 = getMethod.invoke(null, host) as Boolean
        AppLoggers.getDefaultLogger().debug("WeHearSSLSocketFactory", "verify host:" + host + "," + isIpv4)
        if (isIpv4) {
            // 7: iPAddress entries of the subject alternative names
            val subjectAltNames = getSuApNamesByType(certificate, 7)
            val result = subjectAltNames.any { subjectAltName -> host.equals(subjectAltName, ignoreCase = true) }
            logVerification("verifyIpAddress", host, subjectAltNames, result)
            result
        } else {
            verifyHostName(host, certificate)
        }
    } catch (e: Exception) {
        false
    }

    /**
     * Both sides are lowercased with Locale.US so matching ignores case. An empty host or SAN
     * never matches, a SAN containing '*' goes to matchesWildcard, and any other SAN must be
     * equal. The result is true if any dNSName SAN matches.
     */
    fun verifyHostName(hostName: String, certificate: X509Certificate): Boolean {
        val normalizedHostName = hostName.lowercase(Locale.US)
        // 2: dNSName entries of the subject alternative names
        val subjectAltNames = getSuApNamesByType(certificate, 2)
        val result = subjectAltNames.any { subjectAltName ->
            if (normalizedHostName.isEmpty() || subjectAltName.isEmpty()) {
                false
            } else {
                val normalizedSubjectAltName = subjectAltName.lowercase(Locale.US)

                if (normalizedSubjectAltName.contains("*")) {
                    matchesWildcard(normalizedHostName, normalizedSubjectAltName)
                } else {
                    normalizedHostName == normalizedSubjectAltName
                }
            }
        }
        logVerification("verifyHostName", normalizedHostName, subjectAltNames, result)
        return result
    }
    /**
     * Writes one debug line such as key:verifyHostName,address:a.b.com,names:a.b.com,,result:true;
     * each name is followed by a comma, and one more comma precedes result.
     */
    fun logVerification(verificationMethod: String, identifier: String, subjectAltNames: List<String>, result: Boolean) {
        val logMessage = buildString {
            append("key:")
            append(verificationMethod)
            append(",address:")
            append(identifier)
            append(",")
            append("names:")
            for (subjectAltName in subjectAltNames) {
                append(subjectAltName)
                append(",")
            }
            append(",")
            append("result:")
            append(result)
        }
        AppLoggers.getDefaultLogger().debug("WeHearSSLSocketFactory", logMessage)
    }
    /**
     * Inputs are already lowercased. For SAN *.example.com, host example.com matches through the
     * bare suffix. Host a.example.com has asteriskIndex 0, suffixLength 12 and suffixStartIndex 1;
     * its first dot at 1 is not before that, so it matches. Host a.b.example.com has
     * suffixStartIndex 3 but a dot at 1, so the star would cover a dot and the match fails unless
     * the host ends with the one allowed suffix.
     */
    private fun matchesWildcard(hostName: String, subjectAltName: String): Boolean {
        if (subjectAltName.startsWith("*.")) {
            val suffix = subjectAltName.substring(2)
            if (hostName == suffix) {
                return true
            }
        }

        val asteriskIndex = subjectAltName.indexOf('*')
        val dotIndex = subjectAltName.indexOf('.')
        // A star after the first dot, as in a.*.com, is refused; a SAN with no dot gives dotIndex
        // -1 and is refused too.
        if (asteriskIndex > dotIndex) return false

        // The host must begin with the SAN text that comes before the star.
        if (!hostName.regionMatches(0, subjectAltName, 0, asteriskIndex, ignoreCase = false)) return false

        val suffixLength = subjectAltName.length - (asteriskIndex + 1)
        val suffixStartIndex = hostName.length - suffixLength

        // the wildcard must not cover a '.', except for *.clients.google.com
        val suffixCheck = hostName.indexOf('.', asteriskIndex) >= suffixStartIndex || hostName.endsWith(".clients.google.com")
        return suffixCheck && hostName.regionMatches(suffixStartIndex, subjectAltName, asteriskIndex + 1, suffixLength, ignoreCase = false)
    }
    /**
     * Each entry from subjectAlternativeNames is a list whose first item is the integer type and
     * whose second is the value; short entries, other types and null values are skipped. A missing
     * SAN extension or a parse error gives an empty list.
     */
    private fun getSuApNamesByType(certificate: X509Certificate, type:Int): List<String> {
        val subjectAltNames = mutableListOf<String>()
        try {
            val altNames = certificate.subjectAlternativeNames ?: return emptyList()
            for (gname in altNames) {
                val subjectAltName = gname as List<*>
                if ( subjectAltName.size < 2) continue
                val subjectAltNameType = subjectAltName[0] as Int?
                if (subjectAltNameType == type) {
                    val subjectAltNameValue = subjectAltName[1] as String?
                    if (subjectAltNameValue != null) {
                        subjectAltNames.add(subjectAltNameValue)
                    }
                }
            }
        } catch (e: CertificateParsingException) {
            return emptyList()
        }
        return subjectAltNames
    }

    /**
     * Both branches return the strict verifier's answer.
     */
    override fun verify(hostname: String, session: SSLSession): Boolean {
        return if (Features.get(FeatureSSLSocketFactory::class.java)) {
            org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER.verify(hostname, session)
        } else {
            val flag = org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER.verify(hostname, session)
            if (!flag) {
                // Runs only after a failed check with the flag off. It gathers diagnostics, and
                // any error while doing so is swallowed, so logging never changes the returned
                // flag.
                try {
                    val builder = StringBuilder()
                    builder.append("time:").append(Date()).append(",").append("host:").append(hostname).append(",")
                        .append("verify cers:")
                    val certificates = session.peerCertificates
                    for (certificate in certificates) {
                        builder.append(certificate).append("\n\n")
                    }
                    val context: Application = KoinHolder.get().koin.get()
                    builder.append("\n").append(NetworkConnectivityHolder.get(context).currentState())
                    AppLoggers.getDefaultLogger().debug("WeHearSSLSocketFactory", builder.toString())
                    // This second check is only logged.
                    val getCertificatesFlag = verifyPeerHost(hostname, session)
                    AppLoggers.getDefaultLogger().debug("WeHearSSLSocketFactory", "appVerify:" + getCertificatesFlag)
                } catch (ignored: Exception) {
                }
            }
            flag
        }
    }
}
