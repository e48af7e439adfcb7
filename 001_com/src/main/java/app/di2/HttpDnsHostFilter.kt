package app.di2

import app.httpdns.HttpDns
import com.tencent.wehear.module.feature.FeatureHttpDNS
import com.tencent.weread.component.feature.Features

class HttpDnsHostFilter : HttpDns.HostFilter {
    // Only the app's own hosts use HTTP DNS, and never the media CDN.
    override fun accepts(host: String): Boolean {
        // The cast throws if the feature value is not a Boolean; with the feature off, no host is
        // accepted.
        val enabled: Boolean = Features.get(FeatureHttpDNS::class.java) as Boolean
        if (!enabled) {
            return false
        }
        // This check runs first because the CDN host also ends in reader.example and would
        // otherwise be accepted.
        if (host.endsWith("video-cdn.reader.example")) {
            return false
        }
        return if (!host.endsWith("gateway.example")) {
            host.endsWith("reader.example")
        } else {
            true
        }
    }
}
