/*
 * Protobuf-lite message that carries one bytes value in field 1. dynamicMethod handles the
 * runtime's requests by MethodToInvoke ordinal: default instance, merge, stream parsing, new
 * instances and builders, and the parser. getSerializedSize and writeTo encode the value and leave
 * it out when empty, as proto3 does for defaults.
 */
package app.msg;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class BytesMessage extends GeneratedMessageLite<BytesMessage, BytesMessage.BytesMessageBuilder> implements com.google.protobuf.MessageLiteOrBuilder {
    /**
     * Shared prototype for new builders and for the parser; the static block makes it immutable
     * before use.
     */
    public static final BytesMessage DEFAULT_INSTANCE = new BytesMessage();
    /**
     * Built lazily under double-checked locking; volatile lets threads that see it non-null also
     * see the finished parser.
     */
    public static volatile Parser<BytesMessage> PARSER;
    /**
     * ByteString.EMPTY is the value that merge, size and write treat as unset.
     */
    public ByteString data_ = ByteString.EMPTY;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        int ordinal = method.ordinal();
        boolean done = false;
        switch (ordinal) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                BytesMessage bm = (BytesMessage) arg1;
                // Presence is decided by identity with ByteString.EMPTY, not by length.
                boolean hasBytes = this.data_ != ByteString.EMPTY;
                this.data_ = visitor.visitByteString(hasBytes, this.data_, bm.data_ != ByteString.EMPTY, bm.data_);
                return this;
            }
            case 2: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                // Reads tags until tag 0, the end of input, or until skipField refuses a tag such
                // as an end-group marker.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), the
                            // length-delimited bytes; if field 1 appears twice, the last value
                            // wins.
                            if (tag == 10) {
                                this.data_ = input.readBytes();
                                continue;
                            }
                            // Tags this class does not know are read past and not kept.
                            if (input.skipField(tag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        // Parse failures escape as a RuntimeException that wraps an
                        // InvalidProtocolBufferException carrying this partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            }
            case 3:
                // The make-immutable request needs no work, because the only field is an immutable
                // ByteString.
                return null;
            case 4:
                return new BytesMessage();
            case 5:
                return new BytesMessage.BytesMessageBuilder(null);
            case 6:
                break;
            case 7:
                if (PARSER == null) {
                    synchronized (BytesMessage.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Parsing (2) and the default-instance request (6) both end here.
        return DEFAULT_INSTANCE;
    }

    @Override
    public int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        // -1 marks an empty cache, and the first result is reused, which holds only while data_ is
        // unchanged. For example, a 3-byte value costs 1 tag byte, 1 length byte and 3 data bytes,
        // 5 in all.
        if (i != -1) {
            return i;
        }
        i = 0;
        if (!this.data_.isEmpty()) {
            i = (0 + CodedOutputStream.computeBytesSize(1, this.data_));
        }
        this.memoizedSerializedSize = i;
        return i;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.data_.isEmpty()) {
            output.writeBytes(1, this.data_);
        }
    }

    public static final class BytesMessageBuilder extends GeneratedMessageLite.Builder<BytesMessage, BytesMessage.BytesMessageBuilder> implements com.google.protobuf.MessageLiteOrBuilder {
        public BytesMessageBuilder() {
            super(BytesMessage.DEFAULT_INSTANCE);
        }

        public BytesMessageBuilder(BytesMessageMarker marker) {
            super(BytesMessage.DEFAULT_INSTANCE);
        }
    }
}
