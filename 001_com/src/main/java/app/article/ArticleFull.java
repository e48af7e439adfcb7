/*
 * Holds a protobuf-lite message of seven fields: a nested header (1), int count (2), title string
 * (3), 64-bit timestamp (4), author and summary strings (5 and 6) and int priority (7).
 * dynamicMethod is the entry point the runtime calls: it merges from another instance, parses wire
 * tags into the public fields, and supplies the frozen default, new instances, builders and a
 * lazily created parser. writeTo and getSerializedSize walk the same fields in the same order,
 * omitting null, zero and empty values. The nested Builder changes a private copy through
 * copyOnWrite.
 */
package app.article;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class ArticleFull extends GeneratedMessageLite<ArticleFull, ArticleFull.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
    /**
     * Created and frozen in the static block; every builder starts from it, and breaking cases of
     * dynamicMethod return it.
     */
    public static final ArticleFull DEFAULT_INSTANCE;
    /**
     * Built on first request in case 7 with double-checked locking; volatile makes the unlocked
     * read see a complete parser.
     */
    public static volatile com.google.protobuf.Parser<ArticleFull> PARSER;
    /**
     * Field 1; null stands for absent and is skipped when writing and sizing.
     */
    public ArticleHeader header_;
    public int count_;
    /**
     * Kept non-null by its empty default, since merge, write and size logic call isEmpty on it.
     */
    public String title_ = "";
    public long timestamp_;
    public String author_ = "";
    public String summary_ = "";
    public int priority_;
    
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // Switches on the ordinal of the operation requested by the protobuf-lite runtime; a case
        // that breaks ends by returning the default instance.
        switch (method.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                // merge the set fields of another message into this one
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ArticleFull other = (ArticleFull) arg1;
                header_ = visitor.visitMessage(header_, other.header_);
                count_ = visitor.visitInt(count_ != 0, count_, other.count_ != 0, other.count_);
                title_ = visitor.visitString(!title_.isEmpty(), title_, !other.title_.isEmpty(), other.title_);
                // Unset means 0 here, so a timestamp_ of 0 merged with another of 1700 reports
                // only the other side as set and lets the visitor choose from that.
                timestamp_ = visitor.visitLong(timestamp_ != 0, timestamp_, other.timestamp_ != 0, other.timestamp_);
                author_ = visitor.visitString(!author_.isEmpty(), author_, !other.author_.isEmpty(), other.author_);
                summary_ = visitor.visitString(!summary_.isEmpty(), summary_, !other.summary_.isEmpty(), other.summary_);
                priority_ = visitor.visitInt(priority_ != 0, priority_, other.priority_ != 0, other.priority_);
                return this;
            case 2:
                // read the fields from the encoded stream
                com.google.protobuf.CodedInputStream stream = (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite registry = (com.google.protobuf.ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // readTag yields 0 at end of data; otherwise field number times 8 plus
                        // wire type, so 32 is field 4 and 56 field 7 as varints, while 42 and 50
                        // are fields 5 and 6 length-delimited.
                        int tag = stream.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                // An existing header turns into a builder so a second field 1
                                // merges into it, later set fields overriding earlier ones,
                                // instead of discarding the first copy.
                                ArticleHeader.HeaderBuilder builder = header_ != null ? (ArticleHeader.HeaderBuilder) header_.toBuilder() : null;
                                header_ = stream.readMessage(ArticleHeader.parser(), registry);
                                if (builder != null) {
                                    builder.mergeFrom(header_);
                                    header_ = builder.buildPartial();
                                }
                            } else if (tag == 16) {
                                count_ = stream.readInt32();
                            } else if (tag == 26) {
                                title_ = stream.readStringRequireUtf8();
                            } else if (tag == 32) {
                                timestamp_ = stream.readInt64();
                            } else if (tag == 42) {
                                author_ = stream.readStringRequireUtf8();
                            } else if (tag == 50) {
                                summary_ = stream.readStringRequireUtf8();
                            } else if (tag == 56) {
                                priority_ = stream.readInt32();
                            } else if (stream.skipField(tag)) {
                                continue;
                            } else {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Both kinds of read failure become unchecked exceptions that carry this
                        // partly parsed message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case 3:
                return null;
            case 4:
                return new ArticleFull();
            case 5:
                return new Builder();
            case 6:
                break;
            case 7:
                if (PARSER == null) {
                    synchronized (ArticleFull.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }
    
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Output goes in ascending field number, each field at most once, and default values are
        // left out to match the presence rules of the merge.
        if (header_ != null) {
            output.writeMessage(1, header_);
        }
        if (count_ != 0) {
            output.writeInt32(2, count_);
        }
        if (!title_.isEmpty()) {
            output.writeString(3, title_);
        }
        if (timestamp_ != 0) {
            // Written as an unsigned varint but sized and read as a signed one; the two encode the
            // same 64 bits identically, so -1 takes 10 bytes plus the tag either way.
            output.writeUInt64(4, timestamp_);
        }
        if (!author_.isEmpty()) {
            output.writeString(5, author_);
        }
        if (!summary_.isEmpty()) {
            output.writeString(6, summary_);
        }
        if (priority_ != 0) {
            output.writeInt32(7, priority_);
        }
    }
    
    @Override
    public int getSerializedSize() {
        // The cached total holds -1 until first computed; later assignments to the public fields
        // do not refresh it.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (header_ != null) {
            size += CodedOutputStream.computeMessageSize(1, header_);
        }
        if (count_ != 0) {
            size += CodedOutputStream.computeInt32Size(2, count_);
        }
        if (!title_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, title_);
        }
        if (timestamp_ != 0) {
            size += CodedOutputStream.computeInt64Size(4, timestamp_);
        }
        if (!author_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(5, author_);
        }
        if (!summary_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(6, summary_);
        }
        if (priority_ != 0) {
            // Worked example: priority_ 300 needs a two-byte varint plus one tag byte, adding 3.
            size += CodedOutputStream.computeInt32Size(7, priority_);
        }
        memoizedSerializedSize = size;
        return size;
    }
    
    static {
        DEFAULT_INSTANCE = new ArticleFull();
        // Freezing protects the shared default from edits made through builders that start from
        // it.
        DEFAULT_INSTANCE.makeImmutable();
    }
    
    public static ArticleFull getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ArticleFull, ArticleFull.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
        public Builder() {
            super(ArticleFull.DEFAULT_INSTANCE);
        }

        public Builder setHeader(ArticleHeader value) {
            // copyOnWrite clones the instance before its first change, so the default and built
            // messages keep their values.
            copyOnWrite();
            instance.header_ = value;
            return this;
        }

        public Builder setTitle(String value) {
            copyOnWrite();
            instance.title_ = value;
            return this;
        }

        public Builder setTimestamp(long value) {
            copyOnWrite();
            instance.timestamp_ = value;
            return this;
        }

        public Builder setAuthor(String value) {
            copyOnWrite();
            instance.author_ = value;
            return this;
        }

        public Builder setPriority(int value) {
            copyOnWrite();
            instance.priority_ = value;
            return this;
        }
    }
}
