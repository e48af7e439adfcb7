package app.msg;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * One named log buffer of an AdConfig: name (1) and its lines (2, LogRecord).
 */
public final class Button2 extends GeneratedMessageLite<Button2, Button2.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
    public static final Button2 DEFAULT_INSTANCE = new Button2();
    public static volatile Parser<Button2> PARSER;
    public String name_ = "";
    public Internal.ProtobufList<LogRecord> logs_ = GeneratedMessageLite.emptyProtobufList();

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
                Button2 other = (Button2) arg1;
                this.name_ = visitor.visitString(!this.name_.isEmpty(), this.name_, !other.name_.isEmpty(), other.name_);
                this.logs_ = visitor.visitList(this.logs_, other.logs_);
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
                            this.name_ = input.readStringRequireUtf8();
                        } else if (tag == 18) {
                            if (!this.logs_.isModifiable()) {
                                this.logs_ = GeneratedMessageLite.mutableCopy(this.logs_);
                            }
                            this.logs_.add(input.readMessage(LogRecord.DEFAULT_INSTANCE.getParserForType(), registry));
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
                this.logs_.makeImmutable();
                return null;
            case 4:
                return new Button2();
            case 5:
                return new Builder();
            case 7:
                if (PARSER == null) {
                    synchronized (Button2.class) {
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
        for (int i = 0; i < this.logs_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(2, this.logs_.get(i));
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.name_.isEmpty()) {
            output.writeString(1, this.name_);
        }
        for (int i = 0; i < this.logs_.size(); i++) {
            output.writeMessage(2, this.logs_.get(i));
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Button2, Builder> implements com.google.protobuf.MessageLiteOrBuilder {
        public Builder() {
            super(Button2.DEFAULT_INSTANCE);
        }
    }
}
