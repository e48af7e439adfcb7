/*
 * Protobuf lite message with an embedded ArticleHeader (field 1), an int32 (field 2) and a UTF-8
 * string (field 3), laid out like ErrorEvent. Builder setters go through copyOnWrite,
 * dynamicMethod serves the library's merge, parse, instance, builder and parser requests, and the
 * size and write methods skip fields left at default. One immutable defaultInstance backs new
 * builders and the parser.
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

public final class PlaybackEvent extends GeneratedMessageLite<PlaybackEvent, PlaybackEvent.PlaybackEventBuilder> implements MessageLiteOrBuilder {
    public static final PlaybackEvent defaultInstance;
    public static volatile Parser<PlaybackEvent> parser;
    /**
     * payload_ null, index_ 0 and label_ empty are the unset states; such fields are not counted,
     * not written and not taken as present in a merge.
     */
    public ArticleHeader payload_;
    public int index_;
    public String label_ = "";

    public static PlaybackEvent getDefaultInstance() {
        return defaultInstance;
    }

    public static final class PlaybackEventBuilder extends GeneratedMessageLite.Builder<PlaybackEvent, PlaybackEventBuilder> implements MessageLiteOrBuilder {
        public PlaybackEventBuilder() { super(defaultInstance); }

        // The argument is ignored; it only selects this constructor.
        public PlaybackEventBuilder(BuilderAccess access) { super(defaultInstance); }

        /**
         * Each setter copies the wrapped message first, so a message already built from this
         * builder keeps its values.
         */
        public PlaybackEventBuilder setPayload(ArticleHeader value) {
            copyOnWrite();
            instance.payload_ = value;
            return this;
        }

        public PlaybackEventBuilder setIndex(int value) {
            copyOnWrite();
            instance.index_ = value;
            return this;
        }

        public PlaybackEventBuilder setLabel(String value) {
            copyOnWrite();
            instance.label_ = value;
            return this;
        }
    }

    public PlaybackEvent() {}

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        // Dispatches on the ordinal of the requested operation.
        switch (methodToInvoke.ordinal()) {
            // The shared default is returned here and, through the break in case 6, at the end;
            // case 3 returns null and unknown ordinals throw.
            case 0: return defaultInstance;
            case 1: {
                // Takes over the non-default fields of the other message.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                PlaybackEvent other = (PlaybackEvent) arg1;
                this.payload_ = visitor.visitMessage(this.payload_, other.payload_);
                // Zero and empty are passed as absent, so the visitor cannot tell an explicit 0 or
                // empty label from an unset one.
                this.index_ = visitor.visitInt(this.index_ != 0, this.index_, other.index_ != 0, other.index_);
                this.label_ = visitor.visitString(!this.label_.isEmpty(), this.label_, !other.label_.isEmpty(), other.label_);
                return this;
            }
            case 2: {
                // Reads the fields from the input stream.
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensions = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is field number times 8 plus wire type: 10 is field 1 bytes, 16 is
                        // field 2 varint, 26 is field 3 bytes; a 0 tag ends the message.
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                // A repeated field 1 is merged onto the header read earlier
                                // instead of replacing it; currentBuilder stays null on the first
                                // occurrence.
                                GeneratedMessageLite.Builder currentBuilder = this.payload_ != null ? (ArticleHeader.HeaderBuilder) this.payload_.toBuilder() : null;
                                this.payload_ = input.readMessage(ArticleHeader.parser(), extensions);
                                if (currentBuilder != null) {
                                    currentBuilder.mergeFrom(this.payload_);
                                    this.payload_ = (ArticleHeader) currentBuilder.buildPartial();
                                }
                            } else if (tag == 16) {
                                this.index_ = input.readInt32();
                            } else if (tag == 26) {
                                this.label_ = input.readStringRequireUtf8();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors and I/O errors both leave as RuntimeException carrying this
                        // partly parsed message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            }
            case 3: return null;
            case 4: return new PlaybackEvent();
            case 5: return new PlaybackEventBuilder(null);
            case 6: break;
            case 7:
                // The volatile field plus the second check under the class lock mean only one
                // parser is stored.
                if (parser == null) {
                    synchronized (PlaybackEvent.class) {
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
        // Any value other than -1 is a cached size, returned without recomputing; nothing here
        // resets it after a field changes.
        if (size != -1) return size;
        size = 0;
        if (this.payload_ != null) size += CodedOutputStream.computeMessageSize(1, this.payload_);
        // Worked sizes: index_ 300 takes 1 tag byte plus 2 varint bytes, so 3; label_ "hi" takes 1
        // + 1 + 2 = 4.
        if (this.index_ != 0) size += CodedOutputStream.computeInt32Size(2, this.index_);
        if (!this.label_.isEmpty()) size += CodedOutputStream.computeStringSize(3, this.label_);
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Same order and same skip rules as getSerializedSize, so the bytes written match the size
        // reported.
        if (this.payload_ != null) output.writeMessage(1, this.payload_);
        if (this.index_ != 0) output.writeInt32(2, this.index_);
        if (!this.label_.isEmpty()) output.writeString(3, this.label_);
    }

    static {
        // The default instance is frozen at class load, before any builder or parser can reference
        // it.
        defaultInstance = new PlaybackEvent();
        defaultInstance.makeImmutable();
    }
}
