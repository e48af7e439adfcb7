/*
 * Describes one stream report as a protobuf-lite message with fourteen fields: a nested
 * ArticleHeader, three longs for time values, three ints for codes and level, six strings and a
 * double ratio. dynamicMethod serves the library's requests by enum ordinal, covering instance and
 * Builder creation, Visitor-based merging, tag-by-tag parsing in a switch and lazy PARSER setup.
 * writeTo and getSerializedSize walk the same fields in field-number order 1 to 14 and skip
 * default values, so the two must change together. The frozen DEFAULT_INSTANCE from the static
 * block seeds the Builder and the parser, and the Builder exposes setters for eight of the fields.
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

public final class StreamReport extends GeneratedMessageLite<StreamReport, StreamReport.Builder> implements MessageLiteOrBuilder {
    /**
     * Created once under the class lock in dynamicMethod; volatile ensures a thread that sees it
     * non-null sees it fully built.
     */
    public static volatile Parser<StreamReport> PARSER;
    public static final StreamReport DEFAULT_INSTANCE;
    public int code_;
    public int errorCode_;
    public ArticleHeader info_;
    public int level_;
    public long startTime_;
    public long timestamp_;
    /**
     * Carried as fixed64 field 14, eight raw little-endian bytes holding the double's bit pattern,
     * not as a varint.
     */
    public double ratio_;
    public long endTime_;
    public String roomId_ = "";
    public String userId_ = "";
    public String streamUrl_ = "";
    public String deviceModel_ = "";
    public String appVersion_ = "";
    /**
     * All six strings start as "" because every encode, size and merge path calls isEmpty on them;
     * none of them may be set to null.
     */
    public String remark_ = "";

    @Override 
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // The requested operation is selected by its position in the enum
        switch (method.ordinal()) {
            // Ordinals 4 and 5 create a new empty message and a new Builder, 0 and 6 return the
            // shared default, and 3 returns null with no work.
            case 4:
                return new StreamReport();
            case 0:
                return DEFAULT_INSTANCE;
            case 3:
                return null;
            case 5:
                return new Builder();
            case 1:
                // Each visit call receives a presence flag for both sides plus both values. For
                // ratio_ a value counts as present only when it is != 0.0, so 0.0 and -0.0 both
                // count as absent.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                StreamReport streamReport = (StreamReport) arg1;
                this.info_ = visitor.visitMessage(this.info_, streamReport.info_);
                this.timestamp_ = visitor.visitLong(this.timestamp_ != 0, this.timestamp_, streamReport.timestamp_ != 0, streamReport.timestamp_);
                this.code_ = visitor.visitInt(this.code_ != 0, this.code_, streamReport.code_ != 0, streamReport.code_);
                this.startTime_ = visitor.visitLong(this.startTime_ != 0, this.startTime_, streamReport.startTime_ != 0, streamReport.startTime_);
                this.endTime_ = visitor.visitLong(this.endTime_ != 0, this.endTime_, streamReport.endTime_ != 0, streamReport.endTime_);
                this.errorCode_ = visitor.visitInt(this.errorCode_ != 0, this.errorCode_, streamReport.errorCode_ != 0, streamReport.errorCode_);
                this.roomId_ = visitor.visitString(!this.roomId_.isEmpty(), this.roomId_, !streamReport.roomId_.isEmpty(), streamReport.roomId_);
                this.userId_ = visitor.visitString(!this.userId_.isEmpty(), this.userId_, !streamReport.userId_.isEmpty(), streamReport.userId_);
                this.streamUrl_ = visitor.visitString(!this.streamUrl_.isEmpty(), this.streamUrl_, !streamReport.streamUrl_.isEmpty(), streamReport.streamUrl_);
                this.deviceModel_ = visitor.visitString(!this.deviceModel_.isEmpty(), this.deviceModel_, !streamReport.deviceModel_.isEmpty(), streamReport.deviceModel_);
                this.appVersion_ = visitor.visitString(!this.appVersion_.isEmpty(), this.appVersion_, !streamReport.appVersion_.isEmpty(), streamReport.appVersion_);
                this.level_ = visitor.visitInt(this.level_ != 0, this.level_, streamReport.level_ != 0, streamReport.level_);
                this.remark_ = visitor.visitString(!this.remark_.isEmpty(), this.remark_, !streamReport.remark_.isEmpty(), streamReport.remark_);
                this.ratio_ = visitor.visitDouble(this.ratio_ != 0.0d, this.ratio_, streamReport.ratio_ != 0.0d, streamReport.ratio_);
                return this;
            case 2:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // Tags are (field << 3) | wire type, where 0 is varint, 1 is fixed64 and 2
                        // is length-delimited. So 16 to 48 are varint fields 2 to 6; 58, 66, 74,
                        // 82, 90 and 106 are string fields 7 to 11 and 13; 96 = 12<<3|0; and 113 =
                        // 14<<3|1.
                        switch (tag) {
                            case 0:
                                // End of input
                                done = true;
                                break;
                            case 10:
                                // When a header already exists, a second field 1 is merged over it
                                // through a builder rather than replacing it, and buildPartial
                                // skips the initialization check.
                                ArticleHeader.HeaderBuilder headerBuilder = this.info_ != null ? (ArticleHeader.HeaderBuilder) this.info_.toBuilder() : null;
                                this.info_ = input.readMessage(ArticleHeader.parser(), extensionRegistry);
                                if (headerBuilder != null) {
                                    headerBuilder.mergeFrom(this.info_);
                                    this.info_ = headerBuilder.buildPartial();
                                }
                                break;
                            case 16:
                                // readInt64 reads the same varint bytes that writeUInt64 emits, so
                                // timestamp_, startTime_ and endTime_ keep negative values across
                                // a round trip.
                                this.timestamp_ = input.readInt64();
                                break;
                            case 24:
                                this.code_ = input.readInt32();
                                break;
                            case 32:
                                this.startTime_ = input.readInt64();
                                break;
                            case 40:
                                this.endTime_ = input.readInt64();
                                break;
                            case 48:
                                this.errorCode_ = input.readInt32();
                                break;
                            case 58:
                                // The UTF-8-checked read throws InvalidProtocolBufferException on
                                // bad bytes, and the catch below turns that into a
                                // RuntimeException carrying the partial message.
                                this.roomId_ = input.readStringRequireUtf8();
                                break;
                            case 66:
                                this.userId_ = input.readStringRequireUtf8();
                                break;
                            case 74:
                                this.streamUrl_ = input.readStringRequireUtf8();
                                break;
                            case 82:
                                this.deviceModel_ = input.readStringRequireUtf8();
                                break;
                            case 90:
                                this.appVersion_ = input.readStringRequireUtf8();
                                break;
                            case 96:
                                // Field 12 is a varint even though it sits among the string
                                // fields, which is why its tag is 96 rather than the
                                // length-delimited 98.
                                this.level_ = input.readInt32();
                                break;
                            case 106:
                                this.remark_ = input.readStringRequireUtf8();
                                break;
                            case 113:
                                // Reads eight little-endian bytes and reinterprets them as a
                                // double, mirroring doubleToRawLongBits in writeTo; 1.0, for
                                // example, travels as the bits 0x3FF0000000000000.
                                this.ratio_ = Double.longBitsToDouble(input.readRawLittleEndian64());
                                break;
                            default:
                                // Unknown field: stop reading when it cannot be skipped
                                if (!input.skipField(tag)) {
                                    // skipField returns false for an end-group tag, which ends
                                    // this message's loop instead of skipping past it.
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Both catch paths attach this partly filled message through
                        // setUnfinishedMessage before rethrowing unchecked.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Parsing fills this in place; control then reaches the final return of
                // DEFAULT_INSTANCE.
                break;
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                // The outer check avoids locking once the parser exists, and the inner check stops
                // two racing threads from each creating one.
                if (PARSER == null) {
                    synchronized (StreamReport.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                // Any ordinal not handled above is rejected.
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    public static StreamReport getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<StreamReport, Builder> implements MessageLiteOrBuilder {
        /**
         * Starts from the frozen default; copyOnWrite in each setter gives the builder its own
         * mutable copy before the first change.
         */
        public Builder() {
            super(StreamReport.DEFAULT_INSTANCE);
        }

        public Builder setInfo(ArticleHeader value) {
            // copyOnWrite runs before the assignment so a message already built from this builder
            // is not changed afterwards.
            copyOnWrite();
            instance.info_ = value;
            return this;
        }

        public Builder setCode(int value) {
            copyOnWrite();
            instance.code_ = value;
            return this;
        }

        public Builder setErrorCode(int value) {
            copyOnWrite();
            instance.errorCode_ = value;
            return this;
        }

        public Builder setLevel(int value) {
            copyOnWrite();
            instance.level_ = value;
            return this;
        }

        public Builder setRoomId(String value) {
            copyOnWrite();
            instance.roomId_ = value;
            return this;
        }

        public Builder setUserId(String value) {
            copyOnWrite();
            instance.userId_ = value;
            return this;
        }

        public Builder setStreamUrl(String value) {
            copyOnWrite();
            instance.streamUrl_ = value;
            return this;
        }

        public Builder setAppVersion(String value) {
            copyOnWrite();
            instance.appVersion_ = value;
            return this;
        }
    }

    @Override 
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Fields are written in field-number order and only when non-default, so an all-default
        // report encodes to zero bytes.
        if (this.info_ != null) {
            codedOutputStream.writeMessage(1, this.info_);
        }
        if (this.timestamp_ != 0) {
            // Longs go out as unsigned varints; a negative value uses all ten varint bytes.
            codedOutputStream.writeUInt64(2, this.timestamp_);
        }
        if (this.code_ != 0) {
            // A negative int32 is sign-extended to a ten-byte varint: code_ = -1 costs 1 tag byte
            // + 10 = 11 bytes.
            codedOutputStream.writeInt32(3, this.code_);
        }
        if (this.startTime_ != 0) {
            codedOutputStream.writeUInt64(4, this.startTime_);
        }
        if (this.endTime_ != 0) {
            codedOutputStream.writeUInt64(5, this.endTime_);
        }
        if (this.errorCode_ != 0) {
            codedOutputStream.writeInt32(6, this.errorCode_);
        }
        if (!this.roomId_.isEmpty()) {
            codedOutputStream.writeString(7, this.roomId_);
        }
        if (!this.userId_.isEmpty()) {
            codedOutputStream.writeString(8, this.userId_);
        }
        if (!this.streamUrl_.isEmpty()) {
            codedOutputStream.writeString(9, this.streamUrl_);
        }
        if (!this.deviceModel_.isEmpty()) {
            codedOutputStream.writeString(10, this.deviceModel_);
        }
        if (!this.appVersion_.isEmpty()) {
            codedOutputStream.writeString(11, this.appVersion_);
        }
        if (this.level_ != 0) {
            codedOutputStream.writeInt32(12, this.level_);
        }
        if (!this.remark_.isEmpty()) {
            codedOutputStream.writeString(13, this.remark_);
        }
        // -0.0 compares equal to 0.0, so negative zero is not written and decodes as 0.0, while
        // NaN compares unequal and is written.
        if (this.ratio_ != 0.0d) {
            codedOutputStream.writeFixed64(14, Double.doubleToRawLongBits(this.ratio_));
        }
    }

    @Override 
    public int getSerializedSize() {
        // -1 marks the size as not computed yet; the stored sum is returned on later calls and is
        // never cleared here, so the fields are assumed not to change after the first call.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        // A header adds its tag, a varint length and its body: a 20-byte body adds 1 + 1 + 20 =
        // 22.
        int j = (this.info_ != null ? 0 + CodedOutputStream.computeMessageSize(1, this.info_) : 0);
        if (this.timestamp_ != 0) {
            j += CodedOutputStream.computeInt64Size(2, this.timestamp_);
        }
        if (this.code_ != 0) {
            j += CodedOutputStream.computeInt32Size(3, this.code_);
        }
        if (this.startTime_ != 0) {
            // A value like 1,000,000,000,000 (about 2^40) needs 6 varint bytes, so with its
            // one-byte tag the entry costs 7.
            j += CodedOutputStream.computeInt64Size(4, this.startTime_);
        }
        if (this.endTime_ != 0) {
            j += CodedOutputStream.computeInt64Size(5, this.endTime_);
        }
        if (this.errorCode_ != 0) {
            j += CodedOutputStream.computeInt32Size(6, this.errorCode_);
        }
        if (!this.roomId_.isEmpty()) {
            // computeStringSize counts the tag, a varint length and the UTF-8 bytes: a 5-character
            // ASCII roomId costs 1 + 1 + 5 = 7.
            j += CodedOutputStream.computeStringSize(7, this.roomId_);
        }
        if (!this.userId_.isEmpty()) {
            j += CodedOutputStream.computeStringSize(8, this.userId_);
        }
        if (!this.streamUrl_.isEmpty()) {
            j += CodedOutputStream.computeStringSize(9, this.streamUrl_);
        }
        if (!this.deviceModel_.isEmpty()) {
            j += CodedOutputStream.computeStringSize(10, this.deviceModel_);
        }
        if (!this.appVersion_.isEmpty()) {
            j += CodedOutputStream.computeStringSize(11, this.appVersion_);
        }
        if (this.level_ != 0) {
            j += CodedOutputStream.computeInt32Size(12, this.level_);
        }
        if (!this.remark_.isEmpty()) {
            j += CodedOutputStream.computeStringSize(13, this.remark_);
        }
        if (this.ratio_ != 0.0d) {
            // fixed64 always takes 8 bytes, and tag 113 is below 128, so computeTagSize(14) is 1
            // and a non-zero ratio_ adds exactly 9 bytes.
            j += CodedOutputStream.computeTagSize(14) + 8;
        }
        this.memoizedSerializedSize = j;
        return j;
    }

    static {
        // The default is created and frozen at class load, before the Builder or the parser can
        // reach it.
        StreamReport streamReport = new StreamReport();
        DEFAULT_INSTANCE = streamReport;
        streamReport.makeImmutable();
    }
}
