/*
 * Carries a report as a protobuf-lite message: a nested ArticleHeader in field 1, then kind (2),
 * title (3), time (4), content (5) and level (6). dynamicMethod switches on the request's enum
 * ordinal to build instances, merge through a Visitor, parse a CodedInputStream or hand out the
 * lazily created PARSER. writeTo and getSerializedSize must agree field for field, because the
 * size they compute is memoized. The static block freezes DEFAULT_INSTANCE, which every Builder
 * starts from and the parser is based on.
 */
package app.article;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ReportMessage extends GeneratedMessageLite<ReportMessage, ReportMessage.Builder> implements MessageLiteOrBuilder {
    /**
     * Built once and then shared by all threads; volatile ensures a thread that reads it as
     * non-null sees a fully constructed parser.
     */
    public static volatile Parser<ReportMessage> PARSER;
    public static final ReportMessage DEFAULT_INSTANCE;
    public ArticleHeader info_;
    public int kind_;
    public long time_;
    public int level_;
    public String title_ = "";
    /**
     * Both strings start as "" so the isEmpty checks work on a fresh message; for the same reason
     * setTitle and setContent must not be given null.
     */
    public String content_ = "";

    @Override 
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // The requested operation is selected by its position in the enum
        switch (method.ordinal()) {
            // Ordinals 4 and 5 create a new empty message and a new Builder, 0 and 6 return the
            // shared default, and 3 returns null with nothing to do.
            case 4:
                return new ReportMessage();
            case 0:
                return DEFAULT_INSTANCE;
            case 3:
                return null;
            case 5:
                return new Builder();
            case 1:
                // The visitor decides each field from four arguments: whether this message and the
                // other hold a non-default value, and the two values; for example, kind_ of 0 here
                // and 7 there gives (false, 0, true, 7).
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ReportMessage reportMessage = (ReportMessage) arg1;
                this.info_ = visitor.visitMessage(this.info_, reportMessage.info_);
                this.kind_ = visitor.visitInt(this.kind_ != 0, this.kind_, reportMessage.kind_ != 0, reportMessage.kind_);
                this.title_ = visitor.visitString(!this.title_.isEmpty(), this.title_, !reportMessage.title_.isEmpty(), reportMessage.title_);
                this.time_ = visitor.visitLong(this.time_ != 0, this.time_, reportMessage.time_ != 0, reportMessage.time_);
                this.content_ = visitor.visitString(!this.content_.isEmpty(), this.content_, !reportMessage.content_.isEmpty(), reportMessage.content_);
                this.level_ = visitor.visitInt(this.level_ != 0, this.level_, reportMessage.level_ != 0, reportMessage.level_);
                return this;
            case 2:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tag values follow (field << 3) | wire type: 16 = 2<<3|0 varint kind, 26
                        // = 3<<3|2 string title, 32 = 4<<3|0 varint time, 42 = 5<<3|2 string
                        // content, 48 = 6<<3|0 varint level.
                        int tag = input.readTag();
                        if (tag == 0) {
                            // End of input
                            done = true;
                        } else if (tag == 10) {
                            // Reading field 1 twice merges the second header over the first
                            // instead of dropping it, which is how protobuf treats a repeated
                            // embedded message.
                            ArticleHeader.HeaderBuilder headerBuilder = this.info_ != null ? (ArticleHeader.HeaderBuilder) this.info_.toBuilder() : null;
                            this.info_ = input.readMessage(ArticleHeader.parser(), extensionRegistry);
                            if (headerBuilder != null) {
                                headerBuilder.mergeFrom(this.info_);
                                this.info_ = headerBuilder.buildPartial();
                            }
                        } else if (tag == 16) {
                            this.kind_ = input.readInt32();
                        } else if (tag == 26) {
                            // readStringRequireUtf8 rejects invalid UTF-8 with an
                            // InvalidProtocolBufferException, which the catch below turns into a
                            // RuntimeException.
                            this.title_ = input.readStringRequireUtf8();
                        } else if (tag == 32) {
                            this.time_ = input.readInt64();
                        } else if (tag == 42) {
                            this.content_ = input.readStringRequireUtf8();
                        } else if (tag == 48) {
                            this.level_ = input.readInt32();
                        } else if (!input.skipField(tag)) {
                            // Unknown field that cannot be skipped
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly parsed message travels on the exception, so a caller can
                        // inspect what was read before the failure.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Parsing fills this in place; the method then falls through to the final return
                // of DEFAULT_INSTANCE.
                break;
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                if (PARSER == null) {
                    synchronized (ReportMessage.class) {
                        if (PARSER == null) {
                            // The parser creates new messages from DEFAULT_INSTANCE, so the
                            // default must already be frozen by the static block before this runs.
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

    public static ReportMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ReportMessage, Builder> implements MessageLiteOrBuilder {
        /**
         * Setters go through copyOnWrite, so a message already built from this builder stays
         * unchanged when a setter runs later.
         */
        public Builder() {
            super(ReportMessage.DEFAULT_INSTANCE);
        }

        public Builder setInfo(ArticleHeader value) {
            copyOnWrite();
            instance.info_ = value;
            return this;
        }

        public Builder setKind(int value) {
            copyOnWrite();
            instance.kind_ = value;
            return this;
        }

        public Builder setTime(long value) {
            copyOnWrite();
            instance.time_ = value;
            return this;
        }

        public Builder setLevel(int value) {
            copyOnWrite();
            instance.level_ = value;
            return this;
        }

        public Builder setTitle(String value) {
            copyOnWrite();
            instance.title_ = value;
            return this;
        }

        public Builder setContent(String value) {
            copyOnWrite();
            instance.content_ = value;
            return this;
        }
    }

    @Override 
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // A field is written only when it differs from its default (null header, zero number or
        // empty string), so defaults cost no bytes.
        if (this.info_ != null) {
            codedOutputStream.writeMessage(1, this.info_);
        }
        if (this.kind_ != 0) {
            codedOutputStream.writeInt32(2, this.kind_);
        }
        if (!this.title_.isEmpty()) {
            codedOutputStream.writeString(3, this.title_);
        }
        if (this.time_ != 0) {
            // time_ is written as an unsigned varint and read back through readInt64; both use the
            // same 64-bit varint bytes, so negative times survive the round trip.
            codedOutputStream.writeUInt64(4, this.time_);
        }
        if (!this.content_.isEmpty()) {
            codedOutputStream.writeString(5, this.content_);
        }
        if (this.level_ != 0) {
            codedOutputStream.writeInt32(6, this.level_);
        }
    }

    @Override 
    public int getSerializedSize() {
        // The sum is stored in the library field memoizedSerializedSize, where -1 means not yet
        // computed; later calls return it without walking the fields.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        // A header's size includes its tag and a length prefix: a header whose body is 20 bytes
        // adds 1 + 1 + 20 = 22.
        int j = (this.info_ != null ? 0 + CodedOutputStream.computeMessageSize(1, this.info_) : 0);
        if (this.kind_ != 0) {
            j += CodedOutputStream.computeInt32Size(2, this.kind_);
        }
        if (!this.title_.isEmpty()) {
            j += CodedOutputStream.computeStringSize(3, this.title_);
        }
        if (this.time_ != 0) {
            // computeInt64Size gives the same length that writeUInt64 produces, since both encode
            // one 64-bit varint.
            j += CodedOutputStream.computeInt64Size(4, this.time_);
        }
        if (!this.content_.isEmpty()) {
            j += CodedOutputStream.computeStringSize(5, this.content_);
        }
        if (this.level_ != 0) {
            j += CodedOutputStream.computeInt32Size(6, this.level_);
        }
        this.memoizedSerializedSize = j;
        return j;
    }

    static {
        // The default is created and frozen at class load, ahead of any Builder or parser that
        // depends on it.
        ReportMessage reportMessage = new ReportMessage();
        DEFAULT_INSTANCE = reportMessage;
        reportMessage.makeImmutable();
    }
}
