/*
 * Protobuf-lite message with a title string in field 1 and a oneof whose one handled branch is a
 * PayloadDetail sub-message in field 2. payloadCase_ records which branch payload_ holds.
 * dynamicMethod serves merge, parse, instance, builder and parser requests by MethodToInvoke
 * ordinal. getSerializedSize and writeTo emit the sub-message only while the case is 2, so
 * payloadCase_ and payload_ must change together.
 */
package app.msg;

import util.IntArrayPool;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class PayloadMessage extends GeneratedMessageLite<PayloadMessage, PayloadMessage.PayloadMessageBuilder> implements com.google.protobuf.MessageLiteOrBuilder {
    public static final PayloadMessage DEFAULT_INSTANCE = new PayloadMessage();
    public static volatile Parser<PayloadMessage> PARSER;
    /**
     * 0 means no branch is set; 2 means payload_ is a PayloadDetail, the only type the size and
     * write paths cast it to.
     */
    public int payloadCase_ = 0;
    public Object payload_;
    public String title_ = "";

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        int ordinal = method.ordinal();
        boolean z = true;
        int done = 0;
        switch (ordinal) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                PayloadMessage other = (PayloadMessage) arg1;
                this.title_ = visitor.visitString(this.title_.isEmpty() ^ true, this.title_, other.title_.isEmpty() ^ true, other.title_);
                int otherCase = other.payloadCase_;
                // translate the other message's oneof case into the branch to visit
                int caseIndex = IntArrayPool.ordinalOf(otherCase != 0 ? otherCase != 2 ? 0 : 1 : 2);
                // The value given to ordinalOf is 2 for an unset case in other, 1 for case 2, and
                // 0 otherwise. A caseIndex of 0 merges payload_ as a message, 1 reports an empty
                // oneof, and any other value touches neither.
                if (caseIndex != 0) {
                    if (caseIndex == 1) {
                        // The flag tells the visitor whether this side had a branch set.
                        visitor.visitOneofNotSet(this.payloadCase_ == 0 ? false : z);
                    }
                } else {
                    // The first argument is true only when this side already holds a
                    // PayloadDetail, so the visitor combines the two messages instead of taking
                    // other's.
                    this.payload_ = visitor.visitOneofMessage(this.payloadCase_ != 2 ? false : z, this.payload_, other.payload_);
                }
                // Only a merge copies the case, and only when other has one, so merging a message
                // with no payload keeps this side's branch.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    int mergedCase = other.payloadCase_;
                    if (mergedCase != 0) {
                        this.payloadCase_ = mergedCase;
                    }
                }
                return this;
            }
            case 2: {
                CodedInputStream at = (CodedInputStream) arg0;
                ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
                while (done == 0) {
                    try {
                        int tag = at.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                this.title_ = at.readStringRequireUtf8();
                                continue;
                            }
                            if (tag == 18) {
                                GeneratedMessageLite.Builder builderOrNull;
                                // The builder must be taken from the old payload before
                                // readMessage overwrites payload_, or the earlier value would be
                                // lost.
                                if (this.payloadCase_ == 2) {
                                    builderOrNull = ((PayloadDetail) this.payload_).toBuilder();
                                } else {
                                    builderOrNull = null;
                                }
                                MessageLite parsed = (MessageLite) (this.payload_ = at.readMessage(PayloadDetail.DEFAULT_INSTANCE.getParserForType(), registry));
                                // A second field-2 record merges into the first, as protobuf does
                                // for repeated message fields; two records that each set a
                                // different PayloadDetail field end with both fields set.
                                if (builderOrNull != null) {
                                    builderOrNull.mergeFrom((PayloadDetail) parsed);
                                    this.payload_ = builderOrNull.buildPartial();
                                }
                                // This is set only after the read succeeds, so a failed read
                                // leaves the earlier case and payload in place.
                                this.payloadCase_ = 2;
                                continue;
                            }
                            // Any other tag is skipped and not stored; a false return, as for an
                            // end-group tag, stops the loop.
                            if (at.skipField(tag)) {
                                continue;
                            }
                        }
                        done = 1;
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            }
            case 3:
                return null;
            case 4:
                return new PayloadMessage();
            case 5:
                return new PayloadMessage.PayloadMessageBuilder(null);
            case 6:
                break;
            case 7:
                if (PARSER == null) {
                    synchronized (PayloadMessage.class) {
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
    public int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        // -1 marks an empty cache. A title "hi" with no payload gives 1 + 1 + 2 = 4 bytes, and
        // later calls reuse that.
        if (i != -1) {
            return i;
        }
        i = 0;
        if (!this.title_.isEmpty()) {
            i = (0 + CodedOutputStream.computeStringSize(1, this.title_));
        }
        if (this.payloadCase_ == 2) {
            // The sub-message costs its tag, a length varint and its own serialized size.
            i += CodedOutputStream.computeMessageSize(2, (PayloadDetail) this.payload_);
        }
        this.memoizedSerializedSize = i;
        return i;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.title_.isEmpty()) {
            output.writeString(1, this.title_);
        }
        if (this.payloadCase_ == 2) {
            output.writeMessage(2, (PayloadDetail) this.payload_);
        }
    }

    public static final class PayloadMessageBuilder extends GeneratedMessageLite.Builder<PayloadMessage, PayloadMessage.PayloadMessageBuilder> implements com.google.protobuf.MessageLiteOrBuilder {
        public PayloadMessageBuilder(PayloadMessageMarker marker) {
            super(PayloadMessage.DEFAULT_INSTANCE);
        }
    }
}
