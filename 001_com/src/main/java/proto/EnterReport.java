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
 * A page entered through its scheme (wh_enter_report). Field 1 is the report header; zero or empty
 * values count as unset and are not encoded.
 */
public final class EnterReport extends GeneratedMessageLite<EnterReport, EnterReport.Builder> implements MessageLiteOrBuilder {
    private static final EnterReport DEFAULT_INSTANCE;
    private static volatile Parser<EnterReport> PARSER;
    private ArticleHeader header_;
    private String scheme_ = "";
    private String moduleContext_ = "";

    public static EnterReport getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                EnterReport other = (EnterReport) arg1;
                header_ = visitor.visitMessage(header_, other.header_);
                scheme_ = visitor.visitString(!scheme_.isEmpty(), scheme_, !other.scheme_.isEmpty(), other.scheme_);
                moduleContext_ = visitor.visitString(!moduleContext_.isEmpty(), moduleContext_, !other.moduleContext_.isEmpty(), other.moduleContext_);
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
                                scheme_ = input.readStringRequireUtf8();
                                break;
                            case 26:
                                moduleContext_ = input.readStringRequireUtf8();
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
                return new EnterReport();
            case NEW_BUILDER:
                return new Builder();
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (EnterReport.class) {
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
        if (!scheme_.isEmpty()) {
            output.writeString(2, scheme_);
        }
        if (!moduleContext_.isEmpty()) {
            output.writeString(3, moduleContext_);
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
        if (!scheme_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, scheme_);
        }
        if (!moduleContext_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, moduleContext_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    static {
        DEFAULT_INSTANCE = new EnterReport();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<EnterReport, Builder> implements MessageLiteOrBuilder {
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

        public Builder setScheme(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.scheme_ = value;
            return this;
        }

        public Builder setModuleContext(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.moduleContext_ = value;
            return this;
        }
    }
}
