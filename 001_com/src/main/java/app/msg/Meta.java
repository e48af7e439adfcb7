package app.msg;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Signal of an AdConfig: number (1), name (2), code (3), code name (4), sender (5 to 7),
 * fault address (8, 9) and the memory next to the fault (10). Zero and empty values are not written.
 */
public final class Meta extends GeneratedMessageLite<Meta, Meta.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
    public static final Meta DEFAULT_INSTANCE = new Meta();
    public static volatile Parser<Meta> PARSER;
    public int number_;
    public String name_ = "";
    public int code_;
    public String codeName_ = "";
    public boolean hasSender_;
    public int senderUid_;
    public int senderPid_;
    public boolean hasFaultAddress_;
    public long faultAddress_;
    public Group faultAdjacentMetadata_;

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
                Meta other = (Meta) arg1;
                this.number_ = visitor.visitInt(this.number_ != 0, this.number_, other.number_ != 0, other.number_);
                this.name_ = visitor.visitString(!this.name_.isEmpty(), this.name_, !other.name_.isEmpty(), other.name_);
                this.code_ = visitor.visitInt(this.code_ != 0, this.code_, other.code_ != 0, other.code_);
                this.codeName_ = visitor.visitString(!this.codeName_.isEmpty(), this.codeName_, !other.codeName_.isEmpty(), other.codeName_);
                this.hasSender_ = visitor.visitBoolean(this.hasSender_, this.hasSender_, other.hasSender_, other.hasSender_);
                this.senderUid_ = visitor.visitInt(this.senderUid_ != 0, this.senderUid_, other.senderUid_ != 0, other.senderUid_);
                this.senderPid_ = visitor.visitInt(this.senderPid_ != 0, this.senderPid_, other.senderPid_ != 0, other.senderPid_);
                this.hasFaultAddress_ = visitor.visitBoolean(this.hasFaultAddress_, this.hasFaultAddress_, other.hasFaultAddress_, other.hasFaultAddress_);
                this.faultAddress_ = visitor.visitLong(this.faultAddress_ != 0, this.faultAddress_, other.faultAddress_ != 0, other.faultAddress_);
                this.faultAdjacentMetadata_ = visitor.visitMessage(this.faultAdjacentMetadata_, other.faultAdjacentMetadata_);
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
                        } else if (tag == 8) {
                            this.number_ = input.readInt32();
                        } else if (tag == 18) {
                            this.name_ = input.readStringRequireUtf8();
                        } else if (tag == 24) {
                            this.code_ = input.readInt32();
                        } else if (tag == 34) {
                            this.codeName_ = input.readStringRequireUtf8();
                        } else if (tag == 40) {
                            this.hasSender_ = input.readBool();
                        } else if (tag == 48) {
                            this.senderUid_ = input.readInt32();
                        } else if (tag == 56) {
                            this.senderPid_ = input.readInt32();
                        } else if (tag == 64) {
                            this.hasFaultAddress_ = input.readBool();
                        } else if (tag == 72) {
                            this.faultAddress_ = input.readUInt64();
                        } else if (tag == 82) {
                            // A repeated field 10 merges into the value already held.
                            Group.Builder builder = this.faultAdjacentMetadata_ != null ? this.faultAdjacentMetadata_.toBuilder() : null;
                            this.faultAdjacentMetadata_ = input.readMessage(Group.DEFAULT_INSTANCE.getParserForType(), registry);
                            if (builder != null) {
                                builder.mergeFrom(this.faultAdjacentMetadata_);
                                this.faultAdjacentMetadata_ = builder.buildPartial();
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
                return new Meta();
            case 5:
                return new Builder();
            case 7:
                if (PARSER == null) {
                    synchronized (Meta.class) {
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
        if (this.number_ != 0) {
            size += CodedOutputStream.computeInt32Size(1, this.number_);
        }
        if (!this.name_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, this.name_);
        }
        if (this.code_ != 0) {
            size += CodedOutputStream.computeInt32Size(3, this.code_);
        }
        if (!this.codeName_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, this.codeName_);
        }
        if (this.hasSender_) {
            size += CodedOutputStream.computeBoolSize(5, this.hasSender_);
        }
        if (this.senderUid_ != 0) {
            size += CodedOutputStream.computeInt32Size(6, this.senderUid_);
        }
        if (this.senderPid_ != 0) {
            size += CodedOutputStream.computeInt32Size(7, this.senderPid_);
        }
        if (this.hasFaultAddress_) {
            size += CodedOutputStream.computeBoolSize(8, this.hasFaultAddress_);
        }
        if (this.faultAddress_ != 0) {
            size += CodedOutputStream.computeUInt64Size(9, this.faultAddress_);
        }
        if (this.faultAdjacentMetadata_ != null) {
            size += CodedOutputStream.computeMessageSize(10, this.faultAdjacentMetadata_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (this.number_ != 0) {
            output.writeInt32(1, this.number_);
        }
        if (!this.name_.isEmpty()) {
            output.writeString(2, this.name_);
        }
        if (this.code_ != 0) {
            output.writeInt32(3, this.code_);
        }
        if (!this.codeName_.isEmpty()) {
            output.writeString(4, this.codeName_);
        }
        if (this.hasSender_) {
            output.writeBool(5, this.hasSender_);
        }
        if (this.senderUid_ != 0) {
            output.writeInt32(6, this.senderUid_);
        }
        if (this.senderPid_ != 0) {
            output.writeInt32(7, this.senderPid_);
        }
        if (this.hasFaultAddress_) {
            output.writeBool(8, this.hasFaultAddress_);
        }
        if (this.faultAddress_ != 0) {
            output.writeUInt64(9, this.faultAddress_);
        }
        if (this.faultAdjacentMetadata_ != null) {
            output.writeMessage(10, this.faultAdjacentMetadata_);
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Meta, Builder> implements com.google.protobuf.MessageLiteOrBuilder {
        public Builder() {
            super(Meta.DEFAULT_INSTANCE);
        }
    }
}
