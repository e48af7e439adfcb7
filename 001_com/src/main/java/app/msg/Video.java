package app.msg;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * One memory mapping of an AdConfig: begin, end and offset (1 to 3), read, write and execute
 * flags (4 to 6), mapping name (7), build id (8) and load bias (9). Zero and empty values are not written.
 */
public final class Video extends GeneratedMessageLite<Video, Video.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
    public static final Video DEFAULT_INSTANCE = new Video();
    public static volatile Parser<Video> PARSER;
    public long beginAddress_;
    public long endAddress_;
    public long offset_;
    public boolean read_;
    public boolean write_;
    public boolean execute_;
    public String mappingName_ = "";
    public String buildId_ = "";
    public long loadBias_;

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
                Video other = (Video) arg1;
                this.beginAddress_ = visitor.visitLong(this.beginAddress_ != 0, this.beginAddress_, other.beginAddress_ != 0, other.beginAddress_);
                this.endAddress_ = visitor.visitLong(this.endAddress_ != 0, this.endAddress_, other.endAddress_ != 0, other.endAddress_);
                this.offset_ = visitor.visitLong(this.offset_ != 0, this.offset_, other.offset_ != 0, other.offset_);
                this.read_ = visitor.visitBoolean(this.read_, this.read_, other.read_, other.read_);
                this.write_ = visitor.visitBoolean(this.write_, this.write_, other.write_, other.write_);
                this.execute_ = visitor.visitBoolean(this.execute_, this.execute_, other.execute_, other.execute_);
                this.mappingName_ = visitor.visitString(!this.mappingName_.isEmpty(), this.mappingName_, !other.mappingName_.isEmpty(), other.mappingName_);
                this.buildId_ = visitor.visitString(!this.buildId_.isEmpty(), this.buildId_, !other.buildId_.isEmpty(), other.buildId_);
                this.loadBias_ = visitor.visitLong(this.loadBias_ != 0, this.loadBias_, other.loadBias_ != 0, other.loadBias_);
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
                            this.beginAddress_ = input.readUInt64();
                        } else if (tag == 16) {
                            this.endAddress_ = input.readUInt64();
                        } else if (tag == 24) {
                            this.offset_ = input.readUInt64();
                        } else if (tag == 32) {
                            this.read_ = input.readBool();
                        } else if (tag == 40) {
                            this.write_ = input.readBool();
                        } else if (tag == 48) {
                            this.execute_ = input.readBool();
                        } else if (tag == 58) {
                            this.mappingName_ = input.readStringRequireUtf8();
                        } else if (tag == 66) {
                            this.buildId_ = input.readStringRequireUtf8();
                        } else if (tag == 72) {
                            this.loadBias_ = input.readUInt64();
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
                return new Video();
            case 5:
                return new Builder();
            case 7:
                if (PARSER == null) {
                    synchronized (Video.class) {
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
        if (this.beginAddress_ != 0) {
            size += CodedOutputStream.computeUInt64Size(1, this.beginAddress_);
        }
        if (this.endAddress_ != 0) {
            size += CodedOutputStream.computeUInt64Size(2, this.endAddress_);
        }
        if (this.offset_ != 0) {
            size += CodedOutputStream.computeUInt64Size(3, this.offset_);
        }
        if (this.read_) {
            size += CodedOutputStream.computeBoolSize(4, this.read_);
        }
        if (this.write_) {
            size += CodedOutputStream.computeBoolSize(5, this.write_);
        }
        if (this.execute_) {
            size += CodedOutputStream.computeBoolSize(6, this.execute_);
        }
        if (!this.mappingName_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(7, this.mappingName_);
        }
        if (!this.buildId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(8, this.buildId_);
        }
        if (this.loadBias_ != 0) {
            size += CodedOutputStream.computeUInt64Size(9, this.loadBias_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (this.beginAddress_ != 0) {
            output.writeUInt64(1, this.beginAddress_);
        }
        if (this.endAddress_ != 0) {
            output.writeUInt64(2, this.endAddress_);
        }
        if (this.offset_ != 0) {
            output.writeUInt64(3, this.offset_);
        }
        if (this.read_) {
            output.writeBool(4, this.read_);
        }
        if (this.write_) {
            output.writeBool(5, this.write_);
        }
        if (this.execute_) {
            output.writeBool(6, this.execute_);
        }
        if (!this.mappingName_.isEmpty()) {
            output.writeString(7, this.mappingName_);
        }
        if (!this.buildId_.isEmpty()) {
            output.writeString(8, this.buildId_);
        }
        if (this.loadBias_ != 0) {
            output.writeUInt64(9, this.loadBias_);
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Video, Builder> implements com.google.protobuf.MessageLiteOrBuilder {
        public Builder() {
            super(Video.DEFAULT_INSTANCE);
        }
    }
}
