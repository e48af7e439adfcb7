/*
 * Clears all offline track info and offline status through the DAO held by the given scope.
 */
package com.tencent.wehear.auth

import app.storage.dao.TrackOfflineInfoDao
import org.koin.core.scope.Scope

internal fun loginInfoRefreshAction(scope: Scope) {
    val trackOfflineInfoDao = scope.get<TrackOfflineInfoDao>()
    trackOfflineInfoDao.deleteAllTrackOfflineInfos()
    trackOfflineInfoDao.clearOfflineStatus()
}
