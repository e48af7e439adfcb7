/*
 * Records an IP connection failure with LogCollect under NetworkIpConnectFail, keyed by the IP.
 * The content holds continueFailCount and BootTime.bootTime, and count passes through.
 */
package app.di2

import com.tencent.wehear.core.report.LogCollect
import app.central.BootTime

object IpConnectFailReporter :
    Function3<
        String,
        Int,
        Int,
        Unit
    > {
    override fun invoke(
        ip: String,
        count: Int,
        continueFailCount: Int
    ): Unit {
        LogCollect.logIssue(index=0L, fileName="NetworkIpConnectFail", key=ip, content="continueFailCount=$continueFailCount&sid=${BootTime.bootTime}", count=count, encodeDescription=false)
    }
}
