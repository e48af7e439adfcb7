package app.msg;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Memory dump of a Payload: register name (1), mapping name (2), begin address (3), the bytes
 * read (4) and their tag metadata (6, BytesMessage). Zero and empty values are not written.
 */
public final class Group extends GeneratedMessageLite<Group, Group.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
    public static final Group DEFAULT_INSTANCE = new Group();
    public static volatile Parser<Group> PARSER;
    public String registerName_ = "";
    public String mappingName_ = "";
    public long beginAddress_;
    public ByteString memory_ = ByteString.EMPTY;
    public BytesMessage tagMetadata_;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    // Cases are the ordinals of GeneratedMessageLite.MethodToInvoke.
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
            case 6:
                return DEFAULT_INSTANCE;
            case 1: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Group other = (Group) arg1;
                this.registerName_ = visitor.visitString(!this.registerName_.isEmpty(), this.registerName_, !other.registerName_.isEmpty(), other.registerName_);
                this.mappingName_ = visitor.visitString(!this.mappingName_.isEmpty(), this.mappingName_, !other.mappingName_.isEmpty(), other.mappingName_);
                this.beginAddress_ = visitor.visitLong(this.beginAddress_ != 0, this.beginAddress_, other.beginAddress_ != 0, other.beginAddress_);
                this.memory_ = visitor.visitByteString(this.memory_ != ByteString.EMPTY, this.memory_, other.memory_ != ByteString.EMPTY, other.memory_);
                this.tagMetadata_ = visitor.visitMessage(this.tagMetadata_, other.tagMetadata_);
                return this;
            }
            case 2: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            this.registerName_ = input.readStringRequireUtf8();
                        } else if (tag == 18) {
                            this.mappingName_ = input.readStringRequireUtf8();
                        } else if (tag == 24) {
                            this.beginAddress_ = input.readUInt64();
                        } else if (tag == 34) {
                            this.memory_ = input.readBytes();
                        } else if (tag == 50) {
                            // A repeated field 6 merges into the value already held.
                            BytesMessage.BytesMessageBuilder builder = this.tagMetadata_ != null ? this.tagMetadata_.toBuilder() : null;
                            this.tagMetadata_ = input.readMessage(BytesMessage.DEFAULT_INSTANCE.getParserForType(), registry);
                            if (builder != null) {
                                builder.mergeFrom(this.tagMetadata_);
                                this.tagMetadata_ = builder.buildPartial();
                            }
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            }
            case 3:
                return null;
            case 4:
                return new Group();
            case 5:
                return new Builder();
            case 7:
                if (PARSER == null) {
                    synchronized (Group.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (!this.registerName_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, this.registerName_);
        }
        if (!this.mappingName_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, this.mappingName_);
        }
        if (this.beginAddress_ != 0) {
            size += CodedOutputStream.computeUInt64Size(3, this.beginAddress_);
        }
        if (!this.memory_.isEmpty()) {
            size += CodedOutputStream.computeBytesSize(4, this.memory_);
        }
        if (this.tagMetadata_ != null) {
            size += CodedOutputStream.computeMessageSize(6, this.tagMetadata_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.registerName_.isEmpty()) {
            output.writeString(1, this.registerName_);
        }
        if (!this.mappingName_.isEmpty()) {
            output.writeString(2, this.mappingName_);
        }
        if (this.beginAddress_ != 0) {
            output.writeUInt64(3, this.beginAddress_);
        }
        if (!this.memory_.isEmpty()) {
            output.writeBytes(4, this.memory_);
        }
        if (this.tagMetadata_ != null) {
            output.writeMessage(6, this.tagMetadata_);
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Group, Builder> implements com.google.protobuf.MessageLiteOrBuilder {
        public Builder() {
            super(Group.DEFAULT_INSTANCE);
        }
    }
}
