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
 * A share action with its scene and context (wh_app_share). Field 1 is the report header; zero or empty
 * values count as unset and are not encoded.
 */
public final class ShareReport extends GeneratedMessageLite<ShareReport, ShareReport.Builder> implements MessageLiteOrBuilder {
    private static final ShareReport DEFAULT_INSTANCE;
    private static volatile Parser<ShareReport> PARSER;
    private ArticleHeader header_;
    private int type_;
    private String scene_ = "";
    private String context_ = "";

    public static ShareReport getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ShareReport other = (ShareReport) arg1;
                header_ = visitor.visitMessage(header_, other.header_);
                type_ = visitor.visitInt(type_ != 0, type_, other.type_ != 0, other.type_);
                scene_ = visitor.visitString(!scene_.isEmpty(), scene_, !other.scene_.isEmpty(), other.scene_);
                context_ = visitor.visitString(!context_.isEmpty(), context_, !other.context_.isEmpty(), other.context_);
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
                            case 16:
                                type_ = input.readInt32();
                                break;
                            case 26:
                                scene_ = input.readStringRequireUtf8();
                                break;
                            case 34:
                                context_ = input.readStringRequireUtf8();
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
                return new ShareReport();
            case NEW_BUILDER:
                return new Builder();
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (ShareReport.class) {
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
        if (type_ != 0) {
            output.writeInt32(2, type_);
        }
        if (!scene_.isEmpty()) {
            output.writeString(3, scene_);
        }
        if (!context_.isEmpty()) {
            output.writeString(4, context_);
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
        if (type_ != 0) {
            size += CodedOutputStream.computeInt32Size(2, type_);
        }
        if (!scene_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, scene_);
        }
        if (!context_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, context_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    static {
        DEFAULT_INSTANCE = new ShareReport();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ShareReport, Builder> implements MessageLiteOrBuilder {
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

        public Builder setType(int value) {
            copyOnWrite();
            instance.type_ = value;
            return this;
        }

        public Builder setScene(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.scene_ = value;
            return this;
        }

        public Builder setContext(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.context_ = value;
            return this;
        }
    }
}
