/*
 * Represents a protobuf-lite message with fourteen fields: an optional ArticleHeader at field 1,
 * seven UTF-8 strings, and six 64-bit numbers spread over fields 2 to 14. dynamicMethod merges
 * another SceneStats field by field through a visitor, parses from a CodedInputStream, and returns
 * the default instance, new instances, a Builder or a parser created on first use.
 * getSerializedSize caches a total that writeTo must then match, so both treat an empty string, a
 * zero number or a null header as absent. Builder setters change the wrapped instance after
 * copyOnWrite and return the builder for chaining.
 */
package app.article;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class SceneStats extends GeneratedMessageLite<SceneStats, SceneStats.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
    /**
     * Made immutable in the static block and returned for default-instance requests; its public
     * fields must not be assigned.
     */
    public static final SceneStats DEFAULT_INSTANCE = new SceneStats();
    /**
     * Null until case 7 first runs. It is volatile so that the double-checked locking there hands
     * other threads a finished parser.
     */
    public static volatile com.google.protobuf.Parser<SceneStats> PARSER = null;

    /**
     * Null marks field 1 as absent: it is then left out of the size and the written bytes.
     */
    public ArticleHeader header;

    public String sceneId = "";

    public String sceneName = "";

    public String traceId = "";

    /**
     * Zero means absent for every long in this message: a 0 is never written and never overrides
     * another value in a merge.
     */
    public long startTime;

    public String pageUrl = "";

    public String refUrl = "";

    public long endTime;

    public String clickTarget = "";

    /**
     * Counters are plain values, and nothing in this class adds them together.
     */
    public long viewCount;

    public long clickCount;

    public long exposeCount;

    public long durationMs;

    /**
     * Stored as a string like the others, so the parser only requires valid UTF-8; nothing here
     * checks that it holds JSON.
     */
    public String extJson = "";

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
                SceneStats other = (SceneStats) arg2;
                ArticleHeader articleHeader = this.header;
                // The header is combined through visitMessage. The strings and longs below pass
                // non-emptiness or non-zero as their presence flag.
                this.header = visitor.visitMessage(articleHeader, other.header);
                this.sceneId = visitor.visitString(!this.sceneId.isEmpty(), this.sceneId, !other.sceneId.isEmpty(), other.sceneId);
                this.sceneName = visitor.visitString(!this.sceneName.isEmpty(), this.sceneName, !other.sceneName.isEmpty(), other.sceneName);
                this.traceId = visitor.visitString(!this.traceId.isEmpty(), this.traceId, !other.traceId.isEmpty(), other.traceId);
                long startTime = this.startTime;
                long otherStartTime = other.startTime;
                this.startTime = visitor.visitLong(startTime != 0L, startTime, otherStartTime != 0L, otherStartTime);
                this.pageUrl = visitor.visitString(!this.pageUrl.isEmpty(), this.pageUrl, !other.pageUrl.isEmpty(), other.pageUrl);
                this.refUrl = visitor.visitString(!this.refUrl.isEmpty(), this.refUrl, !other.refUrl.isEmpty(), other.refUrl);
                long endTime = this.endTime;
                long otherEndTime = other.endTime;
                this.endTime = visitor.visitLong(endTime != 0L, endTime, otherEndTime != 0L, otherEndTime);
                this.clickTarget = visitor.visitString(!this.clickTarget.isEmpty(), this.clickTarget, !other.clickTarget.isEmpty(), other.clickTarget);
                long viewCount = this.viewCount;
                long otherViewCount = other.viewCount;
                // With the library's merge visitor, counters are replaced, not summed. Merging a
                // viewCount of 7 from other over 3 here leaves 7, and merging 0 leaves 3.
                this.viewCount = visitor.visitLong(viewCount != 0L, viewCount, otherViewCount != 0L, otherViewCount);
                long clickCount = this.clickCount;
                long otherClickCount = other.clickCount;
                this.clickCount = visitor.visitLong(clickCount != 0L, clickCount, otherClickCount != 0L, otherClickCount);
                long exposeCount = this.exposeCount;
                long otherExposeCount = other.exposeCount;
                this.exposeCount = visitor.visitLong(exposeCount != 0L, exposeCount, otherExposeCount != 0L, otherExposeCount);
                long durationMs = this.durationMs;
                long otherDurationMs = other.durationMs;
                this.durationMs = visitor.visitLong(durationMs != 0L, durationMs, otherDurationMs != 0L, otherDurationMs);
                this.extJson = visitor.visitString(!this.extJson.isEmpty(), this.extJson, !other.extJson.isEmpty(), other.extJson);
                return this;
            case 2:
                CodedInputStream input = (CodedInputStream) arg1;
                ExtensionRegistryLite registry = (ExtensionRegistryLite) arg2;
                while (!done) {
                    try {
                        // Tags are the field number times 8 plus the wire type. For example, 104
                        // is field 13 as a varint (13*8+0), 114 is field 14 length-delimited
                        // (14*8+2), and 0 is end of input.
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // If a header is already present, the new one is merged through the
                            // existing header's builder, so repeated field 1 entries accumulate
                            // instead of the last one alone being kept.
                            ArticleHeader.HeaderBuilder builder = null;
                            if (this.header != null) {
                                builder = (ArticleHeader.HeaderBuilder) this.header.toBuilder();
                            }
                            ArticleHeader parsed = input.readMessage(ArticleHeader.parser(), registry);
                            this.header = parsed;
                            // Merge into the header that was already set, if any.
                            if (builder != null) {
                                builder.mergeFrom(parsed);
                                this.header = builder.buildPartial();
                            }
                        } else if (tag == 18) {
                            this.sceneId = input.readStringRequireUtf8();
                        } else if (tag == 26) {
                            this.sceneName = input.readStringRequireUtf8();
                        } else if (tag == 34) {
                            this.traceId = input.readStringRequireUtf8();
                        } else if (tag == 40) {
                            // Varint fields 5, 8 and 10 to 13 are read with readInt64, which
                            // accepts the bytes writeUInt64 produces in writeTo.
                            this.startTime = input.readInt64();
                        } else if (tag == 50) {
                            this.pageUrl = input.readStringRequireUtf8();
                        } else if (tag == 58) {
                            this.refUrl = input.readStringRequireUtf8();
                        } else if (tag == 64) {
                            this.endTime = input.readInt64();
                        } else if (tag == 74) {
                            this.clickTarget = input.readStringRequireUtf8();
                        } else if (tag == 80) {
                            this.viewCount = input.readInt64();
                        } else if (tag == 88) {
                            this.clickCount = input.readInt64();
                        } else if (tag == 96) {
                            this.exposeCount = input.readInt64();
                        } else if (tag == 104) {
                            this.durationMs = input.readInt64();
                        } else if (tag == 114) {
                            // readStringRequireUtf8 rejects bytes that are not valid UTF-8 with
                            // InvalidProtocolBufferException, which the catch below wraps.
                            this.extJson = input.readStringRequireUtf8();
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors leave unchecked, with this partly filled message attached. An
                        // IOException is converted to InvalidProtocolBufferException first,
                        // keeping its message text.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Values were stored into this while reading; the returned default instance is not
                // the parse result.
                return DEFAULT_INSTANCE;
            case 3:
                return null;
            case 4:
                return new SceneStats();
            case 5:
                return new Builder(null);
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                if (PARSER == null) {
                    synchronized (SceneStats.class) {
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
        // -1 means the size has not been computed yet. Once stored, the total is reused, so
        // assignments to the public fields after the first call are not counted.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // A header whose own size is 20 adds 1 tag byte + 1 length byte + 20 = 22.
        int size2 = this.header != null ? CodedOutputStream.computeMessageSize(1, this.header) + 0 : 0;
        if (!this.sceneId.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(2, this.sceneId);
        }
        if (!this.sceneName.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(3, this.sceneName);
        }
        if (!this.traceId.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(4, this.traceId);
        }
        long result = this.startTime;
        if (result != 0) {
            // A startTime of 1500 adds a 1-byte tag plus a 2-byte varint, 3 bytes in all; any
            // negative value costs 1 + 10 = 11.
            size2 += CodedOutputStream.computeInt64Size(5, result);
        }
        if (!this.pageUrl.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(6, this.pageUrl);
        }
        if (!this.refUrl.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(7, this.refUrl);
        }
        long result2 = this.endTime;
        if (result2 != 0) {
            size2 += CodedOutputStream.computeInt64Size(8, result2);
        }
        if (!this.clickTarget.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(9, this.clickTarget);
        }
        long result3 = this.viewCount;
        if (result3 != 0) {
            size2 += CodedOutputStream.computeInt64Size(10, result3);
        }
        long result4 = this.clickCount;
        if (result4 != 0) {
            size2 += CodedOutputStream.computeInt64Size(11, result4);
        }
        long result5 = this.exposeCount;
        if (result5 != 0) {
            size2 += CodedOutputStream.computeInt64Size(12, result5);
        }
        long result6 = this.durationMs;
        if (result6 != 0) {
            size2 += CodedOutputStream.computeInt64Size(13, result6);
        }
        if (!this.extJson.isEmpty()) {
            // The tag for field 14, 114, still fits in one varint byte, so an extJson of "{}" adds
            // 1 + 1 + 2 = 4 bytes.
            size2 += CodedOutputStream.computeStringSize(14, this.extJson);
        }
        this.memoizedSerializedSize = size2;
        return size2;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Writes fields in ascending number order under exactly the conditions getSerializedSize
        // counts. A change to one method needs the same change in the other.
        if (this.header != null) {
            output.writeMessage(1, this.header);
        }
        if (!this.sceneId.isEmpty()) {
            output.writeString(2, this.sceneId);
        }
        if (!this.sceneName.isEmpty()) {
            output.writeString(3, this.sceneName);
        }
        if (!this.traceId.isEmpty()) {
            output.writeString(4, this.traceId);
        }
        long startTime = this.startTime;
        if (startTime != 0) {
            // Longs are written as UInt64, whose varint bytes equal those counted by
            // computeInt64Size, so the cached size stays exact.
            output.writeUInt64(5, startTime);
        }
        if (!this.pageUrl.isEmpty()) {
            output.writeString(6, this.pageUrl);
        }
        if (!this.refUrl.isEmpty()) {
            output.writeString(7, this.refUrl);
        }
        long endTime = this.endTime;
        if (endTime != 0) {
            output.writeUInt64(8, endTime);
        }
        if (!this.clickTarget.isEmpty()) {
            output.writeString(9, this.clickTarget);
        }
        long viewCount = this.viewCount;
        if (viewCount != 0) {
            output.writeUInt64(10, viewCount);
        }
        long clickCount = this.clickCount;
        if (clickCount != 0) {
            output.writeUInt64(11, clickCount);
        }
        long exposeCount = this.exposeCount;
        if (exposeCount != 0) {
            output.writeUInt64(12, exposeCount);
        }
        long durationMs = this.durationMs;
        if (durationMs != 0) {
            output.writeUInt64(13, durationMs);
        }
        if (!this.extJson.isEmpty()) {
            output.writeString(14, this.extJson);
        }
    }

    public static SceneStats getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Wraps a mutable copy started from the default instance. Each setter returns the builder, so
     * calls can be chained.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<SceneStats, SceneStats.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
        public Builder() {
            super(SceneStats.DEFAULT_INSTANCE);
        }

        /**
         * The argument is ignored; case 5 of dynamicMethod passes null.
         */
        public Builder(BuilderMarkerB marker) {
            super(SceneStats.DEFAULT_INSTANCE);
        }

        public Builder setHeader(ArticleHeader value) {
            // copyOnWrite runs before each assignment so that a message already built from this
            // builder keeps its values.
            copyOnWrite();
            instance.header = value;
            return this;
        }

        public Builder setSceneId(String value) {
            copyOnWrite();
            instance.sceneId = value;
            return this;
        }

        public Builder setSceneName(String value) {
            copyOnWrite();
            instance.sceneName = value;
            return this;
        }

        public Builder setTraceId(String value) {
            copyOnWrite();
            instance.traceId = value;
            return this;
        }

        public Builder setStartTime(long value) {
            copyOnWrite();
            instance.startTime = value;
            return this;
        }

        public Builder setPageUrl(String value) {
            copyOnWrite();
            instance.pageUrl = value;
            return this;
        }

        public Builder setRefUrl(String value) {
            copyOnWrite();
            instance.refUrl = value;
            return this;
        }

        public Builder setEndTime(long value) {
            copyOnWrite();
            instance.endTime = value;
            return this;
        }

        public Builder setClickTarget(String value) {
            copyOnWrite();
            instance.clickTarget = value;
            return this;
        }

        /**
         * Any long is accepted, including negatives; only 0 is treated as unset.
         */
        public Builder setViewCount(long value) {
            copyOnWrite();
            instance.viewCount = value;
            return this;
        }

        public Builder setClickCount(long value) {
            copyOnWrite();
            instance.clickCount = value;
            return this;
        }

        public Builder setExposeCount(long value) {
            copyOnWrite();
            instance.exposeCount = value;
            return this;
        }

        public Builder setDurationMs(long value) {
            copyOnWrite();
            instance.durationMs = value;
            return this;
        }

        /**
         * The value must be non-null. A null reaches isEmpty in getSerializedSize, writeTo and
         * merging, and throws NullPointerException there.
         */
        public Builder setExtJson(String value) {
            copyOnWrite();
            instance.extJson = value;
            return this;
        }
    }
}
