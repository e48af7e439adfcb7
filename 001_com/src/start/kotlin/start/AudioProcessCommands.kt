// The media session commands the app sends its audio service, as the host delivers them. On a device the service
// runs in its own process (the manifest's android:process=":audio") with its own copy of the signed-in account; here
// it shares the main process's. Its logout (COMMEND_LOGOUT, which the main process's logout sends and waits for)
// would log out that shared account, whose logout is the caller's own and waits for this answer: so the host
// answers it as the audio process does once its own copy is gone. Its batch report (COMMEND_BATCH_REPORT, which the
// main process's report flush sends) would flush the shared process's reports again, which sends it again without
// end; the caller's flush has sent them, so it is taken as done. Every other command reaches the service. A
// controller's metadata is the session's, as the session service answers it (Robolectric's answers none).
package start

import android.media.MediaMetadata
import android.media.session.MediaController
import android.os.Bundle
import android.os.ResultReceiver
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

@Implements(MediaController::class)
class AudioProcessCommands : ShadowMediaController() {
    @RealObject
    private lateinit var controller: MediaController

    @Implementation
    protected fun sendCommand(command: String, args: Bundle?, cb: ResultReceiver?) {
        if (command == "COMMEND_LOGOUT") cb?.send(200, null)
        else if (command == "COMMEND_BATCH_REPORT") Unit
        else reflector(Sender::class.java, controller).sendCommand(command, args, cb)
    }

    @Implementation
    override fun getMetadata(): MediaMetadata? = reflector(Sender::class.java, controller).getMetadata()

    @ForType(MediaController::class)
    interface Sender {
        @Direct
        fun sendCommand(command: String, args: Bundle?, cb: ResultReceiver?)

        @Direct
        fun getMetadata(): MediaMetadata?
    }
}
