/*
 * Protobuf lite message of nine fields: an embedded ArticleHeader (field 1), six UTF-8 strings
 * (fields 2, 3, 4, 6, 7, 9) and two 64-bit integers (fields 5 and 8). Builder setters change a
 * copy via copyOnWrite; dynamicMethod maps the library's generic requests onto merging, stream
 * parsing, instance and builder creation and a lazily built parser. getSerializedSize caches the
 * encoded length, and writeTo emits the same fields in the same order, skipping any at null, empty
 * or zero.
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

public final class TrackEvent extends GeneratedMessageLite<TrackEvent, TrackEvent.TrackEventBuilder> implements MessageLiteOrBuilder {
    /**
     * Immutable default built in the static block; every builder starts from it.
     */
    public static final TrackEvent defaultInstance;
    public static volatile Parser<TrackEvent> parser;
    /**
     * Null, empty or 0L values are unset: they are not written, not sized and not present in a
     * merge.
     */
    public ArticleHeader header_;
    public String sessionId_ = "";
    public String trackId_ = "";
    public String albumId_ = "";
    /**
     * startTime_ and endTime_ are read with readInt64 and written with writeUInt64; both encode a
     * long as the same varint of its 64 bits, so negative values also round-trip.
     */
    public long startTime_;
    public String artist_ = "";
    public String title_ = "";
    public long endTime_;
    public String url_ = "";

    public static TrackEvent getDefaultInstance() {
        return defaultInstance;
    }

    public static final class TrackEventBuilder extends GeneratedMessageLite.Builder<TrackEvent, TrackEventBuilder> implements MessageLiteOrBuilder {
        public TrackEventBuilder() { super(defaultInstance); }

        // The argument is ignored; it only selects this constructor.
        public TrackEventBuilder(StringUtils access) { super(defaultInstance); }

        /**
         * Each setter calls copyOnWrite first so a message already built from this builder is not
         * changed.
         */
        public TrackEventBuilder setHeader(ArticleHeader value) {
            copyOnWrite();
            instance.header_ = value;
            return this;
        }

        public TrackEventBuilder setSessionId(String value) {
            copyOnWrite();
            instance.sessionId_ = value;
            return this;
        }

        public TrackEventBuilder setTrackId(String value) {
            copyOnWrite();
            instance.trackId_ = value;
            return this;
        }

        public TrackEventBuilder setAlbumId(String value) {
            copyOnWrite();
            instance.albumId_ = value;
            return this;
        }

        public TrackEventBuilder setStartTime(long value) {
            copyOnWrite();
            instance.startTime_ = value;
            return this;
        }

        public TrackEventBuilder setArtist(String value) {
            copyOnWrite();
            instance.artist_ = value;
            return this;
        }

        public TrackEventBuilder setTitle(String value) {
            copyOnWrite();
            instance.title_ = value;
            return this;
        }

        public TrackEventBuilder setEndTime(long value) {
            copyOnWrite();
            instance.endTime_ = value;
            return this;
        }

        public TrackEventBuilder setUrl(String value) {
            copyOnWrite();
            instance.url_ = value;
            return this;
        }
    }

    public TrackEvent() {}

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        // Dispatches on the ordinal of the requested operation.
        switch (methodToInvoke.ordinal()) {
            // Cases 0 and 6 yield defaultInstance, case 3 returns null, and unknown ordinals throw
            // UnsupportedOperationException.
            case 0: return defaultInstance;
            case 1: {
                // Takes over the non-default fields of the other message.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                TrackEvent other = (TrackEvent) arg1;
                this.header_ = visitor.visitMessage(this.header_, other.header_);
                // Strings count as present only when non-empty and longs only when non-zero, so
                // the visitor never sees an explicit empty string or 0 as set.
                this.sessionId_ = visitor.visitString(!this.sessionId_.isEmpty(), this.sessionId_, !other.sessionId_.isEmpty(), other.sessionId_);
                this.trackId_ = visitor.visitString(!this.trackId_.isEmpty(), this.trackId_, !other.trackId_.isEmpty(), other.trackId_);
                this.albumId_ = visitor.visitString(!this.albumId_.isEmpty(), this.albumId_, !other.albumId_.isEmpty(), other.albumId_);
                this.startTime_ = visitor.visitLong(this.startTime_ != 0L, this.startTime_, other.startTime_ != 0L, other.startTime_);
                this.artist_ = visitor.visitString(!this.artist_.isEmpty(), this.artist_, !other.artist_.isEmpty(), other.artist_);
                this.title_ = visitor.visitString(!this.title_.isEmpty(), this.title_, !other.title_.isEmpty(), other.title_);
                this.endTime_ = visitor.visitLong(this.endTime_ != 0L, this.endTime_, other.endTime_ != 0L, other.endTime_);
                this.url_ = visitor.visitString(!this.url_.isEmpty(), this.url_, !other.url_.isEmpty(), other.url_);
                return this;
            }
            case 2: {
                // Reads the fields from the input stream.
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensions = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Each tag is field times 8 plus wire type: wire type 2 (length-delimited)
                        // gives 10, 18, 26, 34, 50, 58 and 74 for fields 1, 2, 3, 4, 6, 7 and 9;
                        // wire type 0 (varint) gives 40 and 64 for fields 5 and 8; 0 ends the
                        // input.
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                // A second occurrence of field 1 is merged into the header already
                                // held instead of overwriting it; the first occurrence finds
                                // header_ null and is stored as read.
                                GeneratedMessageLite.Builder currentBuilder = this.header_ != null ? (ArticleHeader.HeaderBuilder) this.header_.toBuilder() : null;
                                this.header_ = input.readMessage(ArticleHeader.parser(), extensions);
                                if (currentBuilder != null) {
                                    currentBuilder.mergeFrom(this.header_);
                                    this.header_ = (ArticleHeader) currentBuilder.buildPartial();
                                }
                            } else if (tag == 18) {
                                this.sessionId_ = input.readStringRequireUtf8();
                            } else if (tag == 26) {
                                this.trackId_ = input.readStringRequireUtf8();
                            } else if (tag == 34) {
                                this.albumId_ = input.readStringRequireUtf8();
                            } else if (tag == 40) {
                                // Example: the bytes 40, 172, 2 set startTime_ to 300, since 172
                                // contributes its low seven bits, 44, and 2 contributes 2 times
                                // 128.
                                this.startTime_ = input.readInt64();
                            } else if (tag == 50) {
                                this.artist_ = input.readStringRequireUtf8();
                            } else if (tag == 58) {
                                this.title_ = input.readStringRequireUtf8();
                            } else if (tag == 64) {
                                this.endTime_ = input.readInt64();
                            } else if (tag == 74) {
                                this.url_ = input.readStringRequireUtf8();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors are rethrown unchecked, with this partly read message attached to
                        // the protocol exception.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            }
            case 3: return null;
            case 4: return new TrackEvent();
            case 5: return new TrackEventBuilder(null);
            case 6: break;
            case 7:
                // Double-checked locking over the volatile parser field creates at most one parser
                // across threads.
                if (parser == null) {
                    synchronized (TrackEvent.class) {
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                        }
                    }
                }
                return parser;
             default: throw new UnsupportedOperationException();
        }
        return defaultInstance;
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        // A stored value other than -1 is returned directly; nothing here clears it, so fields
        // should not change after sizing.
        if (size != -1) return size;
        size = 0;
        if (this.header_ != null) size += CodedOutputStream.computeMessageSize(1, this.header_);
        if (!this.sessionId_.isEmpty()) size += CodedOutputStream.computeStringSize(2, this.sessionId_);
        if (!this.trackId_.isEmpty()) size += CodedOutputStream.computeStringSize(3, this.trackId_);
        if (!this.albumId_.isEmpty()) size += CodedOutputStream.computeStringSize(4, this.albumId_);
        // Example: startTime_ 300 adds 3 bytes (1 tag, 2 varint); a negative time adds 11, because
        // a negative long always takes 10 varint bytes.
        if (this.startTime_ != 0L) size += CodedOutputStream.computeInt64Size(5, this.startTime_);
        if (!this.artist_.isEmpty()) size += CodedOutputStream.computeStringSize(6, this.artist_);
        if (!this.title_.isEmpty()) size += CodedOutputStream.computeStringSize(7, this.title_);
        if (this.endTime_ != 0L) size += CodedOutputStream.computeInt64Size(8, this.endTime_);
        // Example: url_ "abc" adds 5 bytes: tag, length byte and three UTF-8 bytes.
        if (!this.url_.isEmpty()) size += CodedOutputStream.computeStringSize(9, this.url_);
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Same order and same skip tests as getSerializedSize, so the written length equals the
        // cached size.
        if (this.header_ != null) output.writeMessage(1, this.header_);
        if (!this.sessionId_.isEmpty()) output.writeString(2, this.sessionId_);
        if (!this.trackId_.isEmpty()) output.writeString(3, this.trackId_);
        if (!this.albumId_.isEmpty()) output.writeString(4, this.albumId_);
        // writeUInt64 gives the same bytes as an int64 write for any long, matching
        // computeInt64Size and readInt64.
        if (this.startTime_ != 0L) output.writeUInt64(5, this.startTime_);
        if (!this.artist_.isEmpty()) output.writeString(6, this.artist_);
        if (!this.title_.isEmpty()) output.writeString(7, this.title_);
        if (this.endTime_ != 0L) output.writeUInt64(8, this.endTime_);
        if (!this.url_.isEmpty()) output.writeString(9, this.url_);
    }

    static {
        // Freezing the default at class load keeps builders and parsers from changing the shared
        // prototype.
        defaultInstance = new TrackEvent();
        defaultInstance.makeImmutable();
    }
}
