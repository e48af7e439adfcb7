/*
 * Protobuf lite message with an embedded ArticleHeader as field 1, an int32 as field 2 and a UTF-8
 * string as field 3. Builder setters change a copy through copyOnWrite, dynamicMethod routes the
 * library's generic requests to merging, stream parsing, new instances, builders and a lazily made
 * parser, and getSerializedSize and writeTo emit only fields that differ from their defaults. The
 * shared immutable defaultInstance seeds new builders and the parser.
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

public final class ErrorEvent extends GeneratedMessageLite<ErrorEvent, ErrorEvent.ErrorEventBuilder> implements MessageLiteOrBuilder {
    public static final ErrorEvent defaultInstance;
    public static volatile Parser<ErrorEvent> parser;
    /**
     * Null, zero and empty mean unset: such fields are not sized, not written and not passed as
     * present in a merge.
     */
    public ArticleHeader payload_;
    public int index_;
    public String label_ = "";

    public static ErrorEvent getDefaultInstance() {
        return defaultInstance;
    }

    public static final class ErrorEventBuilder extends GeneratedMessageLite.Builder<ErrorEvent, ErrorEventBuilder> implements MessageLiteOrBuilder {
        public ErrorEventBuilder() { super(defaultInstance); }

        // The argument is ignored; it only selects this constructor.
        public ErrorEventBuilder(Placeholder access) { super(defaultInstance); }

        /**
         * copyOnWrite runs first so the builder writes to its own copy, not to a message it has
         * already handed out.
         */
        public ErrorEventBuilder setPayload(ArticleHeader value) {
            copyOnWrite();
            instance.payload_ = value;
            return this;
        }

        public ErrorEventBuilder setIndex(int value) {
            copyOnWrite();
            instance.index_ = value;
            return this;
        }

        public ErrorEventBuilder setLabel(String value) {
            copyOnWrite();
            instance.label_ = value;
            return this;
        }
    }

    public ErrorEvent() {}

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        GeneratedMessageLite.Builder header;
        // Dispatches on the ordinal of the requested operation.
        switch (methodToInvoke.ordinal()) {
            // Cases 0 and 6 both end up returning defaultInstance, case 3 returns null, and any
            // ordinal above 7 throws UnsupportedOperationException.
            case 0: return defaultInstance;
            case 1: {
                // Takes over the non-default fields of the other message.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ErrorEvent other = (ErrorEvent) arg1;
                this.payload_ = visitor.visitMessage(this.payload_, other.payload_);
                // Presence is tested as non-zero or non-empty, so a zero index or empty label in
                // either message counts as unset.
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
                        // A tag is field number times 8 plus wire type: 10 is field 1
                        // length-delimited, 16 is field 2 varint, 26 is field 3 length-delimited,
                        // and 0 means end of input.
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                // If field 1 appears twice, the second copy is merged into the
                                // first through the earlier value's builder instead of replacing
                                // it.
                                header = this.payload_ != null ? (ArticleHeader.HeaderBuilder) this.payload_.toBuilder() : null;
                                this.payload_ = input.readMessage(ArticleHeader.parser(), extensions);
                                if (header != null) {
                                    header.mergeFrom(this.payload_);
                                    this.payload_ = (ArticleHeader) header.buildPartial();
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
                        // Both failure paths attach this partly filled message and rethrow
                        // unchecked, since dynamicMethod declares no checked exceptions.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            }
            case 3: return null;
            case 4: return new ErrorEvent();
            case 5: return new ErrorEventBuilder(null);
            case 6: break;
            case 7:
                // Double-checked locking on the volatile field stores a single parser even when
                // several threads ask at once.
                if (parser == null) {
                    synchronized (ErrorEvent.class) {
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
        // -1 marks the size as not yet computed; later calls reuse the stored value, so fields
        // must not change after the first call.
        int size = this.memoizedSerializedSize;
        if (size != -1) return size;
        size = 0;
        if (this.payload_ != null) size += CodedOutputStream.computeMessageSize(1, this.payload_);
        // Example: index_ 5 costs 2 bytes (1 tag, 1 varint) and label_ "abc" costs 5 (tag, length,
        // 3 bytes); a negative index costs 11.
        if (this.index_ != 0) size += CodedOutputStream.computeInt32Size(2, this.index_);
        if (!this.label_.isEmpty()) size += CodedOutputStream.computeStringSize(3, this.label_);
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields go out in ascending number order under the same tests as getSerializedSize, so
        // the written length matches the size.
        if (this.payload_ != null) output.writeMessage(1, this.payload_);
        if (this.index_ != 0) output.writeInt32(2, this.index_);
        if (!this.label_.isEmpty()) output.writeString(3, this.label_);
    }

    static {
        // makeImmutable freezes the shared default so builders and parse results cannot alter it.
        defaultInstance = new ErrorEvent();
        defaultInstance.makeImmutable();
    }
}
