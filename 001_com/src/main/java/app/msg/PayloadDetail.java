package app.msg;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Detail of a PayloadMessage: tool (1) and error type (2) as enum numbers, and the heap
 * object involved (3, HeapRecord). Zero values are not written.
 */
public final class PayloadDetail extends GeneratedMessageLite<PayloadDetail, PayloadDetail.PayloadDetailBuilder> implements com.google.protobuf.MessageLiteOrBuilder {
    public static final PayloadDetail DEFAULT_INSTANCE = new PayloadDetail();
    public static volatile Parser<PayloadDetail> PARSER;
    public int tool_;
    public int type_;
    public HeapRecord heap_;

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
                PayloadDetail other = (PayloadDetail) arg1;
                this.tool_ = visitor.visitInt(this.tool_ != 0, this.tool_, other.tool_ != 0, other.tool_);
                this.type_ = visitor.visitInt(this.type_ != 0, this.type_, other.type_ != 0, other.type_);
                this.heap_ = visitor.visitMessage(this.heap_, other.heap_);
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
                            this.tool_ = input.readInt32();
                        } else if (tag == 16) {
                            this.type_ = input.readInt32();
                        } else if (tag == 26) {
                            // A repeated field 3 merges into the value already held.
                            HeapRecord.Builder builder = this.heap_ != null ? this.heap_.toBuilder() : null;
                            this.heap_ = input.readMessage(HeapRecord.DEFAULT_INSTANCE.getParserForType(), registry);
                            if (builder != null) {
                                builder.mergeFrom(this.heap_);
                                this.heap_ = builder.buildPartial();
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
                return new PayloadDetail();
            case 5:
                return new PayloadDetailBuilder();
            case 7:
                if (PARSER == null) {
                    synchronized (PayloadDetail.class) {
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
        if (this.tool_ != 0) {
            size += CodedOutputStream.computeInt32Size(1, this.tool_);
        }
        if (this.type_ != 0) {
            size += CodedOutputStream.computeInt32Size(2, this.type_);
        }
        if (this.heap_ != null) {
            size += CodedOutputStream.computeMessageSize(3, this.heap_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (this.tool_ != 0) {
            output.writeInt32(1, this.tool_);
        }
        if (this.type_ != 0) {
            output.writeInt32(2, this.type_);
        }
        if (this.heap_ != null) {
            output.writeMessage(3, this.heap_);
        }
    }

    public static final class PayloadDetailBuilder extends GeneratedMessageLite.Builder<PayloadDetail, PayloadDetailBuilder> implements com.google.protobuf.MessageLiteOrBuilder {
        public PayloadDetailBuilder() {
            super(PayloadDetail.DEFAULT_INSTANCE);
        }
    }
}
