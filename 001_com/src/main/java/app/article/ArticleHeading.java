/*
 * Holds a protobuf-lite message of three fields: a nested header (1), an int count (2) and a UTF-8
 * title (3). The runtime calls dynamicMethod to merge another instance, parse wire tags into the
 * public fields, or obtain the frozen default, new instances, builders and a lazily made parser.
 * writeTo and getSerializedSize must list the same fields in the same order, and both leave out
 * null, zero and empty values. Builder setters write into a copy made on first change.
 */
package app.article;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class ArticleHeading extends GeneratedMessageLite<ArticleHeading, ArticleHeading.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
    /**
     * Made and frozen in the static block; the starting point of every builder and the value
     * returned by breaking cases below.
     */
    public static final ArticleHeading DEFAULT_INSTANCE;
    /**
     * Filled lazily in case 7 under the class lock; volatile so a thread skipping the lock never
     * reads a partly built parser.
     */
    public static volatile com.google.protobuf.Parser<ArticleHeading> PARSER;
    /**
     * Field 1; null marks it absent, and writing and sizing skip it then.
     */
    public ArticleHeader header_;
    public int count_;
    /**
     * Empty rather than null by default, because merge, write and size code call isEmpty on it.
     */
    public String title_ = "";
    
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // The ordinal names the operation the protobuf-lite runtime wants; a case that breaks
        // falls out to returning the default instance.
        switch (method.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                // merge the set fields of another message into this one
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ArticleHeading other = (ArticleHeading) arg1;
                header_ = visitor.visitMessage(header_, other.header_);
                // Zero counts as unset, so count_ 3 merged with other.count_ 0 reports only this
                // side as set and leaves the choice to the visitor.
                count_ = visitor.visitInt(count_ != 0, count_, other.count_ != 0, other.count_);
                title_ = visitor.visitString(!title_.isEmpty(), title_, !other.title_.isEmpty(), other.title_);
                return this;
            case 2:
                // read the fields from the encoded stream
                com.google.protobuf.CodedInputStream stream = (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite registry = (com.google.protobuf.ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // 0 means end of input; any other tag is field number times 8 plus wire
                        // type: 10 is field 1 length-delimited, 16 field 2 varint, 26 field 3
                        // length-delimited.
                        int tag = stream.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                // A header seen earlier is kept as a builder so a repeated field 1
                                // merges into it; values set in the newer copy take precedence.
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
                            } else if (stream.skipField(tag)) {
                                continue;
                            } else {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Read errors leave as unchecked exceptions with this partly filled
                        // message attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case 3:
                return null;
            case 4:
                return new ArticleHeading();
            case 5:
                return new Builder();
            case 6:
                break;
            case 7:
                if (PARSER == null) {
                    synchronized (ArticleHeading.class) {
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
        // Writes fields by ascending number and omits defaults, the same rule of presence that the
        // merge applies.
        if (header_ != null) {
            output.writeMessage(1, header_);
        }
        if (count_ != 0) {
            output.writeInt32(2, count_);
        }
        if (!title_.isEmpty()) {
            output.writeString(3, title_);
        }
    }
    
    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; once stored, the total is reused even if a public field is
        // assigned afterwards.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (header_ != null) {
            size += CodedOutputStream.computeMessageSize(1, header_);
        }
        if (count_ != 0) {
            // Worked example: count_ 1 adds a tag byte and a one-byte varint, 2 in all.
            size += CodedOutputStream.computeInt32Size(2, count_);
        }
        if (!title_.isEmpty()) {
            // Adds tag, varint length and UTF-8 bytes, so a five-letter ASCII title adds 7.
            size += CodedOutputStream.computeStringSize(3, title_);
        }
        memoizedSerializedSize = size;
        return size;
    }
    
    static {
        DEFAULT_INSTANCE = new ArticleHeading();
        // Frozen so that builders starting from it cannot alter the shared default.
        DEFAULT_INSTANCE.makeImmutable();
    }
    
    public static ArticleHeading getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ArticleHeading, ArticleHeading.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
        public Builder() {
            super(ArticleHeading.DEFAULT_INSTANCE);
        }

        public Builder setHeader(ArticleHeader value) {
            // copyOnWrite gives the builder its own copy before the first change, leaving the
            // default and built messages intact.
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
    }
}
