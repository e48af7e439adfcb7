/*
 * Holds a protobuf-lite message with a code, a name, a timestamp, a repeated string field and
 * three repeated message fields, and converts it to and from the wire format. dynamicMethod
 * handles creation, merging, stream parsing, freezing and parser lookup for the library. Parsing
 * fills this instance in place, copying frozen lists before appending. getSerializedSize and
 * writeTo cover fields 1 to 7 in the same order, so the cached size matches the output. AdConfig
 * uses this type as the value type of its extras map.
 */
package app.msg;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class Payload extends GeneratedMessageLite<Payload, Payload.Builder> implements MessageLiteOrBuilder {
    /**
     * Frozen shared prototype, used to start every builder and to build the parser; it is never
     * filled with data.
     */
    public static final Payload DEFAULT_INSTANCE = new Payload();
    /**
     * Created lazily under a class lock; volatile so other threads only see it once fully built.
     */
    public static volatile Parser<Payload> PARSER = null;
    public int bitField0_;
    public int code_;
    /**
     * Each list starts as the shared empty list, which cannot be changed; parsing swaps in a
     * mutable copy before the first add.
     */
    public Internal.ProtobufList<Entry> entries_ = GeneratedMessageLite.emptyProtobufList();
    public Internal.ProtobufList<Group> groups_ = GeneratedMessageLite.emptyProtobufList();
    public String name_ = "";
    public Internal.ProtobufList<StatsMessage> records_ = GeneratedMessageLite.emptyProtobufList();
    public Internal.ProtobufList<String> tags_ = GeneratedMessageLite.emptyProtobufList();
    /**
     * Field 6, encoded as a 64-bit varint. Zero counts as absent and is not written.
     */
    public long timestamp_;

    public static final class Builder extends GeneratedMessageLite.Builder<Payload, Builder> implements MessageLiteOrBuilder {
        /**
         * The argument is never read; the builder always starts from DEFAULT_INSTANCE.
         */
        public Builder(Object unused) {
            super(Payload.DEFAULT_INSTANCE);
        }
    }

    // Cases are the ordinals of GeneratedMessageLite.MethodToInvoke.
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // Dispatches on the ordinal of the requested operation, so these case numbers must match
        // the library's MethodToInvoke order.
        switch (method.ordinal()) {
            case 4: // new mutable instance
                return new Payload();
            case 0: // is initialized
                return DEFAULT_INSTANCE;
            case 3: // make immutable
                // Freezes all four lists so a finished message cannot be changed. The scalar
                // fields are only ever replaced, not mutated.
                this.entries_.makeImmutable();
                this.tags_.makeImmutable();
                this.records_.makeImmutable();
                this.groups_.makeImmutable();
                return null;
            case 5: // new builder
                return new Builder(null);
            case 1: // visit
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Payload payload = (Payload) arg1;
                // With the merge visitor, a non-zero or non-empty value from payload replaces this
                // one, lists are combined, and zero or empty values leave this side as it is.
                this.code_ = visitor.visitInt(this.code_ != 0, this.code_, payload.code_ != 0, payload.code_);
                this.name_ = visitor.visitString(!this.name_.isEmpty(), this.name_, !payload.name_.isEmpty(), payload.name_);
                this.entries_ = visitor.visitList(this.entries_, payload.entries_);
                this.tags_ = visitor.visitList(this.tags_, payload.tags_);
                this.records_ = visitor.visitList(this.records_, payload.records_);
                this.groups_ = visitor.visitList(this.groups_, payload.groups_);
                this.timestamp_ = visitor.visitLong(this.timestamp_ != 0, this.timestamp_, payload.timestamp_ != 0, payload.timestamp_);
                // The presence bits are OR-ed in only during a real merge.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= payload.bitField0_;
                }
                return this;
            case 2: // merge from stream
                boolean done = false;
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                // Loops one tag at a time until tag 0 (end of input) or an end-group tag that
                // skipField refuses to skip. The if-chain order plays no part, since each tag
                // matches at most one branch.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.code_ = input.readInt32();
                        } else if (tag == 18) {
                            this.name_ = input.readStringRequireUtf8();
                        } else if (tag == 26) {
                            // Tag 26 is field 3 with type 2 (3 << 3 | 2). As with tags 34 and 42,
                            // a frozen list is copied before one parsed element is appended.
                            if (!this.entries_.isModifiable()) {
                                this.entries_ = GeneratedMessageLite.mutableCopy(this.entries_);
                            }
                            this.entries_.add(input.readMessage(Entry.DEFAULT_INSTANCE.getParserForType(), registry));
                        } else if (tag == 34) {
                            if (!this.records_.isModifiable()) {
                                this.records_ = GeneratedMessageLite.mutableCopy(this.records_);
                            }
                            // Records are read with StatsMessage.parser() rather than a default
                            // instance's parser, but each one is still appended in stream order.
                            this.records_.add(input.readMessage(StatsMessage.parser(), registry));
                        } else if (tag == 42) {
                            if (!this.groups_.isModifiable()) {
                                this.groups_ = GeneratedMessageLite.mutableCopy(this.groups_);
                            }
                            this.groups_.add(input.readMessage(Group.DEFAULT_INSTANCE.getParserForType(), registry));
                        } else if (tag == 48) {
                            // Tag 48 is field 6 with varint type 0 (6 << 3).
                            this.timestamp_ = input.readInt64();
                        } else if (tag == 58) {
                            // Tag 58 is field 7 with type 2. Each occurrence appends one string to
                            // tags_.
                            String q = input.readStringRequireUtf8();
                            if (!this.tags_.isModifiable()) {
                                this.tags_ = GeneratedMessageLite.mutableCopy(this.tags_);
                            }
                            this.tags_.add(q);
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly parsed message is attached so a caller can see what was read
                        // before the error. I/O failures are converted to the same exception type
                        // before wrapping.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                break;
            case 6: // get default instance
                return DEFAULT_INSTANCE;
            case 7: // get parser
                // Double-checked locking: the parser is created at most once, even when several
                // threads ask at the same time.
                if (PARSER == null) {
                    synchronized (Payload.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Only the stream-merge case reaches here. The parsed data lives in this instance, not in
        // the returned value.
        return DEFAULT_INSTANCE;
    }

    static {
        // Freezes the default's lists, so any appending code must first make the mutable copy seen
        // in the parse branch.
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed. Once computed, the size is cached on the assumption that the
        // message will not change afterwards.
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        // Field 1 is sized as an enum and written as an int32. Both give the same varint length,
        // so size and output agree.
        int fieldsSize = this.code_ != 0 ? CodedOutputStream.computeEnumSize(1, this.code_) + 0 : 0;
        if (!this.name_.isEmpty()) {
            fieldsSize += CodedOutputStream.computeStringSize(2, this.name_);
        }
        for (int i = 0; i < this.entries_.size(); i++) {
            fieldsSize += CodedOutputStream.computeMessageSize(3, this.entries_.get(i));
        }
        for (int i = 0; i < this.records_.size(); i++) {
            fieldsSize += CodedOutputStream.computeMessageSize(4, this.records_.get(i));
        }
        for (int i = 0; i < this.groups_.size(); i++) {
            fieldsSize += CodedOutputStream.computeMessageSize(5, this.groups_.get(i));
        }
        // Sized as a signed 64-bit varint. writeTo uses the unsigned writer, which produces the
        // same bytes for the same long value.
        long timestamp = this.timestamp_;
        if (timestamp != 0) {
            fieldsSize += CodedOutputStream.computeInt64Size(6, timestamp);
        }
        int tagsSize = 0;
        for (int i = 0; i < this.tags_.size(); i++) {
            tagsSize += CodedOutputStream.computeStringSizeNoTag(this.tags_.get(i));
        }
        // The tag for field 7 (58) fits in one byte, so each tag adds one byte. For example, the
        // tags "x" and "yz" give (1+1) + (1+2) + 2 = 7.
        int size = fieldsSize + tagsSize + (this.tags_.size() * 1);
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Writes fields in ascending number order, omitting zero or empty scalars, so the byte
        // count equals getSerializedSize.
        int code = this.code_;
        if (code != 0) {
            output.writeInt32(1, code);
        }
        if (!this.name_.isEmpty()) {
            output.writeString(2, this.name_);
        }
        for (int i = 0; i < this.entries_.size(); i++) {
            output.writeMessage(3, this.entries_.get(i));
        }
        for (int i = 0; i < this.records_.size(); i++) {
            output.writeMessage(4, this.records_.get(i));
        }
        for (int i = 0; i < this.groups_.size(); i++) {
            output.writeMessage(5, this.groups_.get(i));
        }
        long timestamp = this.timestamp_;
        if (timestamp != 0) {
            output.writeUInt64(6, timestamp);
        }
        // Tags go last as separate field 7 entries, not packed, matching the one byte per element
        // counted in getSerializedSize.
        for (int i = 0; i < this.tags_.size(); i++) {
            output.writeString(7, this.tags_.get(i));
        }
    }
}
