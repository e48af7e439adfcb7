package proto;

import app.article.ArticleHeader;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * A connected audio device (wh_connect_device). Field 1 is the report header; zero or empty
 * values count as unset and are not encoded.
 */
public final class ConnectDeviceReport extends GeneratedMessageLite<ConnectDeviceReport, ConnectDeviceReport.Builder> implements MessageLiteOrBuilder {
    private static final ConnectDeviceReport DEFAULT_INSTANCE;
    private static volatile Parser<ConnectDeviceReport> PARSER;
    private ArticleHeader header_;
    private String deviceName_ = "";
    private long time_;
    private String address_ = "";

    public static ConnectDeviceReport getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ConnectDeviceReport other = (ConnectDeviceReport) arg1;
                header_ = visitor.visitMessage(header_, other.header_);
                deviceName_ = visitor.visitString(!deviceName_.isEmpty(), deviceName_, !other.deviceName_.isEmpty(), other.deviceName_);
                time_ = visitor.visitLong(time_ != 0L, time_, other.time_ != 0L, other.time_);
                address_ = visitor.visitString(!address_.isEmpty(), address_, !other.address_.isEmpty(), other.address_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite registry = (com.google.protobuf.ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                ArticleHeader.Builder sub = header_ != null ? header_.toBuilder() : null;
                                header_ = input.readMessage(ArticleHeader.parser(), registry);
                                if (sub != null) {
                                    sub.mergeFrom(header_);
                                    header_ = sub.buildPartial();
                                }
                                break;
                            }
                            case 18:
                                deviceName_ = input.readStringRequireUtf8();
                                break;
                            case 24:
                                time_ = input.readInt64();
                                break;
                            case 34:
                                address_ = input.readStringRequireUtf8();
                                break;
                            default:
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            }
            case MAKE_IMMUTABLE:
                return null;
            case NEW_MUTABLE_INSTANCE:
                return new ConnectDeviceReport();
            case NEW_BUILDER:
                return new Builder();
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (ConnectDeviceReport.class) {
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

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (header_ != null) {
            output.writeMessage(1, header_);
        }
        if (!deviceName_.isEmpty()) {
            output.writeString(2, deviceName_);
        }
        if (time_ != 0L) {
            output.writeInt64(3, time_);
        }
        if (!address_.isEmpty()) {
            output.writeString(4, address_);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (header_ != null) {
            size += CodedOutputStream.computeMessageSize(1, header_);
        }
        if (!deviceName_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, deviceName_);
        }
        if (time_ != 0L) {
            size += CodedOutputStream.computeInt64Size(3, time_);
        }
        if (!address_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, address_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    static {
        DEFAULT_INSTANCE = new ConnectDeviceReport();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ConnectDeviceReport, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setHeader(ArticleHeader value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.header_ = value;
            return this;
        }

        public Builder setDeviceName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.deviceName_ = value;
            return this;
        }

        public Builder setTime(long value) {
            copyOnWrite();
            instance.time_ = value;
            return this;
        }

        public Builder setAddress(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.address_ = value;
            return this;
        }
    }
}
