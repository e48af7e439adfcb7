/*
 * Holds an ad description as a protobuf-lite message and converts it to and from the protobuf wire
 * format. It has scalar fields, a nested Meta message, five repeated fields and a map from integer
 * keys to Payload values. The library calls dynamicMethod for creation, field-by-field merging,
 * stream parsing, freezing and parser lookup. Stream parsing fills this instance in place, copying
 * any frozen list before appending. getSerializedSize and writeTo walk the same fields with the
 * same field numbers, so the cached length matches the bytes written. The shared DEFAULT_INSTANCE
 * is frozen once and is the prototype for builders and the parser.
 */
package app.msg;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

public final class AdConfig extends GeneratedMessageLite<AdConfig, AdConfig.Builder> implements MessageLiteOrBuilder {
    /**
     * Shared empty prototype: it is returned for the default-instance request, used to start every
     * Builder and used to build the parser, so it is never filled with data.
     */
    public static final AdConfig DEFAULT_INSTANCE = new AdConfig();
    /**
     * Created lazily by the get-parser case; volatile so the double-checked lock below publishes a
     * fully built parser to other threads.
     */
    public static volatile Parser<AdConfig> PARSER = null;
    /**
     * Each repeated field starts as the library's shared empty list, which cannot be changed;
     * parsing swaps in a mutable copy before the first add.
     */
    public Internal.ProtobufList<Button2> buttons_ = GeneratedMessageLite.emptyProtobufList();
    public int count_;
    public String desc_ = "";
    public int duration_;
    /**
     * Map field 16, keyed by an unsigned 32-bit integer with Payload values; its entries are
     * encoded through MapDefaults.DEFAULT_ENTRY.
     */
    public MapFieldLite<Integer, Payload> extras_ = MapFieldLite.emptyMapField();
    public int flags_;
    public int height_;
    public Internal.ProtobufList<PayloadMessage> images_ = GeneratedMessageLite.emptyProtobufList();
    /**
     * Only ever OR-ed with another message's bits during a merge; no field read or write here
     * depends on it.
     */
    public int bitField0_;
    public String iconUrl_ = "";
    public Internal.ProtobufList<String> keywords_ = GeneratedMessageLite.emptyProtobufList();
    public Internal.ProtobufList<CountedMessage> links_ = GeneratedMessageLite.emptyProtobufList();
    /**
     * Null means field 10 is absent; writeTo and getSerializedSize skip it, while parsing merges
     * into any Meta that is already present.
     */
    public Meta meta_;
    public String subtitle_ = "";
    public String title_ = "";
    public String url_ = "";
    public Internal.ProtobufList<Video> videos_ = GeneratedMessageLite.emptyProtobufList();
    public int width_;

    // Cases are the ordinals of GeneratedMessageLite.MethodToInvoke.
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // Dispatches on the ordinal of the requested operation, so each case number must keep
        // matching the library's MethodToInvoke order.
        switch (method.ordinal()) {
            case 4: // new mutable instance
                return new AdConfig();
            case 0: // is initialized
                return DEFAULT_INSTANCE;
            case 3: // make immutable
                // Freezes every list and the map so a finished message cannot be changed; the
                // string and int fields need no freezing because they are replaced, never mutated.
                this.keywords_.makeImmutable();
                this.images_.makeImmutable();
                this.extras_.makeImmutable();
                this.videos_.makeImmutable();
                this.buttons_.makeImmutable();
                this.links_.makeImmutable();
                return null;
            case 5: // new builder
                // The argument is never read; every builder starts from DEFAULT_INSTANCE.
                return new Builder(null);
            case 1: // visit
                // With the library's merge visitor, a scalar taken from adConfig replaces this one
                // only when it is non-zero or non-empty, and lists and the map are combined. For
                // example, merging count 5 into count 3 gives 5, but merging count 0 into 3 keeps
                // 3.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                AdConfig adConfig = (AdConfig) arg1;
                this.count_ = visitor.visitInt(this.count_ != 0, this.count_, adConfig.count_ != 0, adConfig.count_);
                this.title_ = visitor.visitString(!this.title_.isEmpty(), this.title_, !adConfig.title_.isEmpty(), adConfig.title_);
                this.subtitle_ = visitor.visitString(!this.subtitle_.isEmpty(), this.subtitle_, !adConfig.subtitle_.isEmpty(), adConfig.subtitle_);
                this.url_ = visitor.visitString(!this.url_.isEmpty(), this.url_, !adConfig.url_.isEmpty(), adConfig.url_);
                this.width_ = visitor.visitInt(this.width_ != 0, this.width_, adConfig.width_ != 0, adConfig.width_);
                this.height_ = visitor.visitInt(this.height_ != 0, this.height_, adConfig.height_ != 0, adConfig.height_);
                this.duration_ = visitor.visitInt(this.duration_ != 0, this.duration_, adConfig.duration_ != 0, adConfig.duration_);
                this.desc_ = visitor.visitString(!this.desc_.isEmpty(), this.desc_, !adConfig.desc_.isEmpty(), adConfig.desc_);
                this.keywords_ = visitor.visitList(this.keywords_, adConfig.keywords_);
                this.flags_ = visitor.visitInt(this.flags_ != 0, this.flags_, adConfig.flags_ == 0 ? false : true, adConfig.flags_);
                // Message fields go through visitMessage, so during a merge the two Meta values
                // are combined rather than one simply overwriting the other.
                this.meta_ = visitor.visitMessage(this.meta_, adConfig.meta_);
                this.iconUrl_ = visitor.visitString(!this.iconUrl_.isEmpty(), this.iconUrl_, !adConfig.iconUrl_.isEmpty(), adConfig.iconUrl_);
                this.images_ = visitor.visitList(this.images_, adConfig.images_);
                this.extras_ = visitor.visitMap(this.extras_, adConfig.extras_);
                this.videos_ = visitor.visitList(this.videos_, adConfig.videos_);
                this.buttons_ = visitor.visitList(this.buttons_, adConfig.buttons_);
                this.links_ = visitor.visitList(this.links_, adConfig.links_);
                // The presence bits are combined only for a true merge; other visitors leave this
                // message's bits as they are.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= adConfig.bitField0_;
                }
                return this;
            case 2: // merge from stream
                boolean done = false;
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                // Reads one tag per pass until the end of input (tag 0) or an end-group tag that
                // skipField refuses to skip. Each tag is the field number shifted left three bits,
                // OR-ed with the wire type.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // 8 is field 1 with varint wire type 0 (1 << 3 | 0). Tags 40, 48 and
                            // 56 are fields 5, 6 and 7 in the same way.
                            case 8:
                                this.count_ = input.readInt32();
                                break;
                            case 18:
                                this.title_ = input.readStringRequireUtf8();
                                break;
                            case 26:
                                this.subtitle_ = input.readStringRequireUtf8();
                                break;
                            case 34:
                                this.url_ = input.readStringRequireUtf8();
                                break;
                            case 40:
                                this.width_ = input.readInt32();
                                break;
                            case 48:
                                this.height_ = input.readInt32();
                                break;
                            case 56:
                                this.duration_ = input.readInt32();
                                break;
                            case 66:
                                this.desc_ = input.readStringRequireUtf8();
                                break;
                            case 74:
                                // Tag 74 is field 9 with length-delimited type 2 (9 << 3 | 2).
                                // Each occurrence appends one keyword, so repeated strings keep
                                // their order in the input.
                                String q = input.readStringRequireUtf8();
                                if (!this.keywords_.isModifiable()) {
                                    this.keywords_ = GeneratedMessageLite.mutableCopy(this.keywords_);
                                }
                                this.keywords_.add(q);
                                break;
                            case 82:
                                // If Meta was already set, the newly read Meta is merged into a
                                // builder of the old one. Several occurrences of field 10
                                // therefore combine, matching protobuf's rule for singular message
                                // fields.
                                Meta.Builder builder = this.meta_ != null ? this.meta_.toBuilder() : null;
                                Meta meta = input.readMessage(Meta.DEFAULT_INSTANCE.getParserForType(), registry);
                                this.meta_ = meta;
                                if (builder == null) {
                                    break;
                                } else {
                                    builder.mergeFrom(meta);
                                    this.meta_ = builder.buildPartial();
                                    break;
                                }
                            case 114:
                                this.iconUrl_ = input.readStringRequireUtf8();
                                break;
                            case 122:
                                // Copy-on-write: a frozen list, such as the shared empty default,
                                // is replaced by a mutable copy before the first element is added.
                                if (!this.images_.isModifiable()) {
                                    this.images_ = GeneratedMessageLite.mutableCopy(this.images_);
                                }
                                this.images_.add(input.readMessage(PayloadMessage.DEFAULT_INSTANCE.getParserForType(), registry));
                                break;
                            case 130:
                                // 130 is field 16 with type 2 (16 << 3 | 2 = 128 + 2). Each
                                // occurrence holds one key/value entry, which parseInto decodes
                                // and puts into the map, so a repeated key keeps the last value.
                                if (!this.extras_.isMutable()) {
                                    this.extras_ = this.extras_.mutableCopy();
                                }
                                MapDefaults.DEFAULT_ENTRY.parseInto(this.extras_, input, registry);
                                break;
                            case 138:
                                if (!this.videos_.isModifiable()) {
                                    this.videos_ = GeneratedMessageLite.mutableCopy(this.videos_);
                                }
                                this.videos_.add(input.readMessage(Video.DEFAULT_INSTANCE.getParserForType(), registry));
                                break;
                            case 146:
                                if (!this.buttons_.isModifiable()) {
                                    this.buttons_ = GeneratedMessageLite.mutableCopy(this.buttons_);
                                }
                                this.buttons_.add(input.readMessage(Button2.DEFAULT_INSTANCE.getParserForType(), registry));
                                break;
                            case 154:
                                if (!this.links_.isModifiable()) {
                                    this.links_ = GeneratedMessageLite.mutableCopy(this.links_);
                                }
                                this.links_.add(input.readMessage(CountedMessage.DEFAULT_INSTANCE.getParserForType(), registry));
                                break;
                            case 160:
                                // 160 is field 20 with varint type 0 (20 << 3). Although this tag
                                // is the highest, it can arrive anywhere in the stream, since the
                                // order of the switch cases plays no part.
                                this.flags_ = input.readInt32();
                                break;
                            default:
                                // Unknown fields are skipped and discarded rather than kept.
                                // skipField returns false only for an end-group tag, which ends
                                // this message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly filled message is attached to the exception, so a caller can
                        // see what had been read before the failure.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        // Plain I/O failures are turned into InvalidProtocolBufferException, so
                        // every parse failure reaches the caller in the same wrapped form.
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                break;
            case 6: // get default instance
                return DEFAULT_INSTANCE;
            case 7: // get parser
                // Double-checked locking: the unsynchronized check avoids taking the lock once the
                // parser exists, and the check inside the lock stops two threads from both
                // creating one.
                if (PARSER == null) {
                    synchronized (AdConfig.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Only the stream-merge case reaches here. The parsed data lives in this instance, and the
        // returned value is not the result.
        return DEFAULT_INSTANCE;
    }

    static {
        // Freezes the shared default's lists and map, so code that appends to them must first make
        // the copy seen in the parse cases.
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override
    public int getSerializedSize() {
        // A cached size of -1 means not yet computed. The cache relies on the message not changing
        // after its size has been asked for.
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        // Each present scalar adds its tag plus its encoded value. A zero int or an empty string
        // adds nothing, matching writeTo, which omits such fields.
        int fieldsSize = this.count_ != 0 ? CodedOutputStream.computeInt32Size(1, this.count_) + 0 : 0;
        if (!this.title_.isEmpty()) {
            fieldsSize += CodedOutputStream.computeStringSize(2, this.title_);
        }
        if (!this.subtitle_.isEmpty()) {
            fieldsSize += CodedOutputStream.computeStringSize(3, this.subtitle_);
        }
        if (!this.url_.isEmpty()) {
            fieldsSize += CodedOutputStream.computeStringSize(4, this.url_);
        }
        if (this.width_ != 0) {
            // Width, height, duration and flags are sized as unsigned 32-bit values, the same
            // encoding writeTo uses for them.
            fieldsSize += CodedOutputStream.computeUInt32Size(5, this.width_);
        }
        if (this.height_ != 0) {
            fieldsSize += CodedOutputStream.computeUInt32Size(6, this.height_);
        }
        if (this.duration_ != 0) {
            fieldsSize += CodedOutputStream.computeUInt32Size(7, this.duration_);
        }
        if (!this.desc_.isEmpty()) {
            fieldsSize += CodedOutputStream.computeStringSize(8, this.desc_);
        }
        int keywordsSize = 0;
        for (int i = 0; i < this.keywords_.size(); i++) {
            keywordsSize += CodedOutputStream.computeStringSizeNoTag(this.keywords_.get(i));
        }
        // The tag for field 9 is 74, which fits in one byte, so each keyword costs one tag byte on
        // top of its length-prefixed bytes. For example, the keywords "ab" and "c" give (1+2) +
        // (1+1) + 2 × 1 = 7.
        int size = fieldsSize + keywordsSize + (this.keywords_.size() * 1);
        if (this.meta_ != null) {
            size += CodedOutputStream.computeMessageSize(10, this.meta_);
        }
        if (!this.iconUrl_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(14, this.iconUrl_);
        }
        for (int i = 0; i < this.images_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(15, this.images_.get(i));
        }
        // Each map entry is sized as a separate nested message under field 16, containing a key
        // and a value, in the same way writeTo emits it.
        for (Map.Entry<Integer, Payload> entry : this.extras_.entrySet()) {
            MapEntryLite<Integer, Payload> defaultEntry = MapDefaults.DEFAULT_ENTRY;
            Integer key = entry.getKey();
            Payload value = entry.getValue();
            Objects.requireNonNull(defaultEntry);
            size += defaultEntry.computeMessageSize(16, key, value);
        }
        for (int i = 0; i < this.videos_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(17, this.videos_.get(i));
        }
        for (int i = 0; i < this.buttons_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(18, this.buttons_.get(i));
        }
        for (int i = 0; i < this.links_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(19, this.links_.get(i));
        }
        if (this.flags_ != 0) {
            size += CodedOutputStream.computeUInt32Size(20, this.flags_);
        }
        // Stores the total so later calls, including the library's length prefix for this message
        // when it is nested, reuse it without walking the fields again.
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields are written in ascending field-number order, and zero or empty scalars are
        // omitted. The bytes must total exactly what getSerializedSize reports.
        int count = this.count_;
        if (count != 0) {
            output.writeInt32(1, count);
        }
        if (!this.title_.isEmpty()) {
            output.writeString(2, this.title_);
        }
        if (!this.subtitle_.isEmpty()) {
            output.writeString(3, this.subtitle_);
        }
        if (!this.url_.isEmpty()) {
            output.writeString(4, this.url_);
        }
        int width = this.width_;
        if (width != 0) {
            output.writeUInt32(5, width);
        }
        int height = this.height_;
        if (height != 0) {
            output.writeUInt32(6, height);
        }
        int duration = this.duration_;
        if (duration != 0) {
            output.writeUInt32(7, duration);
        }
        if (!this.desc_.isEmpty()) {
            output.writeString(8, this.desc_);
        }
        // Each keyword is written as its own field 9 entry, not packed, which is what the
        // one-byte-per-element term in getSerializedSize accounts for.
        for (int i = 0; i < this.keywords_.size(); i++) {
            output.writeString(9, this.keywords_.get(i));
        }
        if (this.meta_ != null) {
            output.writeMessage(10, this.meta_);
        }
        if (!this.iconUrl_.isEmpty()) {
            output.writeString(14, this.iconUrl_);
        }
        for (int i = 0; i < this.images_.size(); i++) {
            output.writeMessage(15, this.images_.get(i));
        }
        // The map's iteration order decides the order in which entries appear on the wire.
        for (Map.Entry<Integer, Payload> entry : this.extras_.entrySet()) {
            MapEntryLite<Integer, Payload> defaultEntry = MapDefaults.DEFAULT_ENTRY;
            Integer key = entry.getKey();
            Payload value = entry.getValue();
            Objects.requireNonNull(defaultEntry);
            defaultEntry.serializeTo(output, 16, key, value);
        }
        for (int i = 0; i < this.videos_.size(); i++) {
            output.writeMessage(17, this.videos_.get(i));
        }
        for (int i = 0; i < this.buttons_.size(); i++) {
            output.writeMessage(18, this.buttons_.get(i));
        }
        for (int i = 0; i < this.links_.size(); i++) {
            output.writeMessage(19, this.links_.get(i));
        }
        int flags = this.flags_;
        if (flags != 0) {
            output.writeUInt32(20, flags);
        }
    }

    public static final class MapDefaults {
        /**
         * Shared entry prototype for the extras map: an unsigned 32-bit key with default 0 and a
         * Payload message value defaulting to Payload.DEFAULT_INSTANCE. Parsing, sizing and
         * writing all use it, so the three agree on the encoding.
         */
        public static final MapEntryLite<Integer, Payload> DEFAULT_ENTRY = MapEntryLite.newDefaultInstance(WireFormat.FieldType.UINT32, 0, WireFormat.FieldType.MESSAGE, Payload.DEFAULT_INSTANCE);
    }

    public static AdConfig parseFrom(java.io.InputStream input) throws IOException {
        // Reads a complete AdConfig from the stream, starting from the default instance.
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<AdConfig, Builder> implements MessageLiteOrBuilder {
        public Builder(com.qq.e.tg.nativ.a_2 unused) {
            super(AdConfig.DEFAULT_INSTANCE);
        }
    }
}
