/*
 * Builds HostStats with a block duration of 180,000 ms, which is three minutes. It sends its
 * failure reports to IpConnectFailReporter.
 */
package app.di2

import app.httpdns.HostStats
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NetworkConfigFactory :
    Function2<
        Scope,
        ParametersHolder,
        HostStats
    > {
    override fun invoke(
        scopeInstance: Scope,
        params: ParametersHolder
    ): HostStats {
        return HostStats(
            blockDurationMs=180_000
        ).apply {
            reporter = IpConnectFailReporter
        }
    }
}
