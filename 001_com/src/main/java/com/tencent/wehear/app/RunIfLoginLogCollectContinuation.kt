/*
 * Extension that passes the receiver's application to LogCollect to log device information.
 */
package com.tencent.wehear.app

import com.tencent.wehear.core.report.LogCollect

internal fun WeHearApplicationLike.reportDeviceInfoOnLogin() {
    LogCollect.logDeviceInfo(application)
}
