/*
 * Protocol-buffer lite message with an ArticleHeader under field 1 and four strings under fields 2
 * to 5, built through a Builder whose setters return it for chaining. dynamicMethod dispatches on
 * the method ordinal to merge, parse, create instances or builders, or return the default instance
 * or shared parser; writeTo and getSerializedSize skip a null header and empty strings alike, so
 * the size matches the bytes written.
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
 * Message with a header and four string fields.
 */
public final class Profile extends GeneratedMessageLite<Profile, Profile.Builder> implements MessageLiteOrBuilder
{
	/**
	 * Read-only empty message from the static block; returned for ordinals 0, 2 and 6 and by
	 * getDefaultInstance, and the start of each Builder.
	 */
	public static final Profile DEFAULT_INSTANCE;
	/**
	 * Created on first use of ordinal 7; volatile so the unlocked read in the double-checked lock
	 * sees a fully built parser.
	 */
	public static volatile Parser<Profile> PARSER;

	public ArticleHeader meta_;
	public String name_ = "";
	public String title_ = "";
	public String kind_ = "";
	public String note_ = "";

	public Profile() {}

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
				Profile other = (Profile) arg2;
				meta_ = visitor.visitMessage(meta_, other.meta_);
				// An empty string counts as unset, so an empty field in other does not replace
				// this message's value.
				name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
				title_ = visitor.visitString(!title_.isEmpty(), title_, !other.title_.isEmpty(), other.title_);
				kind_ = visitor.visitString(!kind_.isEmpty(), kind_, !other.kind_.isEmpty(), other.kind_);
				note_ = visitor.visitString(!note_.isEmpty(), note_, !other.note_.isEmpty(), other.note_);
				return this;
			}
			case 2 : {
				// reads fields until the end tag or a tag that cannot be skipped
				CodedInputStream input = (CodedInputStream) arg1;
				ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg2;
				boolean done = false;
				while (!done) {
					try {
						// Every field here uses wire type 2, so the tag is field number times 8
						// plus 2: 18 is field 2, name_, and 42 is field 5, note_; 0 marks end of
						// input.
						int tag = input.readTag();
						switch (tag) {
							case 0:
								done = true;
								break;
							case 10: {
								// A second field 1 in the input is merged into the header read
								// before it rather than replacing it.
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
							case 26:
								title_ = input.readStringRequireUtf8();
								break;
							case 34:
								kind_ = input.readStringRequireUtf8();
								break;
							case 42:
								note_ = input.readStringRequireUtf8();
								break;
							default:
								// Unknown fields are dropped, not kept; an end-group tag makes
								// skipField return false and ends the loop.
								if (!input.skipField(tag)) {
									done = true;
								}
								break;
						}
					} catch (InvalidProtocolBufferException e) {
						// Fields read before the failure stay in this object, which the exception
						// carries as the unfinished message.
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
				return new Profile();
			}
			case 5 : {
				return new Builder();
			}
			case 6 : {
				break;
			}
			case 7 : {
				Parser<Profile> parser = PARSER;
				if (parser == null) {
					synchronized (Profile.class) {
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
		if (!title_.isEmpty()) {
			stream.writeString(3, title_);
		}
		if (!kind_.isEmpty()) {
			stream.writeString(4, kind_);
		}
		if (!note_.isEmpty()) {
			stream.writeString(5, note_);
		}
	}

		@Override
		public int getSerializedSize() {
			// Cached after the first call, -1 meaning not computed; nothing here resets it, so set
			// fields before asking for the size.
			int size = memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if (meta_ != null) {
				size += CodedOutputStream.computeMessageSize(1, meta_);
			}
			if (!name_.isEmpty()) {
				// Tag byte, varint length and UTF-8 bytes: a 4-letter ASCII name adds 1 + 1 + 4 =
				// 6.
				size += CodedOutputStream.computeStringSize(2, name_);
			}
			if (!title_.isEmpty()) {
				size += CodedOutputStream.computeStringSize(3, title_);
			}
			if (!kind_.isEmpty()) {
				size += CodedOutputStream.computeStringSize(4, kind_);
			}
			if (!note_.isEmpty()) {
				size += CodedOutputStream.computeStringSize(5, note_);
			}
			memoizedSerializedSize = size;
			return size;
		}

	public static Profile getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Setters call copyOnWrite before assigning so shared or built instances are not changed, and
	 * return this for chaining.
	 */
	public static final class Builder extends GeneratedMessageLite.Builder<Profile, Builder> implements MessageLiteOrBuilder
	{
		public Builder() {
			super(Profile.DEFAULT_INSTANCE);
		}

		public Builder setMeta(ArticleHeader value) {
			copyOnWrite();
			instance.meta_ = value;
			return this;
		}

		/**
		 * value must be non-null, since writeTo and getSerializedSize call isEmpty on it; the same
		 * holds for the other string setters.
		 */
		public Builder setName(String value) {
			copyOnWrite();
			instance.name_ = value;
			return this;
		}

		public Builder setTitle(String value) {
			copyOnWrite();
			instance.title_ = value;
			return this;
		}

		public Builder setKind(String value) {
			copyOnWrite();
			instance.kind_ = value;
			return this;
		}

		public Builder setNote(String value) {
			copyOnWrite();
			instance.note_ = value;
			return this;
		}
	}

	static {
		// Built and made read-only once at class load, before any Builder can start from it.
		DEFAULT_INSTANCE = new Profile();
		DEFAULT_INSTANCE.makeImmutable();
	}
}
