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
 * Common report of an item action in a scene (wh_common_report). Field 1 is the report header; zero or empty
 * values count as unset and are not encoded.
 */
public final class CommonReport extends GeneratedMessageLite<CommonReport, CommonReport.Builder> implements MessageLiteOrBuilder {
    private static final CommonReport DEFAULT_INSTANCE;
    private static volatile Parser<CommonReport> PARSER;
    private ArticleHeader header_;
    private String scene_ = "";
    private String itemId_ = "";
    private String type_ = "";
    private String action_ = "";
    private long index_;
    private String hints_ = "";
    private String utm_ = "";
    private String value_ = "";
    private String commFieldOne_ = "";
    private String commFieldTwo_ = "";
    private String commFieldThree_ = "";

    public static CommonReport getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                CommonReport other = (CommonReport) arg1;
                header_ = visitor.visitMessage(header_, other.header_);
                scene_ = visitor.visitString(!scene_.isEmpty(), scene_, !other.scene_.isEmpty(), other.scene_);
                itemId_ = visitor.visitString(!itemId_.isEmpty(), itemId_, !other.itemId_.isEmpty(), other.itemId_);
                type_ = visitor.visitString(!type_.isEmpty(), type_, !other.type_.isEmpty(), other.type_);
                action_ = visitor.visitString(!action_.isEmpty(), action_, !other.action_.isEmpty(), other.action_);
                index_ = visitor.visitLong(index_ != 0L, index_, other.index_ != 0L, other.index_);
                hints_ = visitor.visitString(!hints_.isEmpty(), hints_, !other.hints_.isEmpty(), other.hints_);
                utm_ = visitor.visitString(!utm_.isEmpty(), utm_, !other.utm_.isEmpty(), other.utm_);
                value_ = visitor.visitString(!value_.isEmpty(), value_, !other.value_.isEmpty(), other.value_);
                commFieldOne_ = visitor.visitString(!commFieldOne_.isEmpty(), commFieldOne_, !other.commFieldOne_.isEmpty(), other.commFieldOne_);
                commFieldTwo_ = visitor.visitString(!commFieldTwo_.isEmpty(), commFieldTwo_, !other.commFieldTwo_.isEmpty(), other.commFieldTwo_);
                commFieldThree_ = visitor.visitString(!commFieldThree_.isEmpty(), commFieldThree_, !other.commFieldThree_.isEmpty(), other.commFieldThree_);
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
                                scene_ = input.readStringRequireUtf8();
                                break;
                            case 26:
                                itemId_ = input.readStringRequireUtf8();
                                break;
                            case 34:
                                type_ = input.readStringRequireUtf8();
                                break;
                            case 42:
                                action_ = input.readStringRequireUtf8();
                                break;
                            case 48:
                                index_ = input.readInt64();
                                break;
                            case 58:
                                hints_ = input.readStringRequireUtf8();
                                break;
                            case 66:
                                utm_ = input.readStringRequireUtf8();
                                break;
                            case 74:
                                value_ = input.readStringRequireUtf8();
                                break;
                            case 82:
                                commFieldOne_ = input.readStringRequireUtf8();
                                break;
                            case 90:
                                commFieldTwo_ = input.readStringRequireUtf8();
                                break;
                            case 98:
                                commFieldThree_ = input.readStringRequireUtf8();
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
                return new CommonReport();
            case NEW_BUILDER:
                return new Builder();
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (CommonReport.class) {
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
        if (!scene_.isEmpty()) {
            output.writeString(2, scene_);
        }
        if (!itemId_.isEmpty()) {
            output.writeString(3, itemId_);
        }
        if (!type_.isEmpty()) {
            output.writeString(4, type_);
        }
        if (!action_.isEmpty()) {
            output.writeString(5, action_);
        }
        if (index_ != 0L) {
            output.writeInt64(6, index_);
        }
        if (!hints_.isEmpty()) {
            output.writeString(7, hints_);
        }
        if (!utm_.isEmpty()) {
            output.writeString(8, utm_);
        }
        if (!value_.isEmpty()) {
            output.writeString(9, value_);
        }
        if (!commFieldOne_.isEmpty()) {
            output.writeString(10, commFieldOne_);
        }
        if (!commFieldTwo_.isEmpty()) {
            output.writeString(11, commFieldTwo_);
        }
        if (!commFieldThree_.isEmpty()) {
            output.writeString(12, commFieldThree_);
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
        if (!scene_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, scene_);
        }
        if (!itemId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, itemId_);
        }
        if (!type_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, type_);
        }
        if (!action_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(5, action_);
        }
        if (index_ != 0L) {
            size += CodedOutputStream.computeInt64Size(6, index_);
        }
        if (!hints_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(7, hints_);
        }
        if (!utm_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(8, utm_);
        }
        if (!value_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(9, value_);
        }
        if (!commFieldOne_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(10, commFieldOne_);
        }
        if (!commFieldTwo_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(11, commFieldTwo_);
        }
        if (!commFieldThree_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(12, commFieldThree_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    static {
        DEFAULT_INSTANCE = new CommonReport();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<CommonReport, Builder> implements MessageLiteOrBuilder {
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

        public Builder setScene(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.scene_ = value;
            return this;
        }

        public Builder setItemId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.itemId_ = value;
            return this;
        }

        public Builder setType(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.type_ = value;
            return this;
        }

        public Builder setAction(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.action_ = value;
            return this;
        }

        public Builder setIndex(long value) {
            copyOnWrite();
            instance.index_ = value;
            return this;
        }

        public Builder setHints(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.hints_ = value;
            return this;
        }

        public Builder setUtm(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.utm_ = value;
            return this;
        }

        public Builder setValue(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.value_ = value;
            return this;
        }

        public Builder setCommFieldOne(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.commFieldOne_ = value;
            return this;
        }

        public Builder setCommFieldTwo(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.commFieldTwo_ = value;
            return this;
        }

        public Builder setCommFieldThree(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.commFieldThree_ = value;
            return this;
        }
    }
}
