package app.msg;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * One register of a Payload: name (1, string) and value (2, uint64). Zero and empty values are not
 * written.
 */
public final class Entry extends GeneratedMessageLite<Entry, Entry.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
    public static final Entry DEFAULT_INSTANCE = new Entry();
    public static volatile Parser<Entry> PARSER;
    public String name_ = "";
    public long value_;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
            case 6:
                return DEFAULT_INSTANCE;
            case 1: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Entry other = (Entry) arg1;
                this.name_ = visitor.visitString(!this.name_.isEmpty(), this.name_, !other.name_.isEmpty(), other.name_);
                this.value_ = visitor.visitLong(this.value_ != 0, this.value_, other.value_ != 0, other.value_);
                return this;
            }
            case 2: {
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            this.name_ = input.readStringRequireUtf8();
                        } else if (tag == 16) {
                            this.value_ = input.readUInt64();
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
                return new Entry();
            case 5:
                return new Builder();
            case 7:
                if (PARSER == null) {
                    synchronized (Entry.class) {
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
        if (!this.name_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, this.name_);
        }
        if (this.value_ != 0) {
            size += CodedOutputStream.computeUInt64Size(2, this.value_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.name_.isEmpty()) {
            output.writeString(1, this.name_);
        }
        if (this.value_ != 0) {
            output.writeUInt64(2, this.value_);
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Entry, Builder> implements com.google.protobuf.MessageLiteOrBuilder {
        public Builder() {
            super(Entry.DEFAULT_INSTANCE);
        }
    }
}
