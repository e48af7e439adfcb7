/*
 * A readiness check whose answer is the FeatureMemberMode feature value, read again on every call.
 */
package app.di2

import app.central.Readiness
import com.tencent.weread.component.feature.Features
import com.tencent.wehear.module.feature.FeatureMemberMode

class MemberModeCheckerImpl : Readiness {
    override fun isReady(): Boolean =
        Features.get(FeatureMemberMode::class.java)
}
