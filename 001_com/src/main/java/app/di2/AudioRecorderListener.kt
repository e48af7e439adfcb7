/*
 * Recorder errors are logged with their code and message and shown as a fixed toast; progress is
 * posted on the event bus with the session id.
 */
package app.di2

import app.central.AppLoggers
import app.recorder.ToastUtil
import recorder.ViewModelHost

class AudioRecorderListener : ViewModelHost.RecorderErrorListener {
    override fun onError(session: ViewModelHost.RecorderSession, errCode: Int, msg: String?) {
        AppLoggers.getDefaultLogger().error("AudioRecorder", "errCode = $errCode; msg = $msg", null)
        ToastUtil.show("录制出现错误")
    }

    override fun onProgress(session: ViewModelHost.RecorderSession, errCode: Int, time: Long) {
        app.bus.EventBus.post(RecorderProgressEvent(session.sessionId, errCode, time))
    }
}
