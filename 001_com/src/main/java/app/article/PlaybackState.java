/*
 * Protobuf lite message holding an ArticleHeader (field 1), an int32 (field 2) and two UTF-8
 * strings (fields 3 and 4). Builder setters write into a copy of the message; dynamicMethod
 * dispatches the library's generic requests to merge, parse, create instances and builders, and
 * build the parser; getSerializedSize caches the byte count that writeTo produces. Fields left at
 * null, 0 or empty are left off the wire.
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

public final class PlaybackState extends GeneratedMessageLite<PlaybackState, PlaybackState.PlaybackStateBuilder> implements MessageLiteOrBuilder {
    /**
     * Frozen in the static block and used as the prototype for builders and the parser.
     */
    public static final PlaybackState defaultInstance;
    public ArticleHeader header_;
    /**
     * A null header_, count_ 0 and an empty name_ or title_ are treated as absent throughout this
     * class.
     */
    public int count_;
    public String name_ = "";
    public String title_ = "";
    /**
     * Created lazily in dynamicMethod; volatile so the double-checked locking there publishes it
     * correctly.
     */
    public static volatile Parser<PlaybackState> parser;

    public static PlaybackState getDefaultInstance() {
        return defaultInstance;
    }

    public static final class PlaybackStateBuilder extends GeneratedMessageLite.Builder<PlaybackState, PlaybackStateBuilder> implements MessageLiteOrBuilder {
        public PlaybackStateBuilder() { super(defaultInstance); }

        // The argument is ignored; it only selects this constructor.
        public PlaybackStateBuilder(LogFormat access) { super(defaultInstance); }

        /**
         * Every setter calls copyOnWrite first, so a previously built message stays unchanged.
         */
        public PlaybackStateBuilder setHeader(ArticleHeader value) {
            copyOnWrite();
            instance.header_ = value;
            return this;
        }

        public PlaybackStateBuilder setCount(int value) {
            copyOnWrite();
            instance.count_ = value;
            return this;
        }

        public PlaybackStateBuilder setName(String value) {
            copyOnWrite();
            instance.name_ = value;
            return this;
        }

        public PlaybackStateBuilder setTitle(String value) {
            copyOnWrite();
            instance.title_ = value;
            return this;
        }
    }

    public PlaybackState() {}

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        // Dispatches on the ordinal of the requested operation.
        switch (methodToInvoke.ordinal()) {
            // Cases 0 and 6 return defaultInstance, case 3 returns null, and any ordinal above 7
            // throws UnsupportedOperationException.
            case 0: return defaultInstance;
            case 1: {
                // Takes over the non-default fields of the other message.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                PlaybackState other = (PlaybackState) arg1;
                this.header_ = visitor.visitMessage(this.header_, other.header_);
                // Presence means non-zero or non-empty; when both messages have a value, the
                // visitor decides which one survives.
                this.count_ = visitor.visitInt(this.count_ != 0, this.count_, other.count_ != 0, other.count_);
                this.name_ = visitor.visitString(!this.name_.isEmpty(), this.name_, !other.name_.isEmpty(), other.name_);
                this.title_ = visitor.visitString(!this.title_.isEmpty(), this.title_, !other.title_.isEmpty(), other.title_);
                return this;
            }
            case 2: {
                // Reads the fields from the input stream.
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensions = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tags are field times 8 plus wire type: 10 is field 1 bytes, 16 is field
                        // 2 varint, 26 and 34 are fields 3 and 4 bytes; 0 marks end of input.
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                // On a repeated field 1, the earlier header's builder absorbs the
                                // newly read one, so fields from both occurrences survive.
                                GeneratedMessageLite.Builder currentBuilder = this.header_ != null ? (ArticleHeader.HeaderBuilder) this.header_.toBuilder() : null;
                                this.header_ = input.readMessage(ArticleHeader.parser(), extensions);
                                if (currentBuilder != null) {
                                    currentBuilder.mergeFrom(this.header_);
                                    this.header_ = (ArticleHeader) currentBuilder.buildPartial();
                                }
                            } else if (tag == 16) {
                                this.count_ = input.readInt32();
                            } else if (tag == 26) {
                                this.name_ = input.readStringRequireUtf8();
                            } else if (tag == 34) {
                                this.title_ = input.readStringRequireUtf8();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Checked exceptions are wrapped with the partial message attached, so
                        // callers can inspect what was read.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            }
            case 3: return null;
            case 4: return new PlaybackState();
            case 5: return new PlaybackStateBuilder(null);
            case 6: break;
            case 7:
                if (parser == null) {
                    synchronized (PlaybackState.class) {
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
        // -1 means not yet computed; after that the stored size is reused, so changing fields
        // after sizing leaves it out of date.
        if (size != -1) return size;
        size = 0;
        if (this.header_ != null) size += CodedOutputStream.computeMessageSize(1, this.header_);
        if (this.count_ != 0) size += CodedOutputStream.computeInt32Size(2, this.count_);
        if (!this.name_.isEmpty()) size += CodedOutputStream.computeStringSize(3, this.name_);
        // Example: header_ null, count_ 2, name_ "ab" and title_ empty give 2 + 4 = 6 bytes.
        if (!this.title_.isEmpty()) size += CodedOutputStream.computeStringSize(4, this.title_);
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Writes in field-number order under the same non-default tests as the size calculation.
        if (this.header_ != null) output.writeMessage(1, this.header_);
        if (this.count_ != 0) output.writeInt32(2, this.count_);
        if (!this.name_.isEmpty()) output.writeString(3, this.name_);
        if (!this.title_.isEmpty()) output.writeString(4, this.title_);
    }

    static {
        defaultInstance = new PlaybackState();
        defaultInstance.makeImmutable();
    }
}
