/*
 * Declares five protobuf-lite message types for a recording room: a command snapshot holding a
 * synckey and a repeated list of per-member command entries, the per-member command entry itself,
 * a member status, a Message record with sequence, sender, receiver, type, UTF-8 text and raw
 * bytes, and a room status. Each type keeps its values in private fields with public getters, and
 * changes them only through its nested Builder, which copies the working instance before each
 * write. Encoding goes through getSerializedSize and writeTo, which skip zero and empty values.
 * Decoding goes through the static parse methods into dynamicMethod's stream branch. Every type
 * shares one frozen static DEFAULT_INSTANCE as the starting point for builders and parses, plus a
 * lazily built static PARSER.
 */
package com.tencent.weread.ds.hear.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Serves only as a namespace for the nested message and view types; the private constructor keeps
 * the holder itself from being instantiated.
 */
public final class WhRecordRoom {
    private WhRecordRoom() {
    }

    /**
     * Adds nothing to the registry, because none of the types here declare extensions; registries
     * passed to the parse methods are only handed on to nested reads.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view implemented by both CommandStatus and its Builder, so code that only inspects
     * the synckey and member entries can accept either a finished message or a builder still being
     * filled.
     */
    public interface CommandStatusOrBuilder extends MessageLiteOrBuilder {
        long getHostSynckey();

        /**
         * Index is zero-based; an index outside 0 to getMemberCount() minus one fails with the
         * IndexOutOfBoundsException of the underlying list.
         */
        MemberCommandStatus getMember(int i);

        int getMemberCount();

        /**
         * Entries come back in insertion order, which is also the order they are written to and
         * read from the wire.
         */
        List<MemberCommandStatus> getMemberList();

        /**
         * Redeclared here, as in each view below; for every type in this holder, the answer is
         * that type's shared DEFAULT_INSTANCE.
         */
        @Override
        MessageLite getDefaultInstanceForType();

        /**
         * No field here is declared required, so every instance of these types reports itself as
         * initialized.
         */
        boolean isInitialized();
    }

    /**
     * Read-only view of one member's command entry, shared by MemberCommandStatus and its Builder.
     */
    public interface MemberCommandStatusOrBuilder extends MessageLiteOrBuilder {
        /**
         * An unset status reads as 0, because zero is both the field default and the value that is
         * left off the wire.
         */
        int getCommandStatus();

        @Override
        MessageLite getDefaultInstanceForType();

        long getUserVid();

        boolean isInitialized();
    }

    /**
     * Read-only view of a member's status, synckey and id, implemented by MemberStatus and its
     * Builder.
     */
    public interface MemberStatusOrBuilder extends MessageLiteOrBuilder {
        int getMemberStatus();

        /**
         * 0 means unset; a zero synckey is never encoded, so a parsed message cannot tell an
         * explicit 0 from a missing field.
         */
        long getMemberSynckey();

        @Override
        MessageLite getDefaultInstanceForType();

        long getUserVid();

        boolean isInitialized();
    }

    /**
     * Read-only view of a Message record, implemented by Message and its Builder; getValue and
     * getValueBytes are two views of the same text field.
     */
    public interface MessageOrBuilder extends MessageLiteOrBuilder {
        /**
         * Raw bytes of field 6; unlike the text field, no encoding check is made on them.
         */
        ByteString getContent();

        @Override
        MessageLite getDefaultInstanceForType();

        long getReceiver();

        long getSender();

        long getSeq();

        int getType();

        /**
         * Never null: the setters reject null and the field starts out initialized.
         */
        String getValue();

        /**
         * Re-encodes the text as UTF-8 on each call, so "é" yields two bytes although the String
         * length is one.
         */
        ByteString getValueBytes();

        boolean isInitialized();
    }

    /**
     * Read-only view of a room's synckey, status and recorded duration, implemented by RoomStatus
     * and its Builder.
     */
    public interface RoomStatusOrBuilder extends MessageLiteOrBuilder {
        /**
         * Held as a long and encoded as an unsigned varint, so values under 128 take one byte
         * after the tag.
         */
        long getRecordDuration();

        int getRoomStatus();

        long getRoomSynckey();

        @Override
        MessageLite getDefaultInstanceForType();

        boolean isInitialized();
    }

    /**
     * Snapshot message with a host synckey as field 1 and a repeated field 2 of
     * MemberCommandStatus entries. Its mutators are private and are reached through Builder, which
     * wraps them in copy-on-write; parsing fills a fresh instance through dynamicMethod and then
     * freezes its list.
     */
    public static final class CommandStatus extends GeneratedMessageLite<CommandStatus, CommandStatus.Builder> implements CommandStatusOrBuilder {
        /**
         * Shared empty prototype: newBuilder starts from it, the parse methods start from it, and
         * getDefaultInstance returns it; the static block freezes it so that sharing it cannot
         * leak changes.
         */
        private static final CommandStatus DEFAULT_INSTANCE = new CommandStatus();
        /**
         * The field numbers decide the tag bytes checked in dynamicMethod: field 1 as a varint
         * gives tag 8 and field 2 as a length-delimited entry gives tag 18.
         */
        public static final int HOST_SYNCKEY_FIELD_NUMBER = 1;
        public static final int MEMBER_FIELD_NUMBER = 2;
        /**
         * Created on first request in dynamicMethod's parser branch; volatile lets the
         * double-checked locking there publish a fully constructed parser to other threads.
         */
        private static volatile Parser<CommandStatus> PARSER;
        /**
         * Only ever combined by bitwise OR with another message's bits during a merge visit.
         */
        private int bitField0_;
        private long hostSynckey_;
        /**
         * Starts as the library's shared empty list, which cannot be modified;
         * ensureMemberIsMutable or the parse branch swaps in a private copy before the first
         * write.
         */
        private Internal.ProtobufList<MemberCommandStatus> member_ = GeneratedMessageLite.emptyProtobufList();

        static {
            // Runs dynamicMethod's make-immutable branch on the prototype, which for this class
            // freezes member_, so no code can append to the list every new builder starts from.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Holds a working instance that starts as DEFAULT_INSTANCE; each setter calls copyOnWrite
         * first, so neither the shared prototype nor a message already returned by build is
         * altered, while getters read the current instance without copying.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<CommandStatus, Builder> implements CommandStatusOrBuilder {
            private Builder() {
                super(CommandStatus.DEFAULT_INSTANCE);
            }

            @Override
            public long getHostSynckey() {
                // Reads straight from the working instance; no copy is made for reads.
                return this.instance.getHostSynckey();
            }

            /**
             * Setting 0 has the same wire effect as clearHostSynckey, since zero is skipped when
             * encoding.
             */
            public Builder setHostSynckey(long value) {
                copyOnWrite();
                this.instance.setHostSynckey(value);
                return this;
            }

            public Builder clearHostSynckey() {
                copyOnWrite();
                this.instance.clearHostSynckey();
                return this;
            }

            @Override
            public List<MemberCommandStatus> getMemberList() {
                // Wrapped so that callers cannot add to the builder's list around copyOnWrite; any
                // write through the returned view throws UnsupportedOperationException.
                return Collections.unmodifiableList(this.instance.getMemberList());
            }

            @Override
            public int getMemberCount() {
                return this.instance.getMemberCount();
            }

            @Override
            public MemberCommandStatus getMember(int index) {
                return this.instance.getMember(index);
            }

            /**
             * Replaces an existing entry only; index must be below getMemberCount(), and a null
             * value throws NullPointerException before the list is touched.
             */
            public Builder setMember(int index, MemberCommandStatus value) {
                copyOnWrite();
                this.instance.setMember(index, value);
                return this;
            }

            /**
             * Stores the message that builderForValue.build() returns at call time; changes made
             * to that builder afterwards go to a copy and do not reach this list.
             */
            public Builder setMember(int index, MemberCommandStatus.Builder builderForValue) {
                copyOnWrite();
                this.instance.setMember(index, builderForValue);
                return this;
            }

            /**
             * Appends after the current last entry; a null value throws NullPointerException and
             * leaves the list as it was.
             */
            public Builder addMember(MemberCommandStatus value) {
                copyOnWrite();
                this.instance.addMember(value);
                return this;
            }

            /**
             * Inserts and shifts later entries up by one; index may equal getMemberCount(), which
             * appends.
             */
            public Builder addMember(int index, MemberCommandStatus value) {
                copyOnWrite();
                this.instance.addMember(index, value);
                return this;
            }

            /**
             * The nested builder is built at call time; a null builder fails with
             * NullPointerException at that build call.
             */
            public Builder addMember(MemberCommandStatus.Builder builderForValue) {
                copyOnWrite();
                this.instance.addMember(builderForValue);
                return this;
            }

            public Builder addMember(int index, MemberCommandStatus.Builder builderForValue) {
                copyOnWrite();
                this.instance.addMember(index, builderForValue);
                return this;
            }

            /**
             * Appends every element of values in iteration order after the existing entries.
             */
            public Builder addAllMember(Iterable<? extends MemberCommandStatus> values) {
                copyOnWrite();
                this.instance.addAllMember(values);
                return this;
            }

            /**
             * Leaves an empty list, so no field 2 entries are written afterwards.
             */
            public Builder clearMember() {
                copyOnWrite();
                this.instance.clearMember();
                return this;
            }

            /**
             * Shifts later entries down by one; for example, removing index 0 from three entries
             * leaves the former entries 1 and 2 at indexes 0 and 1.
             */
            public Builder removeMember(int index) {
                copyOnWrite();
                this.instance.removeMember(index);
                return this;
            }
        }

        /**
         * Private, so instances come only from the DEFAULT_INSTANCE initializer and from
         * dynamicMethod's new-instance branch.
         */
        private CommandStatus() {
        }

        /**
         * The cast always holds, because every list element is a MemberCommandStatus, and that
         * type implements the view interface.
         */
        public MemberCommandStatusOrBuilder getMemberOrBuilder(int index) {
            return (MemberCommandStatusOrBuilder) this.member_.get(index);
        }

        /**
         * Hands out the live list rather than a copy; once the message has been frozen, writes
         * through it are rejected by the list itself.
         */
        public List<? extends MemberCommandStatusOrBuilder> getMemberOrBuilderList() {
            return this.member_;
        }

        /**
         * Zero when the field was absent from parsed input or was cleared.
         */
        @Override
        public long getHostSynckey() {
            return this.hostSynckey_;
        }

        /**
         * Private; in this class it is reached only from Builder.setHostSynckey, after the builder
         * has copied the instance.
         */
        private void setHostSynckey(long value) {
            this.hostSynckey_ = value;
        }

        private void clearHostSynckey() {
            this.hostSynckey_ = 0;
        }

        /**
         * Returns the field itself, so the same list object is seen by both this getter and
         * getMemberOrBuilderList.
         */
        @Override
        public List<MemberCommandStatus> getMemberList() {
            return this.member_;
        }

        @Override
        public int getMemberCount() {
            return this.member_.size();
        }

        @Override
        public MemberCommandStatus getMember(int index) {
            return this.member_.get(index);
        }

        /**
         * The null check comes first so a failing call leaves member_ unchanged; an out-of-range
         * index then fails in set, after the list may already have been copied.
         */
        private void setMember(int index, MemberCommandStatus value) {
            Objects.requireNonNull(value);
            ensureMemberIsMutable();
            this.member_.set(index, value);
        }

        /**
         * No separate null check: a null builder throws NullPointerException at build(), after the
         * list has been made mutable.
         */
        private void setMember(int index, MemberCommandStatus.Builder builderForValue) {
            ensureMemberIsMutable();
            this.member_.set(index, builderForValue.build());
        }

        /**
         * Appends one entry; ensureMemberIsMutable runs first because member_ may still be the
         * shared empty or a frozen list.
         */
        private void addMember(MemberCommandStatus value) {
            Objects.requireNonNull(value);
            ensureMemberIsMutable();
            this.member_.add(value);
        }

        /**
         * Inserts at index, shifting later entries up; index may range from 0 to the current size
         * inclusive.
         */
        private void addMember(int index, MemberCommandStatus value) {
            Objects.requireNonNull(value);
            ensureMemberIsMutable();
            this.member_.add(index, value);
        }

        private void addMember(MemberCommandStatus.Builder builderForValue) {
            ensureMemberIsMutable();
            this.member_.add(builderForValue.build());
        }

        private void addMember(int index, MemberCommandStatus.Builder builderForValue) {
            ensureMemberIsMutable();
            this.member_.add(index, builderForValue.build());
        }

        /**
         * The raw Iterable cast lets the wildcard-typed values go to AbstractMessageLite.addAll,
         * which appends each element to member_ in iteration order.
         */
        private void addAllMember(Iterable<? extends MemberCommandStatus> values) {
            ensureMemberIsMutable();
            AbstractMessageLite.addAll((Iterable) values, this.member_);
        }

        /**
         * Swaps in the shared empty list rather than clearing in place, so a list still referenced
         * by an earlier message is left intact; the next add copies again.
         */
        private void clearMember() {
            this.member_ = GeneratedMessageLite.emptyProtobufList();
        }

        /**
         * Copies first if needed, then removes; an index at or beyond the size throws
         * IndexOutOfBoundsException.
         */
        private void removeMember(int index) {
            ensureMemberIsMutable();
            this.member_.remove(index);
        }

        /**
         * isModifiable is false for the shared empty list and for any list frozen by
         * makeImmutable. For example, after clearMember, an addMember(x) first copies the empty
         * list into a new modifiable one, then adds x, giving a count of 1.
         */
        private void ensureMemberIsMutable() {
            if (!this.member_.isModifiable()) {
                this.member_ = GeneratedMessageLite.mutableCopy(this.member_);
            }
        }

        /**
         * Caches the encoded byte count in memoizedSerializedSize, with -1 meaning not yet
         * computed. For example, hostSynckey 300 costs 1 tag byte plus 2 varint bytes, which is 3.
         * One member whose own size is 2 costs 1 tag byte, 1 length byte and 2 body bytes, which
         * is 4. The total is 7.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // Zero is the default and is left off the wire, so it adds no bytes.
            if (this.hostSynckey_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(1, this.hostSynckey_);
            }
            // Each entry is sized as its own tagged, length-prefixed field 2 occurrence; entries
            // are not packed together.
            for (int i = 0; i < this.member_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(2, this.member_.get(i));
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.hostSynckey_ != 0L) {
                // Written as an unsigned varint, so a negative long takes the full 10 varint bytes
                // after the tag byte.
                output.writeUInt64(1, this.hostSynckey_);
            }
            for (int i = 0; i < this.member_.size(); i++) {
                // Writes tag byte 18, then the member's serialized size as a varint length, then
                // the member's own fields.
                output.writeMessage(2, this.member_.get(i));
            }
        }

        /**
         * Fills a new instance through dynamicMethod's stream branch; malformed bytes surface as
         * InvalidProtocolBufferException rather than the RuntimeException used inside that branch.
         */
        public static CommandStatus parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CommandStatus parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Parses the whole array as one message; an empty array yields a message with every field
         * at its default and no members.
         */
        public static CommandStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CommandStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Reads until the stream ends, so the stream must hold exactly one message; use
         * parseDelimitedFrom for several messages back to back.
         */
        public static CommandStatus parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static CommandStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix, then exactly that many bytes, which lets several messages
         * share one stream; it returns null if the stream is already at its end.
         */
        public static CommandStatus parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static CommandStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads from the current position of an already open coded stream until a zero tag or the
         * stream's end.
         */
        public static CommandStatus parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static CommandStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * The builder's instance is the frozen prototype itself until the first setter triggers
         * copyOnWrite.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Starts from the prototype and merges in the given message, so its nonzero fields are
         * copied and its members are appended to an empty list.
         */
        public static Builder newBuilder(CommandStatus prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Single dispatch point that the GeneratedMessageLite base class calls for per-type work:
         * initialization checks, merging, stream parsing, freezing, new instances, new builders,
         * the default instance, and the parser. Cases that break fall through to the final return
         * of DEFAULT_INSTANCE.
         */
        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            CommandStatus other;
            // The case numbers are ordinals of GeneratedMessageLite.MethodToInvoke, so they must
            // follow that enum's declaration order exactly.
            switch (method.ordinal()) {
                // With no required fields, the check always succeeds; a non-null return signals an
                // initialized message.
                case 0:
                    // is-initialized check
                    return DEFAULT_INSTANCE;
                case 1:
                    // visit
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    other = (CommandStatus) arg1;
                    // Presence is judged by a value other than zero; when merging, a nonzero other
                    // value replaces this one, and a zero other value keeps this one.
                    this.hostSynckey_ = visitor.visitLong(this.hostSynckey_ != 0, this.hostSynckey_, other.hostSynckey_ != 0, other.hostSynckey_);
                    // When merging, the other message's members are appended after this message's
                    // members, so counts of 2 and 3 give 5.
                    this.member_ = visitor.visitList(this.member_, other.member_);
                    // Presence bits are combined only for a real merge, not for other visitor
                    // kinds.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }
                    return this;
                case 2:
                    // merge from stream
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    // Loops once per field occurrence until the input ends or an end-group tag
                    // arrives; a field seen twice overwrites a scalar value and adds another
                    // member entry.
                    while (!done) {
                        try {
                            // A tag packs the field number shifted left by three bits, ORed with
                            // the wire type; readTag returns 0 at the end of input.
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                this.hostSynckey_ = input.readInt64();
                            } else if (tag == 18) {
                                // The list may still be the shared empty one on the first entry,
                                // so it is copied before adding.
                                if (!this.member_.isModifiable()) {
                                    this.member_ = GeneratedMessageLite.mutableCopy(this.member_);
                                }
                                this.member_.add(input.readMessage(MemberCommandStatus.parser(), extensionRegistry));
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // dynamicMethod cannot throw checked exceptions, so the parse error
                            // travels wrapped, carrying the partly filled message as its
                            // unfinished result.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            // Plain read failures are recast as InvalidProtocolBufferException,
                            // with the same text, before being wrapped the same way.
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                case 3:
                    // make immutable
                    this.member_.makeImmutable();
                    return null;
                case 4:
                    // A fresh instance with every field at zero and the shared empty list, used as
                    // the target of a parse.
                    return new CommandStatus();
                case 5:
                    // Builders are only created here and from newBuilder, since the Builder
                    // constructor is private.
                    return new Builder();
                case 6:
                    // default instance for type
                    break;
                // Double-checked creation: the unsynchronized read avoids locking once PARSER
                // exists, and the second read inside the lock stops two threads from each creating
                // one.
                case 7:
                    Parser<CommandStatus> parser = PARSER;
                    if (parser == null) {
                        synchronized (CommandStatus.class) {
                            parser = PARSER;
                            if (parser == null) {
                                // The parser makes each new message from DEFAULT_INSTANCE, so it
                                // depends on the static initializer having run.
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<CommandStatus>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                default:
                    throw new UnsupportedOperationException();
            }
            // Reached by the cases that break; for the default-instance request, this is the
            // answer, and for the stream branch the caller ignores it.
            return DEFAULT_INSTANCE;
        }

        /**
         * Returns the frozen shared instance, whose fields are all zero and whose member list is
         * empty; it is the same object on every call.
         */
        public static CommandStatus getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Goes through getParserForType, which lands in dynamicMethod's parser branch, so all
         * callers share the single PARSER.
         */
        public static Parser<CommandStatus> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * One member's command entry: a user id as field 1 (varint, tag 8) and a command status as
     * field 2 (varint, tag 16). It holds no lists, so freezing has nothing to do, and it is parsed
     * both on its own and as the nested field 2 of CommandStatus.
     */
    public static final class MemberCommandStatus extends GeneratedMessageLite<MemberCommandStatus, MemberCommandStatus.Builder> implements MemberCommandStatusOrBuilder {
        /**
         * Constants are declared out of numeric order; only the numbers, not the declaration
         * order, define the wire layout.
         */
        public static final int COMMAND_STATUS_FIELD_NUMBER = 2;
        /**
         * Frozen by the static block and shared as the start of every builder and parse, and as
         * CommandStatus's parser target for nested entries.
         */
        private static final MemberCommandStatus DEFAULT_INSTANCE = new MemberCommandStatus();
        private static volatile Parser<MemberCommandStatus> PARSER;
        public static final int USER_VID_FIELD_NUMBER = 1;
        /**
         * Held as an int but encoded as an unsigned 32-bit varint, so a negative value costs 5
         * bytes after the tag.
         */
        private int commandStatus_;
        private long userVid_;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Same copy-on-write scheme as the other builders: each setter copies the working instance
         * before writing, and reads go straight to it.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<MemberCommandStatus, Builder> implements MemberCommandStatusOrBuilder {
            private Builder() {
                super(MemberCommandStatus.DEFAULT_INSTANCE);
            }

            @Override
            public long getUserVid() {
                return this.instance.getUserVid();
            }

            /**
             * A value of 0 is equivalent to clearing, because zero is not encoded.
             */
            public Builder setUserVid(long value) {
                copyOnWrite();
                this.instance.setUserVid(value);
                return this;
            }

            public Builder clearUserVid() {
                copyOnWrite();
                this.instance.clearUserVid();
                return this;
            }

            @Override
            public int getCommandStatus() {
                return this.instance.getCommandStatus();
            }

            /**
             * Any int is accepted, including negatives, which still encode and read back to the
             * same int.
             */
            public Builder setCommandStatus(int value) {
                copyOnWrite();
                this.instance.setCommandStatus(value);
                return this;
            }

            public Builder clearCommandStatus() {
                copyOnWrite();
                this.instance.clearCommandStatus();
                return this;
            }
        }

        /**
         * Private; new instances come only from DEFAULT_INSTANCE and the new-instance branch of
         * dynamicMethod.
         */
        private MemberCommandStatus() {
        }

        @Override
        public long getUserVid() {
            return this.userVid_;
        }

        /**
         * Private; called only by the builder after copyOnWrite.
         */
        private void setUserVid(long value) {
            this.userVid_ = value;
        }

        private void clearUserVid() {
            this.userVid_ = 0;
        }

        @Override
        public int getCommandStatus() {
            return this.commandStatus_;
        }

        /**
         * Private; called only by the builder after copyOnWrite.
         */
        private void setCommandStatus(int value) {
            this.commandStatus_ = value;
        }

        private void clearCommandStatus() {
            this.commandStatus_ = 0;
        }

        /**
         * Caches the byte count after the first computation. For example, userVid 5 and
         * commandStatus -1 give 2 bytes for field 1, plus 1 tag byte and 5 varint bytes for field
         * 2, since -1 is sized as unsigned. The total is 8.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.userVid_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(1, this.userVid_);
            }
            // Skipped when zero, which is why an explicit 0 and an absent status parse the same
            // way.
            if (this.commandStatus_ != 0) {
                size += CodedOutputStream.computeUInt32Size(2, this.commandStatus_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.userVid_ != 0L) {
                output.writeUInt64(1, this.userVid_);
            }
            if (this.commandStatus_ != 0) {
                output.writeUInt32(2, this.commandStatus_);
            }
        }

        /**
         * Parses a standalone entry; entries nested in CommandStatus are read instead through
         * parser() from the CommandStatus stream branch.
         */
        public static MemberCommandStatus parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MemberCommandStatus parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MemberCommandStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MemberCommandStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MemberCommandStatus parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MemberCommandStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads one length-prefixed entry, or returns null if the stream is already at its end.
         */
        public static MemberCommandStatus parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MemberCommandStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MemberCommandStatus parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MemberCommandStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * The returned builder shares the frozen prototype until its first setter copies it.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the prototype's nonzero fields onto a fresh builder; zero fields stay zero either
         * way.
         */
        public static Builder newBuilder(MemberCommandStatus prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Per-type dispatch for the base class; the case numbers are MethodToInvoke ordinals, and
         * the break cases return DEFAULT_INSTANCE.
         */
        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            MemberCommandStatus other;
            switch (method.ordinal()) {
                case 0:
                    // is-initialized check
                    return DEFAULT_INSTANCE;
                case 1:
                    // visit
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    other = (MemberCommandStatus) arg1;
                    // When merging, a nonzero userVid in other replaces this one, and a zero value
                    // in other keeps this one.
                    this.userVid_ = visitor.visitLong(this.userVid_ != 0, this.userVid_, other.userVid_ != 0, other.userVid_);
                    // Same rule for commandStatus: only a value other than zero counts as present.
                    this.commandStatus_ = visitor.visitInt(this.commandStatus_ != 0, this.commandStatus_, other.commandStatus_ != 0, other.commandStatus_);
                    return this;
                case 2:
                    // merge from stream
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    // Reads fields until tag 0 or an end-group tag; a repeated field number simply
                    // overwrites the earlier value.
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                // Tag 8 is field 1 as a varint; readInt64 returns the same 64 bits
                                // that writeUInt64 wrote.
                                this.userVid_ = input.readInt64();
                            } else if (tag == 16) {
                                // Tag 16 is field 2 as a varint; readInt32 keeps the low 32 bits,
                                // so a value written as -1 reads back as -1.
                                this.commandStatus_ = input.readInt32();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The checked exception is wrapped, with the partial message attached,
                            // because dynamicMethod declares no checked exceptions.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                // No list or nested message fields, so there is nothing to freeze.
                case 3:
                    // make immutable
                    return null;
                case 4:
                    return new MemberCommandStatus();
                case 5:
                    return new Builder();
                case 6:
                    // default instance for type
                    break;
                // Lazily creates the shared parser under the class lock; the volatile PARSER makes
                // the published instance visible to other threads.
                case 7:
                    Parser<MemberCommandStatus> parser = PARSER;
                    if (parser == null) {
                        synchronized (MemberCommandStatus.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<MemberCommandStatus>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static MemberCommandStatus getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Used by CommandStatus when reading its nested field 2 entries, and by any caller wanting
         * a reusable parser.
         */
        public static Parser<MemberCommandStatus> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * A member's status record: user id as field 1 (tag 8), member synckey as field 2 (tag 16),
     * and member status as field 3 (tag 24), all varints. It follows the same builder, encode and
     * parse paths as the other flat types here.
     */
    public static final class MemberStatus extends GeneratedMessageLite<MemberStatus, MemberStatus.Builder> implements MemberStatusOrBuilder {
        /**
         * Field numbers set the tags checked in dynamicMethod: 3 shifted left by three gives 24,
         * and 2 gives 16.
         */
        public static final int MEMBER_STATUS_FIELD_NUMBER = 3;
        public static final int MEMBER_SYNCKEY_FIELD_NUMBER = 2;
        /**
         * The frozen shared prototype behind newBuilder, parsing and getDefaultInstance.
         */
        private static final MemberStatus DEFAULT_INSTANCE = new MemberStatus();
        private static volatile Parser<MemberStatus> PARSER;
        public static final int USER_VID_FIELD_NUMBER = 1;
        /**
         * Stored as an int and encoded as an unsigned 32-bit varint, so negative values use 5
         * bytes.
         */
        private int memberStatus_;
        private long memberSynckey_;
        private long userVid_;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Builder with a copy-on-write working instance; reads never copy, and the first write
         * after creation or after build does.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<MemberStatus, Builder> implements MemberStatusOrBuilder {
            private Builder() {
                super(MemberStatus.DEFAULT_INSTANCE);
            }

            @Override
            public long getUserVid() {
                return this.instance.getUserVid();
            }

            /**
             * 0 is treated as unset and leaves field 1 off the wire.
             */
            public Builder setUserVid(long value) {
                copyOnWrite();
                this.instance.setUserVid(value);
                return this;
            }

            public Builder clearUserVid() {
                copyOnWrite();
                this.instance.clearUserVid();
                return this;
            }

            @Override
            public long getMemberSynckey() {
                return this.instance.getMemberSynckey();
            }

            /**
             * 0 is treated as unset, like the other numeric fields.
             */
            public Builder setMemberSynckey(long value) {
                copyOnWrite();
                this.instance.setMemberSynckey(value);
                return this;
            }

            public Builder clearMemberSynckey() {
                copyOnWrite();
                this.instance.clearMemberSynckey();
                return this;
            }

            @Override
            public int getMemberStatus() {
                return this.instance.getMemberStatus();
            }

            /**
             * 0 is the default status and is never written.
             */
            public Builder setMemberStatus(int value) {
                copyOnWrite();
                this.instance.setMemberStatus(value);
                return this;
            }

            public Builder clearMemberStatus() {
                copyOnWrite();
                this.instance.clearMemberStatus();
                return this;
            }
        }

        /**
         * Private; instances come from DEFAULT_INSTANCE and dynamicMethod's new-instance branch.
         */
        private MemberStatus() {
        }

        @Override
        public long getUserVid() {
            return this.userVid_;
        }

        /**
         * Private; reached through Builder.setUserVid after the copy.
         */
        private void setUserVid(long value) {
            this.userVid_ = value;
        }

        private void clearUserVid() {
            this.userVid_ = 0;
        }

        @Override
        public long getMemberSynckey() {
            return this.memberSynckey_;
        }

        /**
         * Private; reached through Builder.setMemberSynckey after the copy.
         */
        private void setMemberSynckey(long value) {
            this.memberSynckey_ = value;
        }

        private void clearMemberSynckey() {
            this.memberSynckey_ = 0;
        }

        @Override
        public int getMemberStatus() {
            return this.memberStatus_;
        }

        /**
         * Private; reached through Builder.setMemberStatus after the copy.
         */
        private void setMemberStatus(int value) {
            this.memberStatus_ = value;
        }

        private void clearMemberStatus() {
            this.memberStatus_ = 0;
        }

        /**
         * Caches the total on first call. For example, userVid 1, memberSynckey 0 and memberStatus
         * 2 give 2 bytes for field 1, nothing for field 2, and 2 bytes for field 3, a total of 4.
         * The encoding is 08 01 18 02.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.userVid_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(1, this.userVid_);
            }
            // A zero synckey adds nothing, so both zero and absent read back as 0.
            if (this.memberSynckey_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(2, this.memberSynckey_);
            }
            if (this.memberStatus_ != 0) {
                size += CodedOutputStream.computeUInt32Size(3, this.memberStatus_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.userVid_ != 0L) {
                output.writeUInt64(1, this.userVid_);
            }
            if (this.memberSynckey_ != 0L) {
                output.writeUInt64(2, this.memberSynckey_);
            }
            if (this.memberStatus_ != 0) {
                output.writeUInt32(3, this.memberStatus_);
            }
        }

        /**
         * Parses bytes into a fresh instance through the stream branch of dynamicMethod, surfacing
         * malformed input as InvalidProtocolBufferException.
         */
        public static MemberStatus parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MemberStatus parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MemberStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MemberStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MemberStatus parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MemberStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Length-prefixed read for streams carrying several messages; returns null at a clean end
         * of stream.
         */
        public static MemberStatus parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MemberStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MemberStatus parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MemberStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * The builder starts on the frozen prototype and copies it on the first setter.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Fields of the prototype that are nonzero are copied; the others stay at zero.
         */
        public static Builder newBuilder(MemberStatus prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Base-class dispatch keyed by MethodToInvoke ordinal; the case numbering must follow that
         * enum's order.
         */
        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            MemberStatus other;
            switch (method.ordinal()) {
                case 0:
                    // is-initialized check
                    return DEFAULT_INSTANCE;
                case 1:
                    // visit
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    other = (MemberStatus) arg1;
                    // Merge rule for every scalar here: a value other than zero in other wins, and
                    // zero in other keeps the current value.
                    this.userVid_ = visitor.visitLong(this.userVid_ != 0, this.userVid_, other.userVid_ != 0, other.userVid_);
                    this.memberSynckey_ = visitor.visitLong(this.memberSynckey_ != 0, this.memberSynckey_, other.memberSynckey_ != 0, other.memberSynckey_);
                    this.memberStatus_ = visitor.visitInt(this.memberStatus_ != 0, this.memberStatus_, other.memberStatus_ != 0, other.memberStatus_);
                    return this;
                case 2:
                    // merge from stream
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    // Loops per tag until the end of input or an end-group tag.
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                // Tag 8 is field 1 as a varint, read back bit for bit as a long.
                                this.userVid_ = input.readInt64();
                            } else if (tag == 16) {
                                // Tag 16 is field 2 as a varint.
                                this.memberSynckey_ = input.readInt64();
                            } else if (tag == 24) {
                                // Tag 24 is field 3 as a varint; the low 32 bits become the int
                                // status.
                                this.memberStatus_ = input.readInt32();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wraps the checked parse error, with the partial message attached,
                            // since dynamicMethod declares no checked exceptions.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                // Only scalar fields, so freezing needs no work.
                case 3:
                    // make immutable
                    return null;
                case 4:
                    return new MemberStatus();
                case 5:
                    return new Builder();
                case 6:
                    // default instance for type
                    break;
                // Shared lazily built parser; the second read of PARSER inside the lock keeps
                // creation to one instance.
                case 7:
                    Parser<MemberStatus> parser = PARSER;
                    if (parser == null) {
                        synchronized (MemberStatus.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<MemberStatus>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        /**
         * Always the same frozen instance with all three fields at zero.
         */
        public static MemberStatus getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<MemberStatus> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Record with seq, sender and receiver as varint fields 1 to 3, type as varint field 4, UTF-8
     * text as field 5, and raw bytes as field 6. The text is checked for valid UTF-8 both when set
     * from bytes and when parsed. Zero numbers and empty text or bytes are left off the wire.
     */
    public static final class Message extends GeneratedMessageLite<Message, Message.Builder> implements MessageOrBuilder {
        public static final int CONTENT_FIELD_NUMBER = 6;
        private static final Message DEFAULT_INSTANCE = new Message();
        /**
         * Stays null until dynamicMethod's parser branch builds it; the explicit initializer
         * equals the default.
         */
        private static volatile Parser<Message> PARSER = null;
        public static final int RECEIVER_FIELD_NUMBER = 3;
        public static final int SENDER_FIELD_NUMBER = 2;
        public static final int SEQ_FIELD_NUMBER = 1;
        public static final int TYPE_FIELD_NUMBER = 4;
        public static final int VALUE_FIELD_NUMBER = 5;
        /**
         * Starts as ByteString.EMPTY and can never become null, because setContent rejects null.
         */
        private ByteString content_ = ByteString.EMPTY;
        private long receiver_;
        private long sender_;
        private long seq_;
        private int type_;
        /**
         * Kept as a decoded String; setValue and setValueBytes both reject null, so the field is
         * never null.
         */
        private String value_ = "";

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        @Override
        public long getSeq() {
            return this.seq_;
        }

        private void setSeq(long value) {
            this.seq_ = value;
        }

        private void clearSeq() {
            this.seq_ = 0;
        }

        @Override
        public long getSender() {
            return this.sender_;
        }

        private void setSender(long value) {
            this.sender_ = value;
        }

        private void clearSender() {
            this.sender_ = 0;
        }

        @Override
        public long getReceiver() {
            return this.receiver_;
        }

        private void setReceiver(long value) {
            this.receiver_ = value;
        }

        private void clearReceiver() {
            this.receiver_ = 0;
        }

        @Override
        public int getType() {
            return this.type_;
        }

        private void setType(int value) {
            this.type_ = value;
        }

        private void clearType() {
            this.type_ = 0;
        }

        /**
         * Returns the stored String directly; no decoding happens on read.
         */
        @Override
        public String getValue() {
            return this.value_;
        }

        @Override
        public ByteString getValueBytes() {
            // Encodes value_ again on every call, producing a new ByteString each time.
            return ByteString.copyFromUtf8(this.value_);
        }

        /**
         * A null value throws NullPointerException before assignment, leaving the field unchanged.
         */
        private void setValue(String value) {
            Objects.requireNonNull(value);
            this.value_ = value;
        }

        private void clearValue() {
            // Takes the default instance's value, the same one a newly built Message starts with.
            this.value_ = getDefaultInstance().getValue();
        }

        /**
         * Rejects null, then byte sequences that are not valid UTF-8 (with
         * IllegalArgumentException), before decoding; the text is stored in the same String form
         * that setValue uses.
         */
        private void setValueBytes(ByteString value) {
            Objects.requireNonNull(value);
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.value_ = value.toStringUtf8();
        }

        @Override
        public ByteString getContent() {
            return this.content_;
        }

        /**
         * ByteString cannot be changed, so later use of the caller's reference cannot alter this
         * field.
         */
        private void setContent(ByteString value) {
            Objects.requireNonNull(value);
            this.content_ = value;
        }

        /**
         * Reverts to the default instance's content, so field 6 is skipped by getSerializedSize
         * and writeTo.
         */
        private void clearContent() {
            this.content_ = getDefaultInstance().getContent();
        }

        /**
         * Caches the byte count. For example, seq 1 costs 2 bytes, and value "ab" costs 1 tag
         * byte, 1 length byte and 2 text bytes, which is 4, for a total of 6. Any other fields
         * left at zero or empty add nothing.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.seq_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(1, this.seq_);
            }
            if (this.sender_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(2, this.sender_);
            }
            if (this.receiver_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(3, this.receiver_);
            }
            if (this.type_ != 0) {
                // Sized as unsigned 32-bit, so a negative type costs 1 tag byte plus 5 varint
                // bytes.
                size += CodedOutputStream.computeUInt32Size(4, this.type_);
            }
            if (!this.value_.isEmpty()) {
                // computeStringSize counts UTF-8 bytes, not characters, so "é" counts as two body
                // bytes plus the tag and length bytes.
                size += CodedOutputStream.computeStringSize(5, getValue());
            }
            if (!this.content_.isEmpty()) {
                // Counts the tag byte, the varint length and the raw bytes; empty content is
                // skipped entirely.
                size += CodedOutputStream.computeBytesSize(6, this.content_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.seq_ != 0L) {
                output.writeUInt64(1, this.seq_);
            }
            if (this.sender_ != 0L) {
                output.writeUInt64(2, this.sender_);
            }
            if (this.receiver_ != 0L) {
                output.writeUInt64(3, this.receiver_);
            }
            if (this.type_ != 0) {
                output.writeUInt32(4, this.type_);
            }
            if (!this.value_.isEmpty()) {
                // writeString emits tag 42, then the UTF-8 byte length, then the bytes.
                output.writeString(5, getValue());
            }
            if (!this.content_.isEmpty()) {
                // writeBytes emits tag 50, then the length, then the raw content bytes.
                output.writeBytes(6, this.content_);
            }
        }

        /**
         * Parses into a fresh instance; invalid UTF-8 in field 5 makes the parse fail with
         * InvalidProtocolBufferException.
         */
        public static Message parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Message parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Message parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Message parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Message parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Message parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads one length-prefixed Message and returns null if the stream is already at its end.
         */
        public static Message parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Message parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Message parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Message parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Returns a builder whose working instance is the frozen prototype until the first setter
         * copies it.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Merges the prototype's nonzero numbers and non-empty text and content onto a fresh
         * builder.
         */
        public static Builder newBuilder(Message prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Copy-on-write builder: each setter copies the working instance before the private setter
         * runs, and getters read it directly.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Message, Builder> implements MessageOrBuilder {
            private Builder() {
                super(Message.DEFAULT_INSTANCE);
            }

            @Override
            public long getSeq() {
                return this.instance.getSeq();
            }

            public Builder setSeq(long value) {
                copyOnWrite();
                this.instance.setSeq(value);
                return this;
            }

            public Builder clearSeq() {
                copyOnWrite();
                this.instance.clearSeq();
                return this;
            }

            @Override
            public long getSender() {
                return this.instance.getSender();
            }

            public Builder setSender(long value) {
                copyOnWrite();
                this.instance.setSender(value);
                return this;
            }

            public Builder clearSender() {
                copyOnWrite();
                this.instance.clearSender();
                return this;
            }

            @Override
            public long getReceiver() {
                return this.instance.getReceiver();
            }

            public Builder setReceiver(long value) {
                copyOnWrite();
                this.instance.setReceiver(value);
                return this;
            }

            public Builder clearReceiver() {
                copyOnWrite();
                this.instance.clearReceiver();
                return this;
            }

            @Override
            public int getType() {
                return this.instance.getType();
            }

            public Builder setType(int value) {
                copyOnWrite();
                this.instance.setType(value);
                return this;
            }

            public Builder clearType() {
                copyOnWrite();
                this.instance.clearType();
                return this;
            }

            @Override
            public String getValue() {
                return this.instance.getValue();
            }

            @Override
            public ByteString getValueBytes() {
                return this.instance.getValueBytes();
            }

            /**
             * A null argument throws NullPointerException from the instance setter, after
             * copyOnWrite has already run.
             */
            public Builder setValue(String value) {
                copyOnWrite();
                this.instance.setValue(value);
                return this;
            }

            /**
             * Resets the text to the default instance's value, which leaves field 5 off the wire.
             */
            public Builder clearValue() {
                copyOnWrite();
                this.instance.clearValue();
                return this;
            }

            /**
             * Fails with IllegalArgumentException on bytes that are not valid UTF-8, so only
             * decodable text is ever stored.
             */
            public Builder setValueBytes(ByteString value) {
                copyOnWrite();
                this.instance.setValueBytes(value);
                return this;
            }

            @Override
            public ByteString getContent() {
                return this.instance.getContent();
            }

            /**
             * Stores any byte sequence; null throws NullPointerException.
             */
            public Builder setContent(ByteString value) {
                copyOnWrite();
                this.instance.setContent(value);
                return this;
            }

            public Builder clearContent() {
                copyOnWrite();
                this.instance.clearContent();
                return this;
            }
        }

        /**
         * Private; instances come from DEFAULT_INSTANCE and from dynamicMethod's new-instance
         * branch.
         */
        private Message() {
        }

        /**
         * Base-class dispatch indexed by MethodToInvoke ordinal; the cases that break return
         * DEFAULT_INSTANCE.
         */
        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            Message other;
            switch (method.ordinal()) {
                case 0:
                    // is-initialized check
                    return DEFAULT_INSTANCE;
                case 1:
                    // visit
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    other = (Message) arg1;
                    // For the numeric fields, a value other than zero in other replaces this value
                    // during a merge, and zero keeps it.
                    this.seq_ = visitor.visitLong(this.seq_ != 0, this.seq_, other.seq_ != 0, other.seq_);
                    this.sender_ = visitor.visitLong(this.sender_ != 0, this.sender_, other.sender_ != 0, other.sender_);
                    this.receiver_ = visitor.visitLong(this.receiver_ != 0, this.receiver_, other.receiver_ != 0, other.receiver_);
                    this.type_ = visitor.visitInt(this.type_ != 0, this.type_, other.type_ != 0, other.type_);
                    // Text presence is judged by isEmpty, so non-empty text in other overwrites,
                    // and empty text in other keeps the current value.
                    this.value_ = visitor.visitString(!this.value_.isEmpty(), this.value_, !other.value_.isEmpty(), other.value_);
                    // Content presence is judged here by identity with ByteString.EMPTY, not by
                    // isEmpty.
                    this.content_ = visitor.visitByteString(this.content_ != ByteString.EMPTY, this.content_, other.content_ != ByteString.EMPTY, other.content_);
                    return this;
                case 2:
                    // merge from stream
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    // Reads tags until tag 0 or an end-group tag; each recognised tag overwrites
                    // its field.
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                // Tag 8 is field 1 as a varint, decoded to the same long bits that
                                // writeUInt64 wrote.
                                this.seq_ = input.readInt64();
                            } else if (tag == 16) {
                                this.sender_ = input.readInt64();
                            } else if (tag == 24) {
                                // Tag 24 is field 3 as a varint.
                                this.receiver_ = input.readInt64();
                            } else if (tag == 32) {
                                // Tag 32 is field 4 (4 shifted left by three) as a varint; the low
                                // 32 bits become the type.
                                this.type_ = input.readInt32();
                            } else if (tag == 42) {
                                // Tag 42 is field 5 (5 shifted left by three, OR 2) as
                                // length-delimited; readStringRequireUtf8 throws
                                // InvalidProtocolBufferException on bad UTF-8, which the catch
                                // below wraps.
                                this.value_ = input.readStringRequireUtf8();
                            } else if (tag == 50) {
                                // Tag 50 is field 6 (6 shifted left by three, OR 2) as
                                // length-delimited, read as raw bytes without any check.
                                this.content_ = input.readBytes();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wraps the parse error, with the partial Message attached, because
                            // dynamicMethod cannot declare checked exceptions.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                // String and ByteString fields cannot be changed, so nothing needs freezing.
                case 3:
                    // make immutable
                    return null;
                case 4:
                    return new Message();
                case 5:
                    return new Builder();
                case 6:
                    // default instance for type
                    break;
                // The shared parser is built once under the class lock and then read without
                // locking through the volatile field.
                case 7:
                    Parser<Message> parser = PARSER;
                    if (parser == null) {
                        synchronized (Message.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<Message>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        /**
         * The frozen instance, with zero numbers and empty text and content.
         */
        public static Message getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Message> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Room snapshot with a room synckey as field 1 (tag 8), a room status as field 2 (tag 16), and
     * a recorded duration as field 3 (tag 24), all varints. It uses the same builder, encode and
     * parse paths as the other flat types here.
     */
    public static final class RoomStatus extends GeneratedMessageLite<RoomStatus, RoomStatus.Builder> implements RoomStatusOrBuilder {
        /**
         * Frozen shared prototype behind every builder, every parse and getDefaultInstance.
         */
        private static final RoomStatus DEFAULT_INSTANCE = new RoomStatus();
        public static final int RECORD_DURATION_FIELD_NUMBER = 3;
        private static volatile Parser<RoomStatus> PARSER = null;
        public static final int ROOM_STATUS_FIELD_NUMBER = 2;
        public static final int ROOM_SYNCKEY_FIELD_NUMBER = 1;
        /**
         * Stored as a long and encoded as an unsigned varint, so larger durations take more bytes
         * (for example, 150 takes two).
         */
        private long recordDuration_;
        private int roomStatus_;
        private long roomSynckey_;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Builder whose setters copy the working instance before each write; getters read it
         * directly.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<RoomStatus, Builder> implements RoomStatusOrBuilder {
            private Builder() {
                super(RoomStatus.DEFAULT_INSTANCE);
            }

            @Override
            public long getRoomSynckey() {
                return this.instance.getRoomSynckey();
            }

            /**
             * 0 counts as unset and is not encoded.
             */
            public Builder setRoomSynckey(long value) {
                copyOnWrite();
                this.instance.setRoomSynckey(value);
                return this;
            }

            public Builder clearRoomSynckey() {
                copyOnWrite();
                this.instance.clearRoomSynckey();
                return this;
            }

            @Override
            public int getRoomStatus() {
                return this.instance.getRoomStatus();
            }

            /**
             * A negative status is accepted and encoded as a 5-byte unsigned varint.
             */
            public Builder setRoomStatus(int value) {
                copyOnWrite();
                this.instance.setRoomStatus(value);
                return this;
            }

            public Builder clearRoomStatus() {
                copyOnWrite();
                this.instance.clearRoomStatus();
                return this;
            }

            @Override
            public long getRecordDuration() {
                return this.instance.getRecordDuration();
            }

            /**
             * Any long is accepted; a negative one encodes as 10 varint bytes and reads back
             * unchanged.
             */
            public Builder setRecordDuration(long value) {
                copyOnWrite();
                this.instance.setRecordDuration(value);
                return this;
            }

            public Builder clearRecordDuration() {
                copyOnWrite();
                this.instance.clearRecordDuration();
                return this;
            }
        }

        /**
         * Private; instances come from DEFAULT_INSTANCE and dynamicMethod's new-instance branch.
         */
        private RoomStatus() {
        }

        @Override
        public long getRoomSynckey() {
            return this.roomSynckey_;
        }

        /**
         * Private; reached only through the builder after copyOnWrite.
         */
        private void setRoomSynckey(long value) {
            this.roomSynckey_ = value;
        }

        private void clearRoomSynckey() {
            this.roomSynckey_ = 0;
        }

        @Override
        public int getRoomStatus() {
            return this.roomStatus_;
        }

        private void setRoomStatus(int value) {
            this.roomStatus_ = value;
        }

        private void clearRoomStatus() {
            this.roomStatus_ = 0;
        }

        @Override
        public long getRecordDuration() {
            return this.recordDuration_;
        }

        /**
         * Private; reached only through the builder after copyOnWrite.
         */
        private void setRecordDuration(long value) {
            this.recordDuration_ = value;
        }

        private void clearRecordDuration() {
            this.recordDuration_ = 0;
        }

        /**
         * Caches the byte count. For example, roomSynckey 1 gives 2 bytes, roomStatus 0 gives
         * none, and recordDuration 150 gives 1 tag byte plus 2 varint bytes, for a total of 5.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.roomSynckey_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(1, this.roomSynckey_);
            }
            if (this.roomStatus_ != 0) {
                size += CodedOutputStream.computeUInt32Size(2, this.roomStatus_);
            }
            if (this.recordDuration_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(3, this.recordDuration_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.roomSynckey_ != 0L) {
                output.writeUInt64(1, this.roomSynckey_);
            }
            if (this.roomStatus_ != 0) {
                output.writeUInt32(2, this.roomStatus_);
            }
            if (this.recordDuration_ != 0L) {
                output.writeUInt64(3, this.recordDuration_);
            }
        }

        /**
         * Parses into a fresh instance through dynamicMethod's stream branch; malformed input
         * throws InvalidProtocolBufferException.
         */
        public static RoomStatus parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RoomStatus parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RoomStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RoomStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RoomStatus parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RoomStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads one length-prefixed RoomStatus, or returns null at a clean end of stream.
         */
        public static RoomStatus parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RoomStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RoomStatus parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RoomStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * The builder starts on the frozen prototype and copies it when the first setter runs.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the prototype's nonzero fields onto a fresh builder.
         */
        public static Builder newBuilder(RoomStatus prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Base-class dispatch keyed by MethodToInvoke ordinal, with the same case layout as the
         * other types.
         */
        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            RoomStatus other;
            switch (method.ordinal()) {
                case 0:
                    // is-initialized check
                    return DEFAULT_INSTANCE;
                case 1:
                    // visit
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    other = (RoomStatus) arg1;
                    // Merge keeps this value when other's value is zero, and takes other's value
                    // otherwise; the same holds for the two fields below.
                    this.roomSynckey_ = visitor.visitLong(this.roomSynckey_ != 0, this.roomSynckey_, other.roomSynckey_ != 0, other.roomSynckey_);
                    this.roomStatus_ = visitor.visitInt(this.roomStatus_ != 0, this.roomStatus_, other.roomStatus_ != 0, other.roomStatus_);
                    this.recordDuration_ = visitor.visitLong(this.recordDuration_ != 0, this.recordDuration_, other.recordDuration_ != 0, other.recordDuration_);
                    return this;
                case 2:
                    // merge from stream
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    // Reads one field per pass until tag 0 or an end-group tag.
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                // Tag 8 is field 1 as a varint.
                                this.roomSynckey_ = input.readInt64();
                            } else if (tag == 16) {
                                // Tag 16 is field 2 as a varint, truncated to its low 32 bits.
                                this.roomStatus_ = input.readInt32();
                            } else if (tag == 24) {
                                // Tag 24 is field 3 as a varint, read back as the same long that
                                // writeUInt64 wrote.
                                this.recordDuration_ = input.readInt64();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wrapped with the partial message attached, since dynamicMethod
                            // declares no checked exceptions.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                // Only scalar fields, so there is nothing to freeze.
                case 3:
                    // make immutable
                    return null;
                case 4:
                    return new RoomStatus();
                case 5:
                    return new Builder();
                case 6:
                    // default instance for type
                    break;
                // Builds the shared parser once; threads that arrive later read the volatile
                // PARSER without locking.
                case 7:
                    Parser<RoomStatus> parser = PARSER;
                    if (parser == null) {
                        synchronized (RoomStatus.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<RoomStatus>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        /**
         * The same frozen instance on every call, with all three fields at zero.
         */
        public static RoomStatus getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Returns the single shared parser through getParserForType, which reaches dynamicMethod's
         * parser branch.
         */
        public static Parser<RoomStatus> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
