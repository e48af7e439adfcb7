// The iLink network library's native part (libilink_network and libwehear-ilink, which can't load on the JVM), as
// the host has it: a plain network with no server behind it. The app's binding, com.tencent.wehear.ilink.ILinkNetwork,
// is kept; its native calls come here. An instance is made logged out; an app login with the server's auth code logs
// it in, as the user the code names (the voice engine's, VoipEngine.iLinkUserId), a logout logs it out, each answering
// through the binding's callbacks as the library does.
package start

import com.tencent.wehear.ilink.ILinkNetwork
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import wxvoipsdk.VoipEngine

@Implements(ILinkNetwork::class)
class ILinkNetworkNatives {
    @RealObject
    private lateinit var binding: ILinkNetwork

    /** An instance: its ident, and its login status as the binding reads it (0 logged in, 1 logged out). */
    private class Instance(val ident: Long) {
        @Volatile var status = 1
    }

    @Implementation
    protected fun nativeCreateInstance(appId: String, workDir: String, netType: Int, debugIp: String): Long {
        val handle = nextHandle.incrementAndGet()
        instances[handle] = Instance(handle + IDENT_BASE)
        binding.lifecycleCallback(10)
        return handle
    }

    @Implementation
    protected fun nativeGetInstanceIdent(handle: Long): Long = instances[handle]?.ident ?: 0L

    @Implementation
    protected fun nativeDestroyInstance(bc: Long) {
        binding.lifecycleCallback(if (instances.remove(bc) == null) 7 else 8)
    }

    @Implementation
    protected fun nativeLoginStatus(handle: Long): Int = instances[handle]?.status ?: 1

    @Implementation
    protected fun nativeAppLogin(bc: Long, code: String) {
        val instance = instances[bc] ?: return binding.lifecycleCallback(0)
        if (code.isNotEmpty()) {
            instance.status = 0
            // The server's code names the iLink user it logs in (before its ':'); the voice engine joins rooms as that user.
            VoipEngine.iLinkUserId = code.substringBefore(':')
        }
        binding.onAppLoginComplete(if (code.isEmpty()) -1 else 0, 1)
    }

    @Implementation
    protected fun nativeLogout(bc: Long) {
        val instance = instances[bc] ?: return binding.lifecycleCallback(2)
        instance.status = 1
        binding.onAppLogoutComplete(0)
    }

    @Implementation
    protected fun nativeAutoLogin(bc: Long) {
        val instance = instances[bc] ?: return binding.lifecycleCallback(0)
        binding.onAppLoginComplete(if (instance.status == 0) 0 else -1, 2)
    }

    @Implementation
    protected fun nativeSendEchoRequest(handle: Long): Int = if (instances[handle]?.status == 0) 0 else -1

    companion object {
        private const val IDENT_BASE = 1_400_000_000L
        private val nextHandle = AtomicLong()
        private val instances = ConcurrentHashMap<Long, Instance>()
    }
}
