/*
 * Protocol-buffer lite message with an ArticleHeader under field 1 and four strings and nine
 * 64-bit values under fields 2 to 14, edited through a copy-on-write Builder. dynamicMethod
 * dispatches on the method ordinal to merge, parse from a CodedInputStream, create instances or
 * builders, or return the default instance or shared parser. writeTo and getSerializedSize skip
 * the same unset values, a null header, 0 or an empty string, so the computed size matches the
 * bytes written.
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
 * Message with a header, four string fields and nine long fields.
 */
public final class Counters extends GeneratedMessageLite<Counters, Counters.Builder> implements MessageLiteOrBuilder
{
	/**
	 * Shared empty message made read-only in the static block; returned for ordinals 0, 2 and 6
	 * and the starting point of every Builder.
	 */
	public static final Counters DEFAULT_INSTANCE;
	/**
	 * Null until ordinal 7 first runs; volatile so a thread reading it outside the lock sees a
	 * fully built parser.
	 */
	public static volatile Parser<Counters> PARSER;

	public ArticleHeader meta_;
	/**
	 * Fields 2 to 14 follow declaration order; a long of 0 or an empty string counts as unset in
	 * writeTo, getSerializedSize and the merge.
	 */
	public long created_;
	public String label_ = "";
	public long hits_;
	public long misses_;
	public long evictions_;
	public String source_ = "";
	public long bytes_;
	public long peakBytes_;
	public String host_ = "";
	public long sent_;
	public long received_;
	public long errors_;
	public String region_ = "";

	public Counters() {}

	@Override
	@SuppressWarnings({"unchecked", "fallthrough"})
	public final Object dynamicMethod(MethodToInvoke method, Object arg1, Object arg2)
	{
		// Ordinals 2 and 6 break out of the switch to the final return of DEFAULT_INSTANCE; any
		// ordinal above 7 throws.
		switch (method.ordinal()) {
			case 0 : {
				return DEFAULT_INSTANCE;
			}
			case 1 : {
				// takes each field from the other message when it is set there
				Visitor visitor = (Visitor) arg1;
				Counters other = (Counters) arg2;
				meta_ = visitor.visitMessage(meta_, other.meta_);
				// Set means non-zero or non-empty here, so a 0 or empty string in other leaves
				// this message's value in place.
				created_ = visitor.visitLong(created_ != 0L, created_, other.created_ != 0L, other.created_);
				label_ = visitor.visitString(!label_.isEmpty(), label_, !other.label_.isEmpty(), other.label_);
				hits_ = visitor.visitLong(hits_ != 0L, hits_, other.hits_ != 0L, other.hits_);
				misses_ = visitor.visitLong(misses_ != 0L, misses_, other.misses_ != 0L, other.misses_);
				evictions_ = visitor.visitLong(evictions_ != 0L, evictions_, other.evictions_ != 0L, other.evictions_);
				source_ = visitor.visitString(!source_.isEmpty(), source_, !other.source_.isEmpty(), other.source_);
				bytes_ = visitor.visitLong(bytes_ != 0L, bytes_, other.bytes_ != 0L, other.bytes_);
				peakBytes_ = visitor.visitLong(peakBytes_ != 0L, peakBytes_, other.peakBytes_ != 0L, other.peakBytes_);
				host_ = visitor.visitString(!host_.isEmpty(), host_, !other.host_.isEmpty(), other.host_);
				sent_ = visitor.visitLong(sent_ != 0L, sent_, other.sent_ != 0L, other.sent_);
				received_ = visitor.visitLong(received_ != 0L, received_, other.received_ != 0L, other.received_);
				errors_ = visitor.visitLong(errors_ != 0L, errors_, other.errors_ != 0L, other.errors_);
				region_ = visitor.visitString(!region_.isEmpty(), region_, !other.region_.isEmpty(), other.region_);
				return this;
			}
			case 2 : {
				// reads fields until the end tag or a tag that cannot be skipped
				CodedInputStream input = (CodedInputStream) arg1;
				ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg2;
				boolean done = false;
				while (!done) {
					try {
						// A tag is field number times 8 plus wire type: 114 is 14*8+2, the
						// length-delimited field 14 read into region_, and 104 is 13*8+0, the
						// varint field 13; 0 marks end of input.
						int tag = input.readTag();
						switch (tag) {
							case 0:
								done = true;
								break;
							case 10: {
								// Keeps any header read earlier so a repeated field 1 merges the
								// new header into the old one rather than replacing it.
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
							case 16:
								// Longs are read as signed int64 while writeTo uses writeUInt64;
								// both use the same 64-bit varint, so a value such as -1 comes
								// back unchanged.
								created_ = input.readInt64();
								break;
							case 26:
								label_ = input.readStringRequireUtf8();
								break;
							case 32:
								hits_ = input.readInt64();
								break;
							case 40:
								misses_ = input.readInt64();
								break;
							case 48:
								evictions_ = input.readInt64();
								break;
							case 58:
								source_ = input.readStringRequireUtf8();
								break;
							case 64:
								bytes_ = input.readInt64();
								break;
							case 72:
								peakBytes_ = input.readInt64();
								break;
							case 82:
								host_ = input.readStringRequireUtf8();
								break;
							case 88:
								sent_ = input.readInt64();
								break;
							case 96:
								received_ = input.readInt64();
								break;
							case 104:
								errors_ = input.readInt64();
								break;
							case 114:
								region_ = input.readStringRequireUtf8();
								break;
							default:
								// Unknown fields are skipped and not stored, so writing the
								// message again drops them; skipField returns false on an
								// end-group tag, which ends the loop.
								if (!input.skipField(tag)) {
									done = true;
								}
								break;
						}
					} catch (InvalidProtocolBufferException e) {
						// The exception carries this object with every field read so far,
						// including strings that failed the UTF-8 check; it is rethrown unchecked
						// because dynamicMethod declares no checked exceptions.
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
				return new Counters();
			}
			case 5 : {
				return new Builder();
			}
			case 6 : {
				break;
			}
			case 7 : {
				// Double-checked locking: the second read under the lock keeps two racing threads
				// from each creating a parser.
				Parser<Counters> parser = PARSER;
				if (parser == null) {
					synchronized (Counters.class) {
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
		// Only ordinals 2 and 6 get here; after parsing, the filled-in message is this, not the
		// return value.
		return DEFAULT_INSTANCE;
	}

	@Override
	public void writeTo(CodedOutputStream stream) throws IOException {
		// Fields go out in ascending field number; the parse loop accepts them in any order and
		// the last value of a repeated scalar field wins.
		if (meta_ != null) {
			stream.writeMessage(1, meta_);
		}
		if (created_ != 0L) {
			stream.writeUInt64(2, created_);
		}
		if (!label_.isEmpty()) {
			stream.writeString(3, label_);
		}
		if (hits_ != 0L) {
			stream.writeUInt64(4, hits_);
		}
		if (misses_ != 0L) {
			stream.writeUInt64(5, misses_);
		}
		if (evictions_ != 0L) {
			stream.writeUInt64(6, evictions_);
		}
		if (!source_.isEmpty()) {
			stream.writeString(7, source_);
		}
		if (bytes_ != 0L) {
			stream.writeUInt64(8, bytes_);
		}
		if (peakBytes_ != 0L) {
			stream.writeUInt64(9, peakBytes_);
		}
		if (!host_.isEmpty()) {
			stream.writeString(10, host_);
		}
		if (sent_ != 0L) {
			stream.writeUInt64(11, sent_);
		}
		if (received_ != 0L) {
			stream.writeUInt64(12, received_);
		}
		if (errors_ != 0L) {
			stream.writeUInt64(13, errors_);
		}
		if (!region_.isEmpty()) {
			stream.writeString(14, region_);
		}
	}

		@Override
		public int getSerializedSize() {
			// The total is cached in memoizedSerializedSize, where -1 means not yet computed;
			// nothing in this class clears it, so field changes have to happen before the first
			// call.
			int size = memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if (meta_ != null) {
				size += CodedOutputStream.computeMessageSize(1, meta_);
			}
			if (created_ != 0L) {
				// computeInt64Size counts the bytes writeUInt64 writes: created_ = 300 takes a
				// 1-byte tag plus a 2-byte varint, 3 bytes, and any negative value takes 1 + 10 =
				// 11.
				size += CodedOutputStream.computeInt64Size(2, created_);
			}
			if (!label_.isEmpty()) {
				// A string costs its tag, a varint length and its UTF-8 bytes: a 5-letter ASCII
				// label in field 3 adds 1 + 1 + 5 = 7.
				size += CodedOutputStream.computeStringSize(3, label_);
			}
			if (hits_ != 0L) {
				size += CodedOutputStream.computeInt64Size(4, hits_);
			}
			if (misses_ != 0L) {
				size += CodedOutputStream.computeInt64Size(5, misses_);
			}
			if (evictions_ != 0L) {
				size += CodedOutputStream.computeInt64Size(6, evictions_);
			}
			if (!source_.isEmpty()) {
				size += CodedOutputStream.computeStringSize(7, source_);
			}
			if (bytes_ != 0L) {
				size += CodedOutputStream.computeInt64Size(8, bytes_);
			}
			if (peakBytes_ != 0L) {
				size += CodedOutputStream.computeInt64Size(9, peakBytes_);
			}
			if (!host_.isEmpty()) {
				size += CodedOutputStream.computeStringSize(10, host_);
			}
			if (sent_ != 0L) {
				size += CodedOutputStream.computeInt64Size(11, sent_);
			}
			if (received_ != 0L) {
				size += CodedOutputStream.computeInt64Size(12, received_);
			}
			if (errors_ != 0L) {
				size += CodedOutputStream.computeInt64Size(13, errors_);
			}
			if (!region_.isEmpty()) {
				size += CodedOutputStream.computeStringSize(14, region_);
			}
			memoizedSerializedSize = size;
			return size;
		}

	/**
	 * Returns a Builder holding DEFAULT_INSTANCE's values, so every field starts unset.
	 */
	public static Builder newBuilder() {
		return DEFAULT_INSTANCE.toBuilder();
	}

	/**
	 * Each setter calls copyOnWrite before assigning, so the default instance and messages already
	 * built are not written through; unlike the other Builders here, setters return void and
	 * cannot be chained.
	 */
	public static final class Builder extends GeneratedMessageLite.Builder<Counters, Builder> implements MessageLiteOrBuilder
	{
		public Builder() {
			super(Counters.DEFAULT_INSTANCE);
		}

		public ArticleHeader getMeta() {
			return instance.meta_;
		}

		public void setMeta(ArticleHeader value) {
			copyOnWrite();
			instance.meta_ = value;
		}

		public long getCreated() {
			return instance.created_;
		}

		public void setCreated(long value) {
			copyOnWrite();
			instance.created_ = value;
		}

		public String getLabel() {
			return instance.label_;
		}

		/**
		 * value must be non-null because writeTo and getSerializedSize call isEmpty on every
		 * string field; the same holds for setSource, setHost and setRegion.
		 */
		public void setLabel(String value) {
			copyOnWrite();
			instance.label_ = value;
		}

		public long getHits() {
			return instance.hits_;
		}

		public void setHits(long value) {
			copyOnWrite();
			instance.hits_ = value;
		}

		public long getMisses() {
			return instance.misses_;
		}

		public void setMisses(long value) {
			copyOnWrite();
			instance.misses_ = value;
		}

		public long getEvictions() {
			return instance.evictions_;
		}

		public void setEvictions(long value) {
			copyOnWrite();
			instance.evictions_ = value;
		}

		public String getSource() {
			return instance.source_;
		}

		public void setSource(String value) {
			copyOnWrite();
			instance.source_ = value;
		}

		public long getBytes() {
			return instance.bytes_;
		}

		public void setBytes(long value) {
			copyOnWrite();
			instance.bytes_ = value;
		}

		public long getPeakBytes() {
			return instance.peakBytes_;
		}

		public void setPeakBytes(long value) {
			copyOnWrite();
			instance.peakBytes_ = value;
		}

		public String getHost() {
			return instance.host_;
		}

		public void setHost(String value) {
			copyOnWrite();
			instance.host_ = value;
		}

		public long getSent() {
			return instance.sent_;
		}

		public void setSent(long value) {
			copyOnWrite();
			instance.sent_ = value;
		}

		public long getReceived() {
			return instance.received_;
		}

		public void setReceived(long value) {
			copyOnWrite();
			instance.received_ = value;
		}

		public long getErrors() {
			return instance.errors_;
		}

		public void setErrors(long value) {
			copyOnWrite();
			instance.errors_ = value;
		}

		public String getRegion() {
			return instance.region_;
		}

		public void setRegion(String value) {
			copyOnWrite();
			instance.region_ = value;
		}
	}

	static {
		DEFAULT_INSTANCE = new Counters();
		// Marks the default read-only so builders copy it instead of writing into it.
		DEFAULT_INSTANCE.makeImmutable();
	}
}
