// Stand-in for the iLink network library's protobuf messages (ApiProto), which are not served: only the bypass
// message list and item the callers read, parsed from protobuf wire data (field numbers in declaration order; the
// stand-in's own layout).
package com.tencent.ilink.network;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ApiProto {
    private ApiProto() {
    }

    /** One message pushed to the app through the iLink long connection. */
    public static final class IlinkBypassMsgItem {
        private long msgid;
        private String fromUsername = "";
        private String toUsername = "";
        private int msgType;
        private ByteString content = ByteString.EMPTY;
        private long createtime;
        private long seq;
        private String msgSessionId = "";

        public long getMsgid() { return msgid; }
        public String getFromUsername() { return fromUsername; }
        public String getToUsername() { return toUsername; }
        public int getMsgType() { return msgType; }
        public ByteString getContent() { return content; }
        public long getCreatetime() { return createtime; }
        public long getSeq() { return seq; }
        public String getMsgSessionId() { return msgSessionId; }

        static IlinkBypassMsgItem parseFrom(CodedInputStream in) throws IOException {
            IlinkBypassMsgItem msg = new IlinkBypassMsgItem();
            for (int tag; (tag = in.readTag()) != 0; ) {
                switch (tag >>> 3) {
                    case 1: msg.msgid = in.readInt64(); break;
                    case 2: msg.fromUsername = in.readString(); break;
                    case 3: msg.toUsername = in.readString(); break;
                    case 4: msg.msgType = in.readInt32(); break;
                    case 5: msg.content = in.readBytes(); break;
                    case 6: msg.createtime = in.readInt64(); break;
                    case 7: msg.seq = in.readInt64(); break;
                    case 8: msg.msgSessionId = in.readString(); break;
                    default: in.skipField(tag);
                }
            }
            return msg;
        }
    }

    /** The messages of one push. */
    public static final class IlinkBypassMsgList {
        private final List<IlinkBypassMsgItem> msgitems = new ArrayList<>();

        public List<IlinkBypassMsgItem> getMsgitemsList() { return Collections.unmodifiableList(msgitems); }

        public static IlinkBypassMsgList parseFrom(byte[] data) throws InvalidProtocolBufferException {
            IlinkBypassMsgList msg = new IlinkBypassMsgList();
            try {
                CodedInputStream in = CodedInputStream.newInstance(data);
                for (int tag; (tag = in.readTag()) != 0; ) {
                    if ((tag >>> 3) == 1) {
                        CodedInputStream item = CodedInputStream.newInstance(in.readByteArray());
                        msg.msgitems.add(IlinkBypassMsgItem.parseFrom(item));
                    } else {
                        in.skipField(tag);
                    }
                }
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
            return msg;
        }
    }
}
