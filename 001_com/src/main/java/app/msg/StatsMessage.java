/*
 * Protobuf-lite message with eight proto3 fields: five 64-bit values in fields 1, 2, 3, 5 and 7,
 * and three strings in fields 4, 6 and 8. dynamicMethod handles runtime requests by MethodToInvoke
 * ordinal: merge visits every field, stream parsing reads tags into fields, and parser lookup
 * builds one shared parser lazily. getSerializedSize and writeTo walk the fields in number order
 * and skip zeros and empty strings alike, which keeps the cached size equal to the bytes written.
 */
package app.msg;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class StatsMessage extends GeneratedMessageLite<StatsMessage, StatsMessage.StatsMessageBuilder> implements com.google.protobuf.MessageLiteOrBuilder {
    public static final StatsMessage DEFAULT_INSTANCE = new StatsMessage();
    public static volatile Parser<StatsMessage> PARSER;
    /**
     * Wire numbers are startTime 1, endTime 2, durationMs 3, name 4, count 5, path 6, sizeBytes 7
     * and type 8, not the order declared here.
     */
    public long count_;
    public long endTime_;
    public long durationMs_;
    public String name_ = "";
    public String path_ = "";
    public long startTime_;
    public long sizeBytes_;
    public String type_ = "";

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        int ordinal = method.ordinal();
        switch (ordinal) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                StatsMessage other = (StatsMessage) arg1;
                // Under a merge, each non-zero or non-empty value in other overwrites the matching
                // field here: a count of 0 in other keeps this count of 7, while a count of 3
                // replaces it.
                boolean startTime = this.startTime_ != 0;
                this.startTime_ = visitor.visitLong(startTime, this.startTime_, other.startTime_ != 0, other.startTime_);
                this.endTime_ = visitor.visitLong(this.endTime_ != 0, this.endTime_, other.endTime_ != 0, other.endTime_);
                this.durationMs_ = visitor.visitLong(this.durationMs_ != 0, this.durationMs_, other.durationMs_ != 0, other.durationMs_);
                this.name_ = visitor.visitString(this.name_.isEmpty() ^ true, this.name_, other.name_.isEmpty() ^ true, other.name_);
                this.count_ = visitor.visitLong(this.count_ != 0, this.count_, other.count_ != 0, other.count_);
                this.path_ = visitor.visitString(this.path_.isEmpty() ^ true, this.path_, other.path_.isEmpty() ^ true, other.path_);
                this.sizeBytes_ = visitor.visitLong(this.sizeBytes_ != 0, this.sizeBytes_, other.sizeBytes_ != 0, other.sizeBytes_);
                this.type_ = visitor.visitString(this.type_.isEmpty() ^ true, this.type_, other.type_.isEmpty() ^ true, other.type_);
                return this;
            }
            case 2: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int r = input.readTag();
                        if (r == 0) {
                            done = true;
                        } else {
                            // Each tag is field number << 3 | wire type. 8, 16, 24, 40 and 56 are
                            // varints for fields 1, 2, 3, 5 and 7; 34, 50 and 66 are
                            // length-delimited strings for fields 4, 6 and 8.
                            switch (r) {
                                case 8:
                                    // Values are read with readInt64 and written with writeUInt64;
                                    // both give the same varint bytes, so negative values survive
                                    // a round trip.
                                    this.startTime_ = input.readInt64();
                                    break;
                                case 16:
                                    this.endTime_ = input.readInt64();
                                    break;
                                case 24:
                                    this.durationMs_ = input.readInt64();
                                    break;
                                case 34:
                                    // Invalid UTF-8 raises InvalidProtocolBufferException, which
                                    // becomes the RuntimeException below.
                                    this.name_ = input.readStringRequireUtf8();
                                    break;
                                case 40:
                                    this.count_ = input.readInt64();
                                    break;
                                case 50:
                                    this.path_ = input.readStringRequireUtf8();
                                    break;
                                case 56:
                                    this.sizeBytes_ = input.readInt64();
                                    break;
                                case 66:
                                    this.type_ = input.readStringRequireUtf8();
                                    break;
                                default:
                                    // Unknown fields are read past and dropped; a false result, as
                                    // for an end-group tag, ends parsing.
                                    if (!input.skipField(r)) {
                                        done = true;
                                    }
                                    break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The exception carries this partly parsed message, so the fields read
                        // before the failure can still be reached through it.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            }
            case 3:
                // The make-immutable request needs no work, because every field is a primitive or
                // an immutable String.
                return null;
            case 4:
                return new StatsMessage();
            case 5:
                return new StatsMessage.StatsMessageBuilder(null);
            case 6:
                break;
            case 7:
                // Double-checked locking on the class; volatile makes the built parser visible to
                // threads that read it without the lock.
                if (PARSER == null) {
                    synchronized (StatsMessage.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Reached by parsing (2) and by the default-instance request (6).
        return DEFAULT_INSTANCE;
    }

    public static Parser<StatsMessage> parser() {
        // getParserForType goes through dynamicMethod ordinal 7, so every caller gets the one
        // lazily built parser.
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class StatsMessageBuilder extends GeneratedMessageLite.Builder<StatsMessage, StatsMessage.StatsMessageBuilder> implements com.google.protobuf.MessageLiteOrBuilder {
        /**
         * The argument is ignored; every builder starts from DEFAULT_INSTANCE.
         */
        public StatsMessageBuilder(LogHelper logHelper) {
            super(StatsMessage.DEFAULT_INSTANCE);
        }
    }

    @Override
    public int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        // -1 means the size is not computed yet; once stored it is reused, so fields must not
        // change after the first call.
        if (i != -1) {
            return i;
        }
        i = 0;
        if (this.startTime_ != 0) {
            // Each varint field costs one tag byte plus its varint: a startTime of 1000 gives 1 +
            // 2 = 3 bytes, and any negative value gives 1 + 10 = 11.
            i = (0 + CodedOutputStream.computeUInt64Size(1, this.startTime_));
        }
        if (this.endTime_ != 0) {
            i += CodedOutputStream.computeUInt64Size(2, this.endTime_);
        }
        if (this.durationMs_ != 0) {
            i += CodedOutputStream.computeUInt64Size(3, this.durationMs_);
        }
        if (!this.name_.isEmpty()) {
            // A string costs its tag, a length varint and its UTF-8 bytes, so name "abc" adds 1 +
            // 1 + 3 = 5.
            i += CodedOutputStream.computeStringSize(4, this.name_);
        }
        if (this.count_ != 0) {
            i += CodedOutputStream.computeUInt64Size(5, this.count_);
        }
        if (!this.path_.isEmpty()) {
            i += CodedOutputStream.computeStringSize(6, this.path_);
        }
        if (this.sizeBytes_ != 0) {
            i += CodedOutputStream.computeUInt64Size(7, this.sizeBytes_);
        }
        if (!this.type_.isEmpty()) {
            i += CodedOutputStream.computeStringSize(8, this.type_);
        }
        this.memoizedSerializedSize = i;
        return i;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Order and conditions must stay identical to getSerializedSize, or the cached size no
        // longer matches these bytes.
        if (this.startTime_ != 0) {
            output.writeUInt64(1, this.startTime_);
        }
        if (this.endTime_ != 0) {
            output.writeUInt64(2, this.endTime_);
        }
        if (this.durationMs_ != 0) {
            output.writeUInt64(3, this.durationMs_);
        }
        if (!this.name_.isEmpty()) {
            output.writeString(4, this.name_);
        }
        if (this.count_ != 0) {
            output.writeUInt64(5, this.count_);
        }
        if (!this.path_.isEmpty()) {
            output.writeString(6, this.path_);
        }
        if (this.sizeBytes_ != 0) {
            output.writeUInt64(7, this.sizeBytes_);
        }
        if (!this.type_.isEmpty()) {
            output.writeString(8, this.type_);
        }
    }
}
