/*
 * Represents a protobuf-lite message with an optional ArticleHeader at field 1, an int32 count at
 * field 2, strings at fields 3, 4 and 6, and a 64-bit timestamp at field 5. dynamicMethod merges
 * another SceneItem through a visitor, parses from a CodedInputStream, and returns the default
 * instance, fresh instances, a Builder or a parser created on first use. getSerializedSize caches
 * the size that writeTo must then produce, so both skip the same zero and empty fields. Builder
 * setters assign through copyOnWrite and return the builder for chaining.
 */
package app.article;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class SceneItem extends GeneratedMessageLite<SceneItem, SceneItem.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
    /**
     * Frozen in the static block below and handed out for default-instance requests. Its fields
     * are public, so they must be left untouched.
     */
    public static final SceneItem DEFAULT_INSTANCE = new SceneItem();
    /**
     * Set once by the double-checked locking in case 7. That locking relies on volatile so that
     * other threads see the finished parser.
     */
    public static volatile com.google.protobuf.Parser<SceneItem> PARSER = null;

    public ArticleHeader header;

    /**
     * Zero counts as absent: a count of 0 is never written and never overrides another value in a
     * merge.
     */
    public int count;

    public String title = "";

    public String subtitle = "";

    /**
     * Follows the same zero-as-absent rule as count. A negative value is still present and is
     * encoded as a ten-byte varint.
     */
    public long timestamp;

    public String linkUrl = "";

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        int ordinal = method.ordinal();
        boolean done = false;
        switch (ordinal) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg1;
                SceneItem other = (SceneItem) arg2;
                ArticleHeader articleHeader = this.header;
                this.header = visitor.visitMessage(articleHeader, other.header);
                int count = this.count;
                // Numbers pass non-zero as their presence flag. With the library's merge visitor,
                // other.count = 5 replaces this count, while other.count = 0 keeps it.
                this.count = visitor.visitInt(count != 0, count, other.count != 0, other.count);
                this.title = visitor.visitString(!this.title.isEmpty(), this.title, !other.title.isEmpty(), other.title);
                this.subtitle = visitor.visitString(!this.subtitle.isEmpty(), this.subtitle, !other.subtitle.isEmpty(), other.subtitle);
                long timestamp = this.timestamp;
                long otherTimestamp = other.timestamp;
                this.timestamp = visitor.visitLong(timestamp != 0L, timestamp, otherTimestamp != 0L, otherTimestamp);
                this.linkUrl = visitor.visitString(!this.linkUrl.isEmpty(), this.linkUrl, !other.linkUrl.isEmpty(), other.linkUrl);
                return this;
            case 2:
                CodedInputStream input = (CodedInputStream) arg1;
                ExtensionRegistryLite registry = (ExtensionRegistryLite) arg2;
                while (!done) {
                    try {
                        // Tags are the field number times 8 plus the wire type. 16 and 40 are the
                        // varints at fields 2 and 5, while 10, 26, 34 and 50 are the
                        // length-delimited fields 1, 3, 4 and 6. A tag of 0 marks end of input.
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                ArticleHeader.HeaderBuilder builder = null;
                                if (this.header != null) {
                                    // When a header is already set, its builder absorbs the newly
                                    // read header, so a field 1 repeated in the stream is combined
                                    // rather than the last copy replacing the earlier one.
                                    builder = (ArticleHeader.HeaderBuilder) this.header.toBuilder();
                                }
                                ArticleHeader parsed = input.readMessage(ArticleHeader.parser(), registry);
                                this.header = parsed;
                                // Merge into the header that was already set, if any.
                                if (builder != null) {
                                    builder.mergeFrom(parsed);
                                    this.header = builder.buildPartial();
                                }
                            continue;
                            } else if (tag == 16) {
                                this.count = input.readInt32();
                            continue;
                            } else if (tag == 26) {
                                this.title = input.readStringRequireUtf8();
                                continue;
                            } else if (tag == 34) {
                                this.subtitle = input.readStringRequireUtf8();
                            continue;
                            } else if (tag == 40) {
                                // readInt64 reads the same varint bytes that writeUInt64 in
                                // writeTo produces, so timestamps of either sign round-trip.
                                this.timestamp = input.readInt64();
                            continue;
                            } else if (tag == 50) {
                                this.linkUrl = input.readStringRequireUtf8();
                            continue;
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors leave as unchecked exceptions carrying this partly filled
                        // message. An IOException is first converted to
                        // InvalidProtocolBufferException with its message text.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // The fields were filled into this as they were read; the returned default
                // instance is not the parse result.
                return DEFAULT_INSTANCE;
            case 3:
                return null;
            case 4:
                return new SceneItem();
            case 5:
                return new Builder(null);
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                if (PARSER == null) {
                    synchronized (SceneItem.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public int getSerializedSize() {
        // A cached value other than -1 is returned as is, so fields changed after the first call
        // are not counted.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = this.header != null ? CodedOutputStream.computeMessageSize(1, this.header) + 0 : 0;
        if (this.count != 0) {
            // computeInt32Size sign-extends negatives. A count of 300 costs 1 tag byte + 2 = 3
            // bytes, while a count of -1 costs 1 + 10 = 11.
            size2 += CodedOutputStream.computeInt32Size(2, this.count);
        }
        if (!this.title.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(3, this.title);
        }
        if (!this.subtitle.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(4, this.subtitle);
        }
        long result = this.timestamp;
        if (result != 0) {
            // A timestamp of 1000 adds 1 + 2 = 3 bytes.
            size2 += CodedOutputStream.computeInt64Size(5, result);
        }
        if (!this.linkUrl.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(6, this.linkUrl);
        }
        this.memoizedSerializedSize = size2;
        return size2;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (this.header != null) {
            output.writeMessage(1, this.header);
        }
        if (this.count != 0) {
            output.writeInt32(2, this.count);
        }
        if (!this.title.isEmpty()) {
            output.writeString(3, this.title);
        }
        if (!this.subtitle.isEmpty()) {
            output.writeString(4, this.subtitle);
        }
        if (this.timestamp != 0) {
            // Int64 and UInt64 share one varint encoding, so writing this field as UInt64 agrees
            // with its computeInt64Size entry and with readInt64 in the parser.
            output.writeUInt64(5, this.timestamp);
        }
        if (!this.linkUrl.isEmpty()) {
            output.writeString(6, this.linkUrl);
        }
    }

    public static SceneItem getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<SceneItem, SceneItem.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
        public Builder() {
            super(SceneItem.DEFAULT_INSTANCE);
        }

        /**
         * Ignores its argument; case 5 passes null.
         */
        public Builder(PositionInput marker) {
            super(SceneItem.DEFAULT_INSTANCE);
        }

        public Builder setHeader(ArticleHeader value) {
            copyOnWrite();
            instance.header = value;
            return this;
        }

        public Builder setCount(int value) {
            copyOnWrite();
            instance.count = value;
            return this;
        }

        /**
         * The value must be non-null. A null reaches the isEmpty checks in getSerializedSize,
         * writeTo and merging, and throws NullPointerException there.
         */
        public Builder setTitle(String value) {
            copyOnWrite();
            instance.title = value;
            return this;
        }

        public Builder setSubtitle(String value) {
            copyOnWrite();
            instance.subtitle = value;
            return this;
        }

        public Builder setTimestamp(long value) {
            copyOnWrite();
            instance.timestamp = value;
            return this;
        }

        public Builder setLinkUrl(String value) {
            copyOnWrite();
            instance.linkUrl = value;
            return this;
        }
    }
}
