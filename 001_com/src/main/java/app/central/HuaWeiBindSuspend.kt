/*
 * Suspends until a bound service supplies channel info: it binds with BIND_AUTO_CREATE and lets
 * HuaWeiServiceConnection resume the caller with the parsed string or an error.
 */
package app.central

import android.content.Context
import android.content.Intent
import com.tencent.wehear.core.central.HuaWeiVirtualChannelImpl
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun bindHuaWeiService(impl: HuaWeiVirtualChannelImpl, intent: Intent): String =
    suspendCancellableCoroutine { continuation ->
        impl.context.bindService(
            intent,
            HuaWeiServiceConnection(continuation, impl),
            Context.BIND_AUTO_CREATE
        )
    }
