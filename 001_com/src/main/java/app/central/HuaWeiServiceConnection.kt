/*
 * Completes a pending bind on connection: it reads channelInfo from the IPPSChannelInfoService
 * binder, parses it with parseChannelJson, and resumes the continuation with the result.
 */
package app.central

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.huawei.android.hms.ppskit.IPPSChannelInfoService
import com.tencent.wehear.core.central.HuaWeiVirtualChannelImpl
import com.tencent.wehear.core.central.HuaWeiVirtualChannelImpl.Companion.parseChannelJson
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class HuaWeiServiceConnection(
    private val continuation: CancellableContinuation<String>,
    private val impl: HuaWeiVirtualChannelImpl
) : ServiceConnection {
    override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder?) {
        try {
            continuation.resume(impl.parseChannelJson(IPPSChannelInfoService.Stub.asInterface(iBinder).channelInfo))
        } catch (e: Throwable) {
            // Any exception raised while reading or parsing resumes the caller with that
            // exception, so the caller is not left suspended.
            continuation.resumeWith(Result.failure(e))
        } finally {
            // Unbinds after either outcome, so each connection serves exactly one request.
            impl.context.unbindService(this)
        }
    }

    /**
     * Disconnects are ignored; the continuation is settled only in onServiceConnected.
     */
    override fun onServiceDisconnected(componentName: ComponentName?) = Unit
}
