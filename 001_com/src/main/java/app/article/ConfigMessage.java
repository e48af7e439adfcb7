/*
 * Holds one protobuf-lite message made of a nested ArticleHeader, two strings, an int code and a
 * long timestamp, and implements its encoding. dynamicMethod serves library requests by enum
 * ordinal: it creates instances and builders, merges through a Visitor, parses from a
 * CodedInputStream and lazily creates the shared parser. writeTo and getSerializedSize emit fields
 * 1 to 5 in number order and skip default values. An immutable DEFAULT_INSTANCE, built in the
 * static block, seeds every Builder and the parser, and each Builder setter copies the instance
 * before editing it.
 */
package app.article;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ConfigMessage extends GeneratedMessageLite<ConfigMessage, ConfigMessage.Builder> implements MessageLiteOrBuilder {
    /**
     * Created at most once by the double-checked block in dynamicMethod; volatile means a thread
     * that sees it non-null also sees it fully built.
     */
    public static volatile Parser<ConfigMessage> PARSER;
    public static final ConfigMessage DEFAULT_INSTANCE;
    public int code_;
    public ArticleHeader info_;
    public long timestamp_;
    /**
     * Strings start as "" because writeTo, getSerializedSize and the merge call isEmpty on them,
     * so setName and setMessage must never receive null.
     */
    public String name_ = "";
    public String message_ = "";

    @Override 
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // The requested operation is selected by its position in the enum
        switch (method.ordinal()) {
            // Ordinals 4 and 5 create a fresh empty message and a fresh Builder, ordinals 0 and 6
            // return the shared default, and ordinal 3 does no work and returns null.
            case 4:
                return new ConfigMessage();
            case 0:
                return DEFAULT_INSTANCE;
            case 3:
                return null;
            case 5:
                return new Builder();
            case 1:
                // For each field the visitor receives whether this side and the other side hold a
                // non-default value (non-empty string, non-zero number) plus both values, and
                // returns the value to keep; the nested header goes through visitMessage instead.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ConfigMessage configMessage = (ConfigMessage) arg1;
                this.info_ = visitor.visitMessage(this.info_, configMessage.info_);
                this.name_ = visitor.visitString(!this.name_.isEmpty(), this.name_, !configMessage.name_.isEmpty(), configMessage.name_);
                this.message_ = visitor.visitString(!this.message_.isEmpty(), this.message_, !configMessage.message_.isEmpty(), configMessage.message_);
                this.code_ = visitor.visitInt(this.code_ != 0, this.code_, configMessage.code_ != 0, configMessage.code_);
                this.timestamp_ = visitor.visitLong(this.timestamp_ != 0, this.timestamp_, configMessage.timestamp_ != 0, configMessage.timestamp_);
                return this;
            case 2:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Each tag packs (field << 3) | wire type: 10 is field 1 length-delimited,
                        // 18 and 26 are string fields 2 and 3, and 32 and 40 are varint fields 4
                        // and 5.
                        int tag = input.readTag();
                        if (tag == 0) {
                            // End of input
                            done = true;
                        } else if (tag == 10) {
                            // If a header is already present, a second field 1 is merged into it
                            // rather than replacing it: the old value becomes a builder, the new
                            // one is merged over it, and buildPartial keeps the result without an
                            // initialization check.
                            ArticleHeader.HeaderBuilder headerBuilder = this.info_ != null ? (ArticleHeader.HeaderBuilder) this.info_.toBuilder() : null;
                            this.info_ = input.readMessage(ArticleHeader.parser(), extensionRegistry);
                            if (headerBuilder != null) {
                                headerBuilder.mergeFrom(this.info_);
                                this.info_ = headerBuilder.buildPartial();
                            }
                        } else if (tag == 18) {
                            this.name_ = input.readStringRequireUtf8();
                        } else if (tag == 26) {
                            this.message_ = input.readStringRequireUtf8();
                        } else if (tag == 32) {
                            this.code_ = input.readInt32();
                        } else if (tag == 40) {
                            // readInt64 reads the same varint bytes that writeUInt64 produces, so
                            // any long round-trips, negative values included.
                            this.timestamp_ = input.readInt64();
                        } else if (!input.skipField(tag)) {
                            // Unknown field that cannot be skipped
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Failures are rethrown unchecked with this partly filled message attached
                        // via setUnfinishedMessage; a plain IOException is first wrapped as an
                        // InvalidProtocolBufferException.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // After parsing, control leaves the switch and returns DEFAULT_INSTANCE; the
                // parsed values live on this, not in the return value.
                break;
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                // The unlocked check keeps later calls lock-free, and the second check inside the
                // lock stops two threads from each creating a parser.
                if (PARSER == null) {
                    synchronized (ConfigMessage.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    public static ConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ConfigMessage, Builder> implements MessageLiteOrBuilder {
        /**
         * Starts from the frozen default; the first setter's copyOnWrite gives the builder its own
         * mutable copy before any field changes.
         */
        public Builder() {
            super(ConfigMessage.DEFAULT_INSTANCE);
        }

        public Builder setInfo(ArticleHeader value) {
            copyOnWrite();
            instance.info_ = value;
            return this;
        }

        public Builder setCode(int value) {
            copyOnWrite();
            instance.code_ = value;
            return this;
        }

        public Builder setTimestamp(long value) {
            copyOnWrite();
            instance.timestamp_ = value;
            return this;
        }

        public Builder setName(String value) {
            copyOnWrite();
            instance.name_ = value;
            return this;
        }

        public Builder setMessage(String value) {
            copyOnWrite();
            instance.message_ = value;
            return this;
        }
    }

    @Override 
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Only fields that differ from their default are written, so an all-default message
        // encodes to zero bytes and decodes back to the same defaults.
        if (this.info_ != null) {
            codedOutputStream.writeMessage(1, this.info_);
        }
        if (!this.name_.isEmpty()) {
            codedOutputStream.writeString(2, this.name_);
        }
        if (!this.message_.isEmpty()) {
            codedOutputStream.writeString(3, this.message_);
        }
        if (this.code_ != 0) {
            codedOutputStream.writeInt32(4, this.code_);
        }
        if (this.timestamp_ != 0) {
            codedOutputStream.writeUInt64(5, this.timestamp_);
        }
    }

    @Override 
    public int getSerializedSize() {
        // -1 marks the size as not yet computed. The cache is never reset here, so it assumes the
        // fields do not change after the first call.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        int j = (this.info_ != null ? 0 + CodedOutputStream.computeMessageSize(1, this.info_) : 0);
        if (!this.name_.isEmpty()) {
            j += CodedOutputStream.computeStringSize(2, this.name_);
        }
        if (!this.message_.isEmpty()) {
            j += CodedOutputStream.computeStringSize(3, this.message_);
        }
        if (this.code_ != 0) {
            // A negative code is sign-extended to ten varint bytes: code_ = -1 costs 1 tag byte +
            // 10 = 11 bytes, while code_ = 5 costs 2.
            j += CodedOutputStream.computeInt32Size(4, this.code_);
        }
        if (this.timestamp_ != 0) {
            j += CodedOutputStream.computeInt64Size(5, this.timestamp_);
        }
        this.memoizedSerializedSize = j;
        return j;
    }

    static {
        // The default is created and frozen when the class loads, before any Builder or parser can
        // reach it.
        ConfigMessage configMessage = new ConfigMessage();
        DEFAULT_INSTANCE = configMessage;
        configMessage.makeImmutable();
    }
}
