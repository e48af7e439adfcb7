/*
 * Protocol-buffer lite message with an ArticleHeader under field 1 and three strings, three 32-bit
 * ints and two 64-bit values under fields 2 to 9, built through a chaining copy-on-write Builder.
 * dynamicMethod dispatches on the method ordinal to merge, parse, create instances or builders, or
 * return the default instance or shared parser. writeTo and getSerializedSize skip the same unset
 * values, a null header, 0 or an empty string, so the size they compute matches the bytes written.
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

/**
 * Message with a header, three string fields, three int fields and two long fields.
 */
public final class SessionStats extends GeneratedMessageLite<SessionStats, SessionStats.Builder> implements MessageLiteOrBuilder
{
	/**
	 * Read-only empty message from the static block; returned for ordinals 0, 2 and 6 and by
	 * getDefaultInstance, and the start of every Builder.
	 */
	public static final SessionStats DEFAULT_INSTANCE;
	public static volatile Parser<SessionStats> PARSER;

	public ArticleHeader meta_;
	public String name_ = "";
	/**
	 * count_, level_ and retries_ travel as int32 varints and start_ and end_ as 64-bit varints; 0
	 * means unset for each.
	 */
	public int count_;
	public long start_;
	public long end_;
	public int level_;
	public String label_ = "";
	public int retries_;
	public String tag_ = "";

	public SessionStats() {}

	@Override
	@SuppressWarnings({"unchecked", "fallthrough"})
	public final Object dynamicMethod(MethodToInvoke method, Object arg1, Object arg2)
	{
		switch (method.ordinal()) {
			case 0 : {
				return DEFAULT_INSTANCE;
			}
			case 1 : {
				// takes each field from the other message when it is set there
				Visitor visitor = (Visitor) arg1;
				SessionStats other = (SessionStats) arg2;
				meta_ = visitor.visitMessage(meta_, other.meta_);
				name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
				// Non-zero or non-empty counts as set, so a 0 in other keeps this message's value.
				count_ = visitor.visitInt(count_ != 0, count_, other.count_ != 0, other.count_);
				start_ = visitor.visitLong(start_ != 0L, start_, other.start_ != 0L, other.start_);
				end_ = visitor.visitLong(end_ != 0L, end_, other.end_ != 0L, other.end_);
				level_ = visitor.visitInt(level_ != 0, level_, other.level_ != 0, other.level_);
				label_ = visitor.visitString(!label_.isEmpty(), label_, !other.label_.isEmpty(), other.label_);
				retries_ = visitor.visitInt(retries_ != 0, retries_, other.retries_ != 0, other.retries_);
				tag_ = visitor.visitString(!tag_.isEmpty(), tag_, !other.tag_.isEmpty(), other.tag_);
				return this;
			}
			case 2 : {
				// reads fields until the end tag or a tag that cannot be skipped
				CodedInputStream input = (CodedInputStream) arg1;
				ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg2;
				boolean done = false;
				while (!done) {
					try {
						// Tag is field number times 8 plus wire type: 24 is 3*8+0, the varint
						// count_, and 74 is 9*8+2, the length-delimited tag_; 0 marks end of
						// input.
						int tag = input.readTag();
						switch (tag) {
							case 0:
								done = true;
								break;
							case 10: {
								// Merges a repeated field 1 into the header read before it instead
								// of replacing it.
								ArticleHeader.Builder subBuilder = null;
								if (meta_ != null) {
									subBuilder = meta_.toBuilder();
								}
								meta_ = input.readMessage(ArticleHeader.parser(), extensionRegistry);
								if (subBuilder != null) {
									subBuilder.mergeFrom(meta_);
									meta_ = subBuilder.buildPartial();
								}
								break;
							}
							case 18:
								name_ = input.readStringRequireUtf8();
								break;
							case 24:
								// readInt32 keeps the low 32 bits of the varint, matching
								// writeInt32, which sign-extends negatives to 64 bits.
								count_ = input.readInt32();
								break;
							case 32:
								// Read as signed int64 though writeTo uses writeUInt64; both share
								// one varint form, so a negative start survives the round trip.
								start_ = input.readInt64();
								break;
							case 40:
								end_ = input.readInt64();
								break;
							case 48:
								level_ = input.readInt32();
								break;
							case 58:
								label_ = input.readStringRequireUtf8();
								break;
							case 64:
								retries_ = input.readInt32();
								break;
							case 74:
								tag_ = input.readStringRequireUtf8();
								break;
							default:
								// Unknown fields are dropped; skipField returns false on an
								// end-group tag, which stops the loop.
								if (!input.skipField(tag)) {
									done = true;
								}
								break;
						}
					} catch (InvalidProtocolBufferException e) {
						// The exception carries this object with the fields read so far and is
						// rethrown unchecked.
						throw new RuntimeException(e.setUnfinishedMessage(this));
					} catch (IOException e) {
						throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage())
							.setUnfinishedMessage(this));
					}
				}
				break;
			}
			case 3 : {
				return null;
			}
			case 4 : {
				return new SessionStats();
			}
			case 5 : {
				return new Builder();
			}
			case 6 : {
				break;
			}
			case 7 : {
				// Double-checked locking: the second read under the lock keeps racing threads from
				// each building a parser.
				Parser<SessionStats> parser = PARSER;
				if (parser == null) {
					synchronized (SessionStats.class) {
						parser = PARSER;
						if (parser == null) {
							PARSER = parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
						}
					}
				}
				return parser;
			}
			default : {
				throw new UnsupportedOperationException();
			}
		}
		return DEFAULT_INSTANCE;
	}

	@Override
	public void writeTo(CodedOutputStream stream) throws IOException {
		if (meta_ != null) {
			stream.writeMessage(1, meta_);
		}
		if (!name_.isEmpty()) {
			stream.writeString(2, name_);
		}
		// writeInt32 sign-extends, so a negative count_ takes 10 varint bytes rather than 5.
		if (count_ != 0) {
			stream.writeInt32(3, count_);
		}
		if (start_ != 0L) {
			stream.writeUInt64(4, start_);
		}
		if (end_ != 0L) {
			stream.writeUInt64(5, end_);
		}
		if (level_ != 0) {
			stream.writeInt32(6, level_);
		}
		if (!label_.isEmpty()) {
			stream.writeString(7, label_);
		}
		if (retries_ != 0) {
			stream.writeInt32(8, retries_);
		}
		if (!tag_.isEmpty()) {
			stream.writeString(9, tag_);
		}
	}

		@Override
		public int getSerializedSize() {
			// Cached in memoizedSerializedSize, -1 meaning not computed; nothing here resets it,
			// so fields must be final before the first call.
			int size = memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if (meta_ != null) {
				size += CodedOutputStream.computeMessageSize(1, meta_);
			}
			if (!name_.isEmpty()) {
				size += CodedOutputStream.computeStringSize(2, name_);
			}
			if (count_ != 0) {
				// count_ = 5 adds 1 tag byte + 1 varint byte = 2; count_ = -1 adds 1 + 10 = 11.
				size += CodedOutputStream.computeInt32Size(3, count_);
			}
			if (start_ != 0L) {
				size += CodedOutputStream.computeInt64Size(4, start_);
			}
			if (end_ != 0L) {
				size += CodedOutputStream.computeInt64Size(5, end_);
			}
			if (level_ != 0) {
				size += CodedOutputStream.computeInt32Size(6, level_);
			}
			if (!label_.isEmpty()) {
				size += CodedOutputStream.computeStringSize(7, label_);
			}
			if (retries_ != 0) {
				size += CodedOutputStream.computeInt32Size(8, retries_);
			}
			if (!tag_.isEmpty()) {
				size += CodedOutputStream.computeStringSize(9, tag_);
			}
			memoizedSerializedSize = size;
			return size;
		}

	public static SessionStats getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Setters call copyOnWrite before assigning so shared or built instances stay unchanged, and
	 * return this for chaining.
	 */
	public static final class Builder extends GeneratedMessageLite.Builder<SessionStats, Builder> implements MessageLiteOrBuilder
	{
		public Builder() {
			super(SessionStats.DEFAULT_INSTANCE);
		}

		public Builder setMeta(ArticleHeader value) {
			copyOnWrite();
			instance.meta_ = value;
			return this;
		}

		/**
		 * value must be non-null: writeTo and getSerializedSize call isEmpty on name_, label_ and
		 * tag_.
		 */
		public Builder setName(String value) {
			copyOnWrite();
			instance.name_ = value;
			return this;
		}

		public Builder setCount(int value) {
			copyOnWrite();
			instance.count_ = value;
			return this;
		}

		public Builder setStart(long value) {
			copyOnWrite();
			instance.start_ = value;
			return this;
		}

		public Builder setEnd(long value) {
			copyOnWrite();
			instance.end_ = value;
			return this;
		}

		public Builder setLevel(int value) {
			copyOnWrite();
			instance.level_ = value;
			return this;
		}

		public Builder setLabel(String value) {
			copyOnWrite();
			instance.label_ = value;
			return this;
		}

		public Builder setRetries(int value) {
			copyOnWrite();
			instance.retries_ = value;
			return this;
		}

		public Builder setTag(String value) {
			copyOnWrite();
			instance.tag_ = value;
			return this;
		}
	}

	static {
		// Runs once at class load; makeImmutable then marks the default read-only so builders copy
		// it rather than write into it.
		DEFAULT_INSTANCE = new SessionStats();
		DEFAULT_INSTANCE.makeImmutable();
	}
}
