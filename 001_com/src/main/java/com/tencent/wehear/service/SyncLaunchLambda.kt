/*
 * Callback that launches SyncSuspendCoroutine in the service's serviceScope on
 * Dispatchers.Default.
 */
package com.tencent.wehear.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SyncLaunchLambda(private val service: MineService) : () -> Unit {

    override fun invoke() {
        service.serviceScope.launch(Dispatchers.Default, block = SyncSuspendCoroutine(service))
    }
}
