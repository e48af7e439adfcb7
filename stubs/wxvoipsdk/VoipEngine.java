// Stand-in for the WeChat conference (wxvoipsdk) native voice engine, which is not served and can't run here:
// a plain engine with no network and no audio device. It keeps its state (initialised, in a room) and its callback,
// accepts what is sent, and has no mixed room audio to give back. Results follow the engine: 0 is success. It answers
// through its callback as the engine does: a joined room's participants (event 20: this device's user alone) and the
// call's end on leaving (event 25).
package wxvoipsdk;

import app.live.LiveCallbackAdapter;

import java.util.Collections;

public class VoipEngine {
    /** The iLink user this device's iLink network is logged in as (its stand-in sets it), whom rooms are joined as. */
    public static volatile String iLinkUserId = "";

    private LiveCallbackAdapter callback;
    private boolean inRoom;

    public synchronized int InitSDK(byte[] env, int size, LiveCallbackAdapter callback) {
        if (env == null || size > env.length) return -1;
        this.callback = callback;
        return 0;
    }

    public synchronized int UninitSDK() {
        inRoom = false;
        callback = null;
        return 0;
    }

    public synchronized int JoinRoom(byte[] joinInfo, int size) {
        if (callback == null || joinInfo == null || size > joinInfo.length) return -1;
        inRoom = true;
        byte[] members = new Wxconfsdk.ConfMemberList(Collections.singletonList(new Wxconfsdk.ConfMemberInfo(1, iLinkUserId))).toByteArray();
        callback.callBackFromConf(20, 0, members, members.length);
        return 0;
    }

    public synchronized int ExitRoom(int reason) {
        if (inRoom && callback != null) callback.callBackFromConf(25, 0, null, 0);
        inRoom = false;
        return 0;
    }

    public synchronized int SendCmdMsg(byte[] data, int size) {
        return inRoom && data != null && size <= data.length ? 0 : -1;
    }

    /** The frame is taken whole; the result is the number of bytes taken. */
    public synchronized int SendAudioData(byte[] data, int size, int flag) {
        return inRoom && data != null && size <= data.length ? size : -1;
    }

    /** No other member's audio reaches this engine, so nothing is written. */
    public synchronized int GetConfRecordAudioData(byte[] buffer, int size) {
        return 0;
    }

    /** Speaking level of a member; no member's audio reaches this engine, so every member is silent. */
    public synchronized int GetVoiceActivity(int memberId) {
        return 0;
    }
}
