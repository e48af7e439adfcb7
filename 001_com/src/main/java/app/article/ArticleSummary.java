/*
 * Holds a protobuf-lite message of five fields: a nested header (1), int count (2), title and
 * author strings (3 and 4) and int level (5). dynamicMethod answers the runtime's requests. It
 * merges another instance field by field, decodes wire tags into the public fields, and returns
 * the frozen default, new instances, builders or a parser made on first use. writeTo and
 * getSerializedSize go through the same fields in the same order and skip null, zero and empty
 * values. Builder setters work on a copy made by copyOnWrite.
 */
package app.article;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class ArticleSummary extends GeneratedMessageLite<ArticleSummary, ArticleSummary.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
    /**
     * Constructed and frozen in the static block; builders copy from it, and breaking cases of
     * dynamicMethod return it.
     */
    public static final ArticleSummary DEFAULT_INSTANCE;
    /**
     * Built the first time case 7 runs, under the class lock; volatile lets the unlocked check see
     * only a finished parser.
     */
    public static volatile com.google.protobuf.Parser<ArticleSummary> PARSER;
    /**
     * Field 1; null means absent and is skipped in output and size.
     */
    public ArticleHeader header_;
    public int count_;
    /**
     * Initialised to empty, not null, since merge, write and size code call isEmpty on it.
     */
    public String title_ = "";
    public String author_ = "";
    public int level_;
    
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // Selects by ordinal the operation the protobuf-lite runtime requests; cases that break
        // end by returning the default instance.
        switch (method.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                // merge the set fields of another message into this one
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ArticleSummary other = (ArticleSummary) arg1;
                header_ = visitor.visitMessage(header_, other.header_);
                count_ = visitor.visitInt(count_ != 0, count_, other.count_ != 0, other.count_);
                title_ = visitor.visitString(!title_.isEmpty(), title_, !other.title_.isEmpty(), other.title_);
                author_ = visitor.visitString(!author_.isEmpty(), author_, !other.author_.isEmpty(), other.author_);
                // A level of 0 counts as unset, so level_ 0 merged with other.level_ 2 reports
                // only the other as set.
                level_ = visitor.visitInt(level_ != 0, level_, other.level_ != 0, other.level_);
                return this;
            case 2:
                // read the fields from the encoded stream
                com.google.protobuf.CodedInputStream stream = (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite registry = (com.google.protobuf.ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tag 0 ends the input; other tags encode field number times 8 plus wire
                        // type, so 10, 26 and 34 are fields 1, 3 and 4 length-delimited, and 16
                        // and 40 are fields 2 and 5 as varints.
                        int tag = stream.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                // An earlier header becomes a builder so a repeated field 1 is
                                // merged into it; fields set in the later copy override.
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
                            } else if (tag == 34) {
                                author_ = stream.readStringRequireUtf8();
                            } else if (tag == 40) {
                                level_ = stream.readInt32();
                            } else if (stream.skipField(tag)) {
                                continue;
                            } else {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Failures propagate unchecked, carrying this message as far as it was
                        // filled.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case 3:
                return null;
            case 4:
                return new ArticleSummary();
            case 5:
                return new Builder();
            case 6:
                break;
            case 7:
                if (PARSER == null) {
                    synchronized (ArticleSummary.class) {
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
        // Emits in ascending field order, each at most once, omitting defaults to match the
        // presence checks of the merge.
        if (header_ != null) {
            output.writeMessage(1, header_);
        }
        if (count_ != 0) {
            output.writeInt32(2, count_);
        }
        if (!title_.isEmpty()) {
            output.writeString(3, title_);
        }
        if (!author_.isEmpty()) {
            output.writeString(4, author_);
        }
        if (level_ != 0) {
            output.writeInt32(5, level_);
        }
    }
    
    @Override
    public int getSerializedSize() {
        // Stays -1 until computed once; afterwards the stored total is returned even if a public
        // field has changed since.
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
        if (!author_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, author_);
        }
        if (level_ != 0) {
            // Worked example: level_ 128 needs a two-byte varint plus a tag byte, adding 3; level_
            // 5 would add 2.
            size += CodedOutputStream.computeInt32Size(5, level_);
        }
        memoizedSerializedSize = size;
        return size;
    }
    
    static {
        DEFAULT_INSTANCE = new ArticleSummary();
        // Freezing keeps edits made through builders from reaching the shared default.
        DEFAULT_INSTANCE.makeImmutable();
    }
    
    public static ArticleSummary getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ArticleSummary, ArticleSummary.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
        public Builder() {
            super(ArticleSummary.DEFAULT_INSTANCE);
        }

        public Builder setHeader(ArticleHeader value) {
            // copyOnWrite clones before the first change, so the default and already built
            // messages stay unchanged.
            copyOnWrite();
            instance.header_ = value;
            return this;
        }

        public Builder setCount(int value) {
            copyOnWrite();
            instance.count_ = value;
            return this;
        }

        public Builder setTitle(String value) {
            copyOnWrite();
            instance.title_ = value;
            return this;
        }

        public Builder setAuthor(String value) {
            copyOnWrite();
            instance.author_ = value;
            return this;
        }

        public Builder setLevel(int value) {
            copyOnWrite();
            instance.level_ = value;
            return this;
        }
    }
}
