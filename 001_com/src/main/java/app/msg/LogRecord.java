package app.msg;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * One log line of a Button2: timestamp (1), pid (2), tid (3), priority (4), tag (5) and
 * message (6). Zero and empty values are not written.
 */
public final class LogRecord extends GeneratedMessageLite<LogRecord, LogRecord.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
    public static final LogRecord DEFAULT_INSTANCE = new LogRecord();
    public static volatile Parser<LogRecord> PARSER;
    public String timestamp_ = "";
    public int pid_;
    public int tid_;
    public int priority_;
    public String tag_ = "";
    public String message_ = "";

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
                LogRecord other = (LogRecord) arg1;
                this.timestamp_ = visitor.visitString(!this.timestamp_.isEmpty(), this.timestamp_, !other.timestamp_.isEmpty(), other.timestamp_);
                this.pid_ = visitor.visitInt(this.pid_ != 0, this.pid_, other.pid_ != 0, other.pid_);
                this.tid_ = visitor.visitInt(this.tid_ != 0, this.tid_, other.tid_ != 0, other.tid_);
                this.priority_ = visitor.visitInt(this.priority_ != 0, this.priority_, other.priority_ != 0, other.priority_);
                this.tag_ = visitor.visitString(!this.tag_.isEmpty(), this.tag_, !other.tag_.isEmpty(), other.tag_);
                this.message_ = visitor.visitString(!this.message_.isEmpty(), this.message_, !other.message_.isEmpty(), other.message_);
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
                            this.timestamp_ = input.readStringRequireUtf8();
                        } else if (tag == 16) {
                            this.pid_ = input.readUInt32();
                        } else if (tag == 24) {
                            this.tid_ = input.readUInt32();
                        } else if (tag == 32) {
                            this.priority_ = input.readUInt32();
                        } else if (tag == 42) {
                            this.tag_ = input.readStringRequireUtf8();
                        } else if (tag == 50) {
                            this.message_ = input.readStringRequireUtf8();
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
                return new LogRecord();
            case 5:
                return new Builder();
            case 7:
                if (PARSER == null) {
                    synchronized (LogRecord.class) {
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
        if (!this.timestamp_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, this.timestamp_);
        }
        if (this.pid_ != 0) {
            size += CodedOutputStream.computeUInt32Size(2, this.pid_);
        }
        if (this.tid_ != 0) {
            size += CodedOutputStream.computeUInt32Size(3, this.tid_);
        }
        if (this.priority_ != 0) {
            size += CodedOutputStream.computeUInt32Size(4, this.priority_);
        }
        if (!this.tag_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(5, this.tag_);
        }
        if (!this.message_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(6, this.message_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.timestamp_.isEmpty()) {
            output.writeString(1, this.timestamp_);
        }
        if (this.pid_ != 0) {
            output.writeUInt32(2, this.pid_);
        }
        if (this.tid_ != 0) {
            output.writeUInt32(3, this.tid_);
        }
        if (this.priority_ != 0) {
            output.writeUInt32(4, this.priority_);
        }
        if (!this.tag_.isEmpty()) {
            output.writeString(5, this.tag_);
        }
        if (!this.message_.isEmpty()) {
            output.writeString(6, this.message_);
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<LogRecord, Builder> implements com.google.protobuf.MessageLiteOrBuilder {
        public Builder() {
            super(LogRecord.DEFAULT_INSTANCE);
        }
    }
}
