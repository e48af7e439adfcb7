// Stand-in for the WeChat conference (wxvoipsdk) protobuf messages, which are not served: only the message types and
// fields the callers use, encoded as protobuf wire data (field numbers in declaration order; the stand-in's own layout).
package wxvoipsdk;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Wxconfsdk {
    private Wxconfsdk() {
    }

    /** Writes fields through a CodedOutputStream and returns the bytes. */
    private interface Writer {
        void write(CodedOutputStream out) throws IOException;
    }

    private static byte[] encode(Writer writer) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            writer.write(out);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Login environment of the iLink IM channel, handed to InitSDK. */
    public static final class ConfEnvInfoILinkIm {
        private String appId = "";
        private String appSubid = "";
        private long ilinkIdent;
        private String workDir = "";
        private int audioFlag;
        private int cpuCore;
        private int cpuFreq;
        private int cpuFlag;
        private int isImunion;
        private int brokenMode;
        private int oneUpload;
        private String deviceManufacturer = "";
        private String deviceModel = "";
        private String deviceRelease = "";
        private String osVersion = "";

        public String getAppId() { return appId; }
        public String getAppSubid() { return appSubid; }
        public long getIlinkIdent() { return ilinkIdent; }
        public String getWorkDir() { return workDir; }
        public int getAudioFlag() { return audioFlag; }
        public int getCpuCore() { return cpuCore; }
        public int getCpuFreq() { return cpuFreq; }
        public int getCpuFlag() { return cpuFlag; }
        public int getIsImunion() { return isImunion; }
        public int getBrokenMode() { return brokenMode; }
        public int getOneUpload() { return oneUpload; }
        public String getDeviceManufacturer() { return deviceManufacturer; }
        public String getDeviceModel() { return deviceModel; }
        public String getDeviceRelease() { return deviceRelease; }
        public String getOsVersion() { return osVersion; }

        public static Builder newBuilder() { return new Builder(); }

        public byte[] toByteArray() {
            return encode(out -> {
                out.writeString(1, appId);
                out.writeString(2, appSubid);
                out.writeInt64(3, ilinkIdent);
                out.writeString(4, workDir);
                out.writeInt32(5, audioFlag);
                out.writeInt32(6, cpuCore);
                out.writeInt32(7, cpuFreq);
                out.writeInt32(8, cpuFlag);
                out.writeInt32(9, isImunion);
                out.writeInt32(10, brokenMode);
                out.writeInt32(11, oneUpload);
                out.writeString(12, deviceManufacturer);
                out.writeString(13, deviceModel);
                out.writeString(14, deviceRelease);
                out.writeString(15, osVersion);
            });
        }

        public static final class Builder {
            private final ConfEnvInfoILinkIm msg = new ConfEnvInfoILinkIm();

            public Builder setAppId(String v) { msg.appId = v; return this; }
            public Builder setAppSubid(String v) { msg.appSubid = v; return this; }
            public Builder setIlinkIdent(long v) { msg.ilinkIdent = v; return this; }
            public Builder setWorkDir(String v) { msg.workDir = v; return this; }
            public Builder setAudioFlag(int v) { msg.audioFlag = v; return this; }
            public Builder setCpuCore(int v) { msg.cpuCore = v; return this; }
            public Builder setCpuFreq(int v) { msg.cpuFreq = v; return this; }
            public Builder setCpuFlag(int v) { msg.cpuFlag = v; return this; }
            public Builder setIsImunion(int v) { msg.isImunion = v; return this; }
            public Builder setBrokenMode(int v) { msg.brokenMode = v; return this; }
            public Builder setOneUpload(int v) { msg.oneUpload = v; return this; }
            public Builder setDeviceManufacturer(String v) { msg.deviceManufacturer = v; return this; }
            public Builder setDeviceModel(String v) { msg.deviceModel = v; return this; }
            public Builder setDeviceRelease(String v) { msg.deviceRelease = v; return this; }
            public Builder setOsVersion(String v) { msg.osVersion = v; return this; }
            public ConfEnvInfoILinkIm build() { return msg; }
        }
    }

    /** Room to join, handed to JoinRoom. */
    public static final class ConfJoinInfo {
        private String groupid = "";
        private int roomType;
        private boolean muteAudio;

        public String getGroupid() { return groupid; }
        public int getRoomType() { return roomType; }
        public boolean getMuteAudio() { return muteAudio; }

        public static Builder newBuilder() { return new Builder(); }

        public byte[] toByteArray() {
            return encode(out -> {
                out.writeString(1, groupid);
                out.writeInt32(2, roomType);
                out.writeBool(3, muteAudio);
            });
        }

        public static ConfJoinInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            ConfJoinInfo msg = new ConfJoinInfo();
            try {
                CodedInputStream in = CodedInputStream.newInstance(data);
                for (int tag; (tag = in.readTag()) != 0; ) {
                    switch (tag >>> 3) {
                        case 1: msg.groupid = in.readString(); break;
                        case 2: msg.roomType = in.readInt32(); break;
                        case 3: msg.muteAudio = in.readBool(); break;
                        default: in.skipField(tag);
                    }
                }
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
            return msg;
        }

        public static final class Builder {
            private final ConfJoinInfo msg = new ConfJoinInfo();

            public Builder setGroupid(String v) { msg.groupid = v; return this; }
            public Builder setRoomType(int v) { msg.roomType = v; return this; }
            public Builder setMuteAudio(boolean v) { msg.muteAudio = v; return this; }
            public ConfJoinInfo build() { return msg; }
        }
    }

    /** One member of a room's participant list. */
    public static final class ConfMemberInfo {
        private int memberid;
        private String openid = "";

        public ConfMemberInfo(int memberid, String openid) {
            this.memberid = memberid;
            this.openid = openid;
        }

        public int getMemberid() { return memberid; }
        public String getOpenid() { return openid; }

        byte[] toByteArray() {
            return encode(out -> {
                out.writeInt32(1, memberid);
                out.writeString(2, openid);
            });
        }

        static ConfMemberInfo parseFrom(CodedInputStream in) throws IOException {
            ConfMemberInfo msg = new ConfMemberInfo(0, "");
            for (int tag; (tag = in.readTag()) != 0; ) {
                switch (tag >>> 3) {
                    case 1: msg.memberid = in.readInt32(); break;
                    case 2: msg.openid = in.readString(); break;
                    default: in.skipField(tag);
                }
            }
            return msg;
        }
    }

    /** Participant list carried by the SDK's member-change event. */
    public static final class ConfMemberList {
        private final List<ConfMemberInfo> memberList;

        public ConfMemberList(List<ConfMemberInfo> memberList) {
            this.memberList = memberList;
        }

        public List<ConfMemberInfo> getMemberListList() { return Collections.unmodifiableList(memberList); }

        public byte[] toByteArray() {
            return encode(out -> {
                for (ConfMemberInfo member : memberList) {
                    out.writeByteArray(1, member.toByteArray());
                }
            });
        }

        public static ConfMemberList parseFrom(byte[] data) throws InvalidProtocolBufferException {
            List<ConfMemberInfo> members = new ArrayList<>();
            try {
                CodedInputStream in = CodedInputStream.newInstance(data);
                for (int tag; (tag = in.readTag()) != 0; ) {
                    if (tag >>> 3 == 1) {
                        members.add(ConfMemberInfo.parseFrom(CodedInputStream.newInstance(in.readByteArray())));
                    } else {
                        in.skipField(tag);
                    }
                }
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
            return new ConfMemberList(members);
        }
    }

    /** Audio format of the device, carried by the SDK's device-param event. */
    public static final class DeviceAudioParam {
        private final int sampleRate;
        private final int channels;
        private final int sampleLenInms;

        public DeviceAudioParam(int sampleRate, int channels, int sampleLenInms) {
            this.sampleRate = sampleRate;
            this.channels = channels;
            this.sampleLenInms = sampleLenInms;
        }

        public int getSampleRate() { return sampleRate; }
        public int getChannels() { return channels; }
        public int getSampleLenInms() { return sampleLenInms; }
    }

    public static final class ConfDeviceParam {
        private final DeviceAudioParam audioParam;

        public ConfDeviceParam(DeviceAudioParam audioParam) {
            this.audioParam = audioParam;
        }

        /** Null when the event carried no audio format. */
        public DeviceAudioParam getAudioParam() { return audioParam; }

        public byte[] toByteArray() {
            return encode(out -> {
                if (audioParam != null) {
                    out.writeByteArray(1, encode(a -> {
                        a.writeInt32(1, audioParam.sampleRate);
                        a.writeInt32(2, audioParam.channels);
                        a.writeInt32(3, audioParam.sampleLenInms);
                    }));
                }
            });
        }

        public static ConfDeviceParam parseFrom(byte[] data) throws InvalidProtocolBufferException {
            DeviceAudioParam audio = null;
            try {
                CodedInputStream in = CodedInputStream.newInstance(data);
                for (int tag; (tag = in.readTag()) != 0; ) {
                    if (tag >>> 3 != 1) {
                        in.skipField(tag);
                        continue;
                    }
                    CodedInputStream a = CodedInputStream.newInstance(in.readByteArray());
                    int rate = 0, channels = 0, len = 0;
                    for (int t; (t = a.readTag()) != 0; ) {
                        switch (t >>> 3) {
                            case 1: rate = a.readInt32(); break;
                            case 2: channels = a.readInt32(); break;
                            case 3: len = a.readInt32(); break;
                            default: a.skipField(t);
                        }
                    }
                    audio = new DeviceAudioParam(rate, channels, len);
                }
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
            return new ConfDeviceParam(audio);
        }
    }

    /** A custom command sent between room members; content is the app's own message bytes. */
    public static final class ConfCmdMsg {
        private final ByteString content;
        private final int fromMemberid;

        public ConfCmdMsg(ByteString content, int fromMemberid) {
            this.content = content;
            this.fromMemberid = fromMemberid;
        }

        public ByteString getContent() { return content; }
        public int getFromMemberid() { return fromMemberid; }

        public byte[] toByteArray() {
            return encode(out -> {
                out.writeBytes(1, content);
                out.writeInt32(2, fromMemberid);
            });
        }

        public static ConfCmdMsg parseFrom(byte[] data) throws InvalidProtocolBufferException {
            ByteString content = ByteString.EMPTY;
            int from = 0;
            try {
                CodedInputStream in = CodedInputStream.newInstance(data);
                for (int tag; (tag = in.readTag()) != 0; ) {
                    switch (tag >>> 3) {
                        case 1: content = in.readBytes(); break;
                        case 2: from = in.readInt32(); break;
                        default: in.skipField(tag);
                    }
                }
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
            return new ConfCmdMsg(content, from);
        }
    }
}
