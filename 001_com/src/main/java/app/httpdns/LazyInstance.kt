package app.httpdns

import java.net.InetAddress
import java.util.regex.Pattern

/**
 * The defaults HttpDnsResolver falls back on, made on first use: the host policy when the builder names
 * none, the address order and the address patterns an HTTP DNS answer is checked against.
 */
internal object LazyInstance {
    /** Without a host filter every host name is looked up through HTTP DNS; an IP literal never is. */
    val policy: HttpDns.HostFilter by lazy {
        HttpDns.HostFilter { host -> !ipv4Pattern.matcher(host).matches() && !host.contains(':') }
    }

    /** Addresses with fewer timeouts against their successes come first. */
    val sorter: HttpDns.IpSelector by lazy {
        object : HttpDns.IpSelector {
            override fun sortAddresses(primary: List<InetAddress>, stats: HostStats): List<InetAddress> =
                primary.sortedWith(StatsComparator(stats))
        }
    }

    val ipv4Pattern: Pattern by lazy {
        Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$")
    }

    val ipv6Pattern: Pattern by lazy {
        Pattern.compile("^[0-9a-fA-F]{0,4}(:[0-9a-fA-F]{0,4}){2,7}$")
    }
}
