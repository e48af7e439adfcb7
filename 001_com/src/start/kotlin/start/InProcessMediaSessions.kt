// The device's media session service, for the sessions of the app's own process. Robolectric's
// ShadowMediaSessionManager gives each MediaSession a do-nothing session binder (a deep proxy), so a MediaController
// made from the session's token (as MediaBrowserCompat hands it to the app's AudioServiceConnection) sends its
// commands and transport controls nowhere. Here, as the system's service does, the session's controller binder hands
// each call to that session's own callback stub: sendCommand to onCommand, playFromMediaId to onPlayFromMediaId,
// pause to onPause, seekTo to onSeekTo, sendCustomAction to onCustomAction, and so on, with this process as the caller;
// sendMediaButton to onMediaButtonFromController (the key in a media button intent), and getMetadata answers the
// metadata the session last set, which each controller's registered callback is also told of (onMetadataChanged).
package start

import android.content.Intent
import android.media.MediaMetadata
import android.media.session.ISession
import android.media.session.ISessionCallback
import android.media.session.ISessionController
import android.media.session.ISessionControllerCallback
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.os.Binder
import android.os.Bundle
import android.os.Process
import android.view.KeyEvent
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaSessionManager
import org.robolectric.util.ReflectionHelpers

@Implements(MediaSessionManager::class)
class InProcessMediaSessions : ShadowMediaSessionManager() {

    @Implementation
    protected fun createSession(callback: MediaSession.CallbackStub, tag: String, sessionInfo: Bundle?): ISession {
        val idle = ReflectionHelpers.createDeepProxy(ISessionController::class.java)
        val binder = Binder()
        var metadata: MediaMetadata? = null
        val callbacks = mutableListOf<ISessionControllerCallback>()
        val controller = proxy<ISessionController> { method, args ->
            val name = method.name
            val on = when (name) { "sendCommand" -> "onCommand"; "sendCustomAction" -> "onCustomAction"; else -> "on" + name.replaceFirstChar { it.uppercase() } }
            val target = ISessionCallback::class.java.methods.firstOrNull { it.name == on && it.parameterCount == args.size + 2 }
            when {
                name == "asBinder" -> binder
                name == "getMetadata" -> metadata
                name == "registerCallback" -> callbacks.add(args[1] as ISessionControllerCallback).let { null }
                name == "unregisterCallback" -> callbacks.remove(args.last() as ISessionControllerCallback).let { null }
                name == "sendMediaButton" -> true.also { callback.onMediaButtonFromController(args[0] as String, Process.myPid(), Process.myUid(), Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, args[1] as KeyEvent)) }
                target != null -> target.invoke(callback, args[0], Process.myPid(), Process.myUid(), *args.copyOfRange(1, args.size))
                else -> method.invoke(idle, *args)
            }
        }
        binder.attachInterface(controller, ISessionController.Stub.DESCRIPTOR)
        val session = ReflectionHelpers.createDeepProxy(ISession::class.java)
        return proxy { method, args ->
            if (method.name == "setMetadata") metadata = (args[0] as MediaMetadata?).also { m -> callbacks.forEach { it.onMetadataChanged(m) } }
            if (method.name == "getController") controller else method.invoke(session, *args)
        }
    }

    private inline fun <reified T> proxy(crossinline call: (Method, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args -> call(method, args ?: arrayOf()) } as T
}
