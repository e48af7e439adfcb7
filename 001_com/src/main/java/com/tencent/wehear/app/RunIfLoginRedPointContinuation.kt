/*
 * Runs steps after login: checks the teens password, then syncs activity red points for the
 * privacy agreement (type 1) and the use agreement (type 2) from their feature versions.
 */
package com.tencent.wehear.app

import app.central.TeensModeController
import com.tencent.weread.component.feature.Features
import com.tencent.wehear.module.feature.FeaturePrivacyAgreement
import com.tencent.wehear.module.feature.FeatureUseAgreement
import com.tencent.wehear.service.RedPointService
import org.koin.core.scope.Scope

internal suspend fun runRedPointsOnLogin(scope: Scope) {
    scope.get<TeensModeController>()
        .verifyTeensPassword()

    // A feature value of 0 means there is no agreement version to sync
    val privacyRedPointService = scope.get<RedPointService>()
    // For example, a feature value of 3 becomes 3L and is sent with type 1; the Int is widened to
    // Long for the call.
    val privacyVersion = Features.get<Int>(FeaturePrivacyAgreement::class.java)
        .toLong()
    if (privacyVersion != 0L) {
        privacyRedPointService.syncActivityPoints(1, privacyVersion)
    }

    val useRedPointService = scope.get<RedPointService>()
    val useVersion = Features.get<Int>(FeatureUseAgreement::class.java)
        .toLong()
    if (useVersion != 0L) {
        useRedPointService.syncActivityPoints(2, useVersion)
    }
}
