/*
 * Sends the HTTP DNS library's info and error log calls to the app logger.
 */
package app.di2

import app.central.AppLoggers
import app.httpdns.HttpDns.HttpDnsLogger
import app.httpdns.IpSource
import java.net.InetAddress

class LogcatLogger : HttpDnsLogger {
    override fun logInfo(
        tag: String,
        msg: String,
    ) {
        AppLoggers.logger().i(tag, msg)
    }

    override fun logError(
        tag: String,
        msg: String,
        throwable: Throwable?,
    ) {
        AppLoggers.logger().e(tag, msg, throwable)
    }

    override fun logResolved(
        type: IpSource?,
        host: String,
        inetAddresses: List<InetAddress>,
        cost: Long,
    ) {
        if (type == IpSource.HTTP) {
            AppLoggers.logger().i(
                "HttpDns",
                "host=$host, type=$type, ips=${inetAddresses.joinToString(",") { it.hostAddress }}, cost=$cost"
            )
        }
    }
}
