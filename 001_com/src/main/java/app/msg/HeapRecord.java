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
 * Heap object of a PayloadDetail: address (1), size (2), the allocating thread (3) and its
 * frames (4), the freeing thread (5) and its frames (6). Zero values are not written.
 */
public final class HeapRecord extends GeneratedMessageLite<HeapRecord, HeapRecord.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
    public static final HeapRecord DEFAULT_INSTANCE = new HeapRecord();
    public static volatile Parser<HeapRecord> PARSER;
    public long address_;
    public long size_;
    public long allocationTid_;
    public Internal.ProtobufList<StatsMessage> allocationFrames_ = GeneratedMessageLite.emptyProtobufList();
    public long deallocationTid_;
    public Internal.ProtobufList<StatsMessage> deallocationFrames_ = GeneratedMessageLite.emptyProtobufList();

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
                HeapRecord other = (HeapRecord) arg1;
                this.address_ = visitor.visitLong(this.address_ != 0, this.address_, other.address_ != 0, other.address_);
                this.size_ = visitor.visitLong(this.size_ != 0, this.size_, other.size_ != 0, other.size_);
                this.allocationTid_ = visitor.visitLong(this.allocationTid_ != 0, this.allocationTid_, other.allocationTid_ != 0, other.allocationTid_);
                this.allocationFrames_ = visitor.visitList(this.allocationFrames_, other.allocationFrames_);
                this.deallocationTid_ = visitor.visitLong(this.deallocationTid_ != 0, this.deallocationTid_, other.deallocationTid_ != 0, other.deallocationTid_);
                this.deallocationFrames_ = visitor.visitList(this.deallocationFrames_, other.deallocationFrames_);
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
                            this.address_ = input.readUInt64();
                        } else if (tag == 16) {
                            this.size_ = input.readUInt64();
                        } else if (tag == 24) {
                            this.allocationTid_ = input.readUInt64();
                        } else if (tag == 34) {
                            if (!this.allocationFrames_.isModifiable()) {
                                this.allocationFrames_ = GeneratedMessageLite.mutableCopy(this.allocationFrames_);
                            }
                            this.allocationFrames_.add(input.readMessage(StatsMessage.DEFAULT_INSTANCE.getParserForType(), registry));
                        } else if (tag == 40) {
                            this.deallocationTid_ = input.readUInt64();
                        } else if (tag == 50) {
                            if (!this.deallocationFrames_.isModifiable()) {
                                this.deallocationFrames_ = GeneratedMessageLite.mutableCopy(this.deallocationFrames_);
                            }
                            this.deallocationFrames_.add(input.readMessage(StatsMessage.DEFAULT_INSTANCE.getParserForType(), registry));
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
                this.allocationFrames_.makeImmutable();
                this.deallocationFrames_.makeImmutable();
                return null;
            case 4:
                return new HeapRecord();
            case 5:
                return new Builder();
            case 7:
                if (PARSER == null) {
                    synchronized (HeapRecord.class) {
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
        if (this.address_ != 0) {
            size += CodedOutputStream.computeUInt64Size(1, this.address_);
        }
        if (this.size_ != 0) {
            size += CodedOutputStream.computeUInt64Size(2, this.size_);
        }
        if (this.allocationTid_ != 0) {
            size += CodedOutputStream.computeUInt64Size(3, this.allocationTid_);
        }
        for (int i = 0; i < this.allocationFrames_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(4, this.allocationFrames_.get(i));
        }
        if (this.deallocationTid_ != 0) {
            size += CodedOutputStream.computeUInt64Size(5, this.deallocationTid_);
        }
        for (int i = 0; i < this.deallocationFrames_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(6, this.deallocationFrames_.get(i));
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (this.address_ != 0) {
            output.writeUInt64(1, this.address_);
        }
        if (this.size_ != 0) {
            output.writeUInt64(2, this.size_);
        }
        if (this.allocationTid_ != 0) {
            output.writeUInt64(3, this.allocationTid_);
        }
        for (int i = 0; i < this.allocationFrames_.size(); i++) {
            output.writeMessage(4, this.allocationFrames_.get(i));
        }
        if (this.deallocationTid_ != 0) {
            output.writeUInt64(5, this.deallocationTid_);
        }
        for (int i = 0; i < this.deallocationFrames_.size(); i++) {
            output.writeMessage(6, this.deallocationFrames_.get(i));
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<HeapRecord, Builder> implements com.google.protobuf.MessageLiteOrBuilder {
        public Builder() {
            super(HeapRecord.DEFAULT_INSTANCE);
        }
    }
}
