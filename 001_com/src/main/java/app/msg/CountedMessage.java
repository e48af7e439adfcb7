/*
 * Protobuf-lite message with four proto3 scalars: an int level in field 1, label and detail
 * strings in fields 2 and 3, and a long timestamp in field 4. dynamicMethod is the one entry point
 * the runtime calls for merging, parsing, building and parser lookup. getSerializedSize and
 * writeTo must skip exactly the same default-valued fields, so the cached size matches the bytes
 * written.
 */
package app.msg;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class CountedMessage extends GeneratedMessageLite<CountedMessage, CountedMessage.CountedMessageBuilder> implements com.google.protobuf.MessageLiteOrBuilder {
    public static final CountedMessage DEFAULT_INSTANCE = new CountedMessage();
    public static volatile Parser<CountedMessage> PARSER;
    /**
     * Each field's default, 0 or an empty string, counts as unset in merge, size and write, so a
     * zero level is never sent.
     */
    public int level_;
    public String label_ = "";
    public long timestamp_;

    public String detail_ = "";

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        int ordinal = method.ordinal();
        if (ordinal == 0) {
            return DEFAULT_INSTANCE;
        }
        if (ordinal == 1) {
            GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
            CountedMessage other = (CountedMessage) arg1;
            int level = this.level_;
            // Under a merge, a non-default value in other replaces this one, and a default in
            // other leaves this side as it is. Merging label "b" into "a" gives "b"; merging ""
            // into "a" keeps "a".
            this.level_ = visitor.visitInt(level != 0, level, other.level_ != 0, other.level_);
            this.label_ = visitor.visitString(!this.label_.isEmpty(), this.label_, !other.label_.isEmpty(), other.label_);
            this.detail_ = visitor.visitString(!this.detail_.isEmpty(), this.detail_, !other.detail_.isEmpty(), other.detail_);
            long j = this.timestamp_;
            this.timestamp_ = visitor.visitLong(j != 0, j, other.timestamp_ != 0, other.timestamp_);
            return this;
        } else if (ordinal == 2) {
            CodedInputStream input = (CodedInputStream) arg0;
            ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
            int i = 0;
            // The loop ends on tag 0, the end of input, or when skipField declines a tag.
            while (i == 0) {
                try {
                    int r = input.readTag();
                    if (r != 0) {
                        // Tags are field << 3 | wire type: 8 is field 1 as a varint, 18 and 26 are
                        // fields 2 and 3 as length-delimited values, and 32 is field 4 as a
                        // varint.
                        if (r == 8) {
                            this.level_ = input.readInt32();
                            continue;
                        }
                        if (r == 18) {
                            // readStringRequireUtf8 rejects invalid UTF-8 with
                            // InvalidProtocolBufferException, which the catch below wraps.
                            this.label_ = input.readStringRequireUtf8();
                            continue;
                        }
                        if (r == 26) {
                            this.detail_ = input.readStringRequireUtf8();
                            continue;
                        }
                        if (r == 32) {
                            // The value is read as int64 but written as uint64; both give the same
                            // varint bytes, so a negative timestamp round-trips as the same
                            // ten-byte value.
                            this.timestamp_ = input.readInt64();
                            continue;
                        }
                        if (input.skipField(r)) {
                            continue;
                        }
                    }
                    i = 1;
                } catch (InvalidProtocolBufferException e) {
                    // The unchecked wrapper lets the failure pass out of dynamicMethod, with this
                    // half-parsed message attached.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e2) {
                    throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                }
            }
            return DEFAULT_INSTANCE;
        } else if (ordinal == 3) {
            return null;
        } else {
            if (ordinal == 4) {
                return new CountedMessage();
            }
            if (ordinal == 5) {
                return new CountedMessageBuilder(null);
            }
            if (ordinal == 6) {
                return DEFAULT_INSTANCE;
            }
            if (ordinal == 7) {
                if (PARSER == null) {
                    synchronized (CountedMessage.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            throw new UnsupportedOperationException();
        }
    }

    public static final class CountedMessageBuilder extends GeneratedMessageLite.Builder<CountedMessage, CountedMessage.CountedMessageBuilder> implements com.google.protobuf.MessageLiteOrBuilder {
        public CountedMessageBuilder(CountedMessageMarker countedMessageMarker) {
            super(CountedMessage.DEFAULT_INSTANCE);
        }
    }

    @Override
    public int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        // -1 means the size is not yet computed; the cached size stays valid only while no field
        // changes afterwards.
        if (i != -1) {
            return i;
        }
        i = 0;
        if (this.level_ != 0) {
            // computeEnumSize counts the same bytes as an int32 field, which matches writeInt32
            // below. Level 5 takes 2 bytes: tag 8, then the value 5. A negative level takes 11,
            // because int32 negatives are sign-extended to ten varint bytes.
            i = (0 + CodedOutputStream.computeEnumSize(1, this.level_));
        }
        if (!this.label_.isEmpty()) {
            // A string costs its tag, a length varint and its UTF-8 bytes, so label "ab" adds 1 +
            // 1 + 2 = 4.
            i += CodedOutputStream.computeStringSize(2, this.label_);
        }
        if (!this.detail_.isEmpty()) {
            i += CodedOutputStream.computeStringSize(3, this.detail_);
        }
        if (this.timestamp_ != 0) {
            i += CodedOutputStream.computeUInt64Size(4, this.timestamp_);
        }
        this.memoizedSerializedSize = i;
        return i;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Field order and skip conditions mirror getSerializedSize; changing one without the other
        // breaks the cached size.
        if (this.level_ != 0) {
            output.writeInt32(1, this.level_);
        }
        if (!this.label_.isEmpty()) {
            output.writeString(2, this.label_);
        }
        if (!this.detail_.isEmpty()) {
            output.writeString(3, this.detail_);
        }
        if (this.timestamp_ != 0) {
            output.writeUInt64(4, this.timestamp_);
        }
    }
}
