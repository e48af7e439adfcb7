package app.di2

import com.tencent.wehear.core.report.LogCollect
import app.central.LogTime

/**
 * Logs an IP connect failure locally, without network; the sid tag ties the entry to the current
 * LogTime value.
 */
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
        LogCollect.logIssue(index=0L, fileName="NetworkIpConnectFail", key=ip, content="continueFailCount=$continueFailCount&sid=${LogTime.value}", count=count, encodeDescription=false)
    }
}
