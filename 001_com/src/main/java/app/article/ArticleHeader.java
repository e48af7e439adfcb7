package app.article;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Header every report message carries as its field 1: report name, time in seconds, app identity,
 * platform and user id. Zero or empty values count as unset and are not encoded.
 */
public final class ArticleHeader extends GeneratedMessageLite<ArticleHeader, ArticleHeader.Builder> implements MessageLiteOrBuilder {
    public static final ArticleHeader DEFAULT_INSTANCE;
    public static volatile Parser<ArticleHeader> PARSER;
    public String name_ = "";
    public long timestamp_;
    public String identity_ = "";
    public int platform_;
    public long userId_;

    public static ArticleHeader getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static HeaderBuilder newBuilder() {
        return (HeaderBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    public static Parser<ArticleHeader> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ArticleHeader other = (ArticleHeader) arg1;
                name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_, other.timestamp_ != 0L, other.timestamp_);
                identity_ = visitor.visitString(!identity_.isEmpty(), identity_, !other.identity_.isEmpty(), other.identity_);
                platform_ = visitor.visitInt(platform_ != 0, platform_, other.platform_ != 0, other.platform_);
                userId_ = visitor.visitLong(userId_ != 0L, userId_, other.userId_ != 0L, other.userId_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                name_ = input.readStringRequireUtf8();
                                break;
                            case 16:
                                timestamp_ = input.readInt64();
                                break;
                            case 26:
                                identity_ = input.readStringRequireUtf8();
                                break;
                            case 32:
                                platform_ = input.readInt32();
                                break;
                            case 40:
                                userId_ = input.readInt64();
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
                return new ArticleHeader();
            case NEW_BUILDER:
                return new HeaderBuilder();
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (ArticleHeader.class) {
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
        if (!name_.isEmpty()) {
            output.writeString(1, name_);
        }
        if (timestamp_ != 0L) {
            output.writeInt64(2, timestamp_);
        }
        if (!identity_.isEmpty()) {
            output.writeString(3, identity_);
        }
        if (platform_ != 0) {
            output.writeInt32(4, platform_);
        }
        if (userId_ != 0L) {
            output.writeInt64(5, userId_);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (!name_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, name_);
        }
        if (timestamp_ != 0L) {
            size += CodedOutputStream.computeInt64Size(2, timestamp_);
        }
        if (!identity_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, identity_);
        }
        if (platform_ != 0) {
            size += CodedOutputStream.computeInt32Size(4, platform_);
        }
        if (userId_ != 0L) {
            size += CodedOutputStream.computeInt64Size(5, userId_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    static {
        DEFAULT_INSTANCE = new ArticleHeader();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static class Builder extends GeneratedMessageLite.Builder<ArticleHeader, Builder> implements MessageLiteOrBuilder {
        Builder() {
            super(ArticleHeader.DEFAULT_INSTANCE);
        }

        public Builder setName(String value) {
            copyOnWrite();
            instance.name_ = value;
            return this;
        }

        public long getTimestamp() {
            return instance.timestamp_;
        }

        public Builder setTimestamp(long value) {
            copyOnWrite();
            instance.timestamp_ = value;
            return this;
        }

        public Builder setIdentity(String value) {
            copyOnWrite();
            instance.identity_ = value;
            return this;
        }

        public Builder setPlatform(int value) {
            copyOnWrite();
            instance.platform_ = value;
            return this;
        }

        public Builder setUserId(long value) {
            copyOnWrite();
            instance.userId_ = value;
            return this;
        }
    }

    /** The name the message classes and the header actions use for the builder. */
    public static final class HeaderBuilder extends Builder {
    }
}
