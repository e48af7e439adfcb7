/*
 * Represents a protobuf-lite message with an optional ArticleHeader at field 1 and four UTF-8
 * strings at fields 2 to 5. dynamicMethod serves the library's requests: it merges another
 * SceneInfo through a visitor, reads fields from a CodedInputStream, and hands out the default
 * instance, new instances, a Builder and a parser created on first use. getSerializedSize and
 * writeTo form the write path and apply the same skip rules, so the cached size matches the bytes
 * written. Builder assigns fields on the instance it wraps, after copyOnWrite.
 */
package app.article;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class SceneInfo extends GeneratedMessageLite<SceneInfo, SceneInfo.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
    /**
     * Shared empty message, frozen by makeImmutable in the static block and returned by cases 0
     * and 6 and by getDefaultInstance. Its fields are public, and writing to them would change the
     * default every caller sees.
     */
    public static final SceneInfo DEFAULT_INSTANCE = new SceneInfo();
    /**
     * Stays null until case 7 first runs. It is volatile so that the double-checked locking there
     * gives other threads a fully built parser.
     */
    public static volatile com.google.protobuf.Parser<SceneInfo> PARSER = null;

    public ArticleHeader header;

    /**
     * The empty string marks an absent field in size, write and merge. A null assigned here makes
     * those isEmpty checks throw NullPointerException.
     */
    public String name = "";

    public String description = "";

    public String url = "";

    public String coverUrl = "";

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        int ordinal = method.ordinal();
        switch (ordinal) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                SceneInfo other = (SceneInfo) arg1;
                this.header = visitor.visitMessage(this.header, other.header);
                // Presence here is non-emptiness. With the library's merge visitor, a non-empty
                // string in other replaces this one, while an empty one leaves it untouched.
                this.name = visitor.visitString(!this.name.isEmpty(), this.name, !other.name.isEmpty(), other.name);
                this.description = visitor.visitString(!this.description.isEmpty(), this.description, !other.description.isEmpty(), other.description);
                this.url = visitor.visitString(!this.url.isEmpty(), this.url, !other.url.isEmpty(), other.url);
                this.coverUrl = visitor.visitString(!this.coverUrl.isEmpty(), this.coverUrl, !other.coverUrl.isEmpty(), other.coverUrl);
                return this;
            case 2:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // readTag returns 0 at end of input. A tag is the field number times 8
                        // plus the wire type, so 10 is field 1 length-delimited, and 18, 26, 34
                        // and 42 are the strings at fields 2 to 5.
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                ArticleHeader.HeaderBuilder builder = null;
                                if (this.header != null) {
                                    // The builder is taken before reading so that a second field 1
                                    // in the stream is merged into the first one. When no header
                                    // exists yet, the freshly read one is kept as is.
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
                            } else if (tag == 18) {
                                // readStringRequireUtf8 fails with InvalidProtocolBufferException
                                // on bytes that are not valid UTF-8, and the catch below turns
                                // that into a RuntimeException.
                                this.name = input.readStringRequireUtf8();
                            continue;
                            } else if (tag == 26) {
                                this.description = input.readStringRequireUtf8();
                                continue;
                            } else if (tag == 34) {
                                this.url = input.readStringRequireUtf8();
                            continue;
                            } else if (tag == 42) {
                                this.coverUrl = input.readStringRequireUtf8();
                                continue;
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors leave as unchecked exceptions, with this partly filled
                        // message attached as the unfinished message. Plain I/O errors are first
                        // converted to InvalidProtocolBufferException, keeping their text.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Parsed values were written into this as they arrived, so the returned default
                // instance carries none of them.
                return DEFAULT_INSTANCE;
            case 3:
                return null;
            case 4:
                return new SceneInfo();
            case 5:
                return new Builder(null);
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                if (PARSER == null) {
                    synchronized (SceneInfo.class) {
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
        // -1 means the size has not been computed yet. After the first call the total is cached,
        // so a field changed afterwards is not reflected in the returned size.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // Each present field costs its tag, a length varint and the payload. For example, name
        // "abc" adds 1 + 1 + 3 = 5 bytes, and a header whose own size is 20 adds 1 + 1 + 20 = 22.
        int size2 = this.header != null ? CodedOutputStream.computeMessageSize(1, this.header) + 0 : 0;
        if (!this.name.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(2, this.name);
        }
        if (!this.description.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(3, this.description);
        }
        if (!this.url.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(4, this.url);
        }
        if (!this.coverUrl.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(5, this.coverUrl);
        }
        this.memoizedSerializedSize = size2;
        return size2;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields are written in ascending number order under the same conditions getSerializedSize
        // uses. Changing a condition in one method without the other makes the cached size
        // disagree with the bytes written.
        if (this.header != null) {
            output.writeMessage(1, this.header);
        }
        if (!this.name.isEmpty()) {
            output.writeString(2, this.name);
        }
        if (!this.description.isEmpty()) {
            output.writeString(3, this.description);
        }
        if (!this.url.isEmpty()) {
            output.writeString(4, this.url);
        }
        if (!this.coverUrl.isEmpty()) {
            output.writeString(5, this.coverUrl);
        }
    }

    public static SceneInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<SceneInfo, SceneInfo.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
        public Builder() {
            super(SceneInfo.DEFAULT_INSTANCE);
        }

        /**
         * The argument is ignored; case 5 of dynamicMethod calls this constructor with null.
         */
        public Builder(BuilderMarkerC marker) {
            super(SceneInfo.DEFAULT_INSTANCE);
        }

        public Builder setHeader(ArticleHeader value) {
            // copyOnWrite runs before each assignment so that a message already built from this
            // builder is not changed by later setters.
            copyOnWrite();
            instance.header = value;
            return this;
        }

        public Builder setName(String value) {
            copyOnWrite();
            instance.name = value;
            return this;
        }

        public Builder setDescription(String value) {
            copyOnWrite();
            instance.description = value;
            return this;
        }

        public Builder setUrl(String value) {
            copyOnWrite();
            instance.url = value;
            return this;
        }

        public Builder setCoverUrl(String value) {
            copyOnWrite();
            instance.coverUrl = value;
            return this;
        }
    }
}
