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
 * Player tracing: a source url tried for a track, its status and error (wh_player_tracing_report_new). Field 1 is the report header; zero or empty
 * values count as unset and are not encoded.
 */
public final class TracingReport extends GeneratedMessageLite<TracingReport, TracingReport.Builder> implements MessageLiteOrBuilder {
    private static final TracingReport DEFAULT_INSTANCE;
    private static volatile Parser<TracingReport> PARSER;
    private ArticleHeader header_;
    private String auditContext_ = "";
    private String albumId_ = "";
    private String trackId_ = "";
    private String srcUrl_ = "";
    private long duration_;
    private int status_;
    private int retryCount_;
    private String errorMsg_ = "";
    private int errorCode_;

    public static TracingReport getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                TracingReport other = (TracingReport) arg1;
                header_ = visitor.visitMessage(header_, other.header_);
                auditContext_ = visitor.visitString(!auditContext_.isEmpty(), auditContext_, !other.auditContext_.isEmpty(), other.auditContext_);
                albumId_ = visitor.visitString(!albumId_.isEmpty(), albumId_, !other.albumId_.isEmpty(), other.albumId_);
                trackId_ = visitor.visitString(!trackId_.isEmpty(), trackId_, !other.trackId_.isEmpty(), other.trackId_);
                srcUrl_ = visitor.visitString(!srcUrl_.isEmpty(), srcUrl_, !other.srcUrl_.isEmpty(), other.srcUrl_);
                duration_ = visitor.visitLong(duration_ != 0L, duration_, other.duration_ != 0L, other.duration_);
                status_ = visitor.visitInt(status_ != 0, status_, other.status_ != 0, other.status_);
                retryCount_ = visitor.visitInt(retryCount_ != 0, retryCount_, other.retryCount_ != 0, other.retryCount_);
                errorMsg_ = visitor.visitString(!errorMsg_.isEmpty(), errorMsg_, !other.errorMsg_.isEmpty(), other.errorMsg_);
                errorCode_ = visitor.visitInt(errorCode_ != 0, errorCode_, other.errorCode_ != 0, other.errorCode_);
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
                                auditContext_ = input.readStringRequireUtf8();
                                break;
                            case 26:
                                albumId_ = input.readStringRequireUtf8();
                                break;
                            case 34:
                                trackId_ = input.readStringRequireUtf8();
                                break;
                            case 42:
                                srcUrl_ = input.readStringRequireUtf8();
                                break;
                            case 48:
                                duration_ = input.readInt64();
                                break;
                            case 56:
                                status_ = input.readInt32();
                                break;
                            case 64:
                                retryCount_ = input.readInt32();
                                break;
                            case 74:
                                errorMsg_ = input.readStringRequireUtf8();
                                break;
                            case 80:
                                errorCode_ = input.readInt32();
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
                return new TracingReport();
            case NEW_BUILDER:
                return new Builder();
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (TracingReport.class) {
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
        if (!auditContext_.isEmpty()) {
            output.writeString(2, auditContext_);
        }
        if (!albumId_.isEmpty()) {
            output.writeString(3, albumId_);
        }
        if (!trackId_.isEmpty()) {
            output.writeString(4, trackId_);
        }
        if (!srcUrl_.isEmpty()) {
            output.writeString(5, srcUrl_);
        }
        if (duration_ != 0L) {
            output.writeInt64(6, duration_);
        }
        if (status_ != 0) {
            output.writeInt32(7, status_);
        }
        if (retryCount_ != 0) {
            output.writeInt32(8, retryCount_);
        }
        if (!errorMsg_.isEmpty()) {
            output.writeString(9, errorMsg_);
        }
        if (errorCode_ != 0) {
            output.writeInt32(10, errorCode_);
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
        if (!auditContext_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, auditContext_);
        }
        if (!albumId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, albumId_);
        }
        if (!trackId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, trackId_);
        }
        if (!srcUrl_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(5, srcUrl_);
        }
        if (duration_ != 0L) {
            size += CodedOutputStream.computeInt64Size(6, duration_);
        }
        if (status_ != 0) {
            size += CodedOutputStream.computeInt32Size(7, status_);
        }
        if (retryCount_ != 0) {
            size += CodedOutputStream.computeInt32Size(8, retryCount_);
        }
        if (!errorMsg_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(9, errorMsg_);
        }
        if (errorCode_ != 0) {
            size += CodedOutputStream.computeInt32Size(10, errorCode_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    static {
        DEFAULT_INSTANCE = new TracingReport();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<TracingReport, Builder> implements MessageLiteOrBuilder {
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

        public Builder setAuditContext(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.auditContext_ = value;
            return this;
        }

        public Builder setAlbumId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.albumId_ = value;
            return this;
        }

        public Builder setTrackId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.trackId_ = value;
            return this;
        }

        public Builder setSrcUrl(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.srcUrl_ = value;
            return this;
        }

        public Builder setDuration(long value) {
            copyOnWrite();
            instance.duration_ = value;
            return this;
        }

        public Builder setStatus(int value) {
            copyOnWrite();
            instance.status_ = value;
            return this;
        }

        public Builder setRetryCount(int value) {
            copyOnWrite();
            instance.retryCount_ = value;
            return this;
        }

        public Builder setErrorMsg(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.errorMsg_ = value;
            return this;
        }

        public Builder setErrorCode(int value) {
            copyOnWrite();
            instance.errorCode_ = value;
            return this;
        }
    }
}
