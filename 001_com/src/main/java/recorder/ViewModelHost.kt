package recorder

/**
 * Host of the recorder sessions. Only what the audio player's dispatch task reads is here yet:
 * a session carries the listener that its error events go to.
 */
class ViewModelHost {

    open class RecorderSession {
        @JvmField
        var errorListener: RecorderErrorListener? = null
    }

    interface RecorderErrorListener {
        fun onRecorderError(session: RecorderSession, recorderType: Int, packetSize: Long)
    }
}
