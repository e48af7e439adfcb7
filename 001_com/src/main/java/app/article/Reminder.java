/*
 * Carries one reminder as a protobuf-lite message: an ArticleHeader sub-message, a repeat count,
 * two UTF-8 strings and two int64 times. Its Builder wraps an instance, exposes getters over it
 * and makes a private copy before each setter writes. The runtime drives parsing, merging and
 * parser creation through dynamicMethod. getSerializedSize and writeTo encode the same fields, and
 * all three treat a zero, empty or null field as absent. Parsing accepts fields in any order, and
 * a scalar that appears twice keeps its last value.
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

public final class Reminder extends GeneratedMessageLite<Reminder, Reminder.Builder> implements MessageLiteOrBuilder {
   /**
    * Frozen, shared empty message; every Builder starts from it, and dynamicMethod returns it for
    * default requests.
    */
   public static final Reminder defaultInstance = new Reminder();
   public ArticleHeader event;
   public int repeatCount;
   public String label = "";
   public long createdAt;
   public long updatedAt;
   public String color = "";
   /**
    * Created lazily in dynamicMethod; volatile makes the double-checked lock publish a fully
    * constructed parser.
    */
   public static volatile Parser<Reminder> parser;

   static {
      defaultInstance.makeImmutable();
   }

   public static Reminder getDefaultInstance() {
      return defaultInstance;
   }

   public static final class Builder extends GeneratedMessageLite.Builder<Reminder, Reminder.Builder> implements MessageLiteOrBuilder {
      public Builder() {
         super(Reminder.defaultInstance);
      }

      /**
       * The marker is ignored; dynamicMethod passes null to reach this overload.
       */
      public Builder(ReminderMarker marker) {
         super(Reminder.defaultInstance);
      }

      /**
       * Getters read the wrapped instance directly, so they see every earlier setter call without
       * building.
       */
      public ArticleHeader getEvent() {
         return instance.event;
      }

      public Builder setEvent(ArticleHeader value) {
         // Copying first keeps the default instance, and any message already built from this
         // builder, unchanged.
         copyOnWrite();
         instance.event = value;
         return this;
      }

      public int getRepeatCount() {
         return instance.repeatCount;
      }

      public Builder setRepeatCount(int value) {
         copyOnWrite();
         instance.repeatCount = value;
         return this;
      }

      public String getLabel() {
         return instance.label;
      }

      public Builder setLabel(String value) {
         copyOnWrite();
         instance.label = value;
         return this;
      }

      public long getCreatedAt() {
         return instance.createdAt;
      }

      public Builder setCreatedAt(long value) {
         copyOnWrite();
         instance.createdAt = value;
         return this;
      }

      public long getUpdatedAt() {
         return instance.updatedAt;
      }

      public Builder setUpdatedAt(long value) {
         copyOnWrite();
         instance.updatedAt = value;
         return this;
      }

      public String getColor() {
         return instance.color;
      }

      public Builder setColor(String value) {
         copyOnWrite();
         instance.color = value;
         return this;
      }
   }

   @Override
   public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
      switch(methodToInvoke.ordinal()) {
      case 0:
         // is initialized
         return defaultInstance;
      case 1:
         // visit: merge the other message's set fields
         GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor)arg0;
         Reminder other = (Reminder)arg1;
         // visitMessage combines the two ArticleHeader values rather than choosing one.
         this.event = visitor.visitMessage(this.event, other.event);
         // With the merge visitor, a field takes the other message's value only when that value is
         // set, meaning non-zero or non-empty. For example, repeatCount 3 merged with
         // other.repeatCount 0 stays 3, while other.repeatCount 5 gives 5.
         this.repeatCount = visitor.visitInt(this.repeatCount != 0, this.repeatCount, other.repeatCount != 0, other.repeatCount);
         this.label = visitor.visitString(!this.label.isEmpty(), this.label, !other.label.isEmpty(), other.label);
         this.createdAt = visitor.visitLong(this.createdAt != 0L, this.createdAt, other.createdAt != 0L, other.createdAt);
         this.updatedAt = visitor.visitLong(this.updatedAt != 0L, this.updatedAt, other.updatedAt != 0L, other.updatedAt);
         this.color = visitor.visitString(!this.color.isEmpty(), this.color, !other.color.isEmpty(), other.color);
         return this;
      case 2:
         // merge from stream
         CodedInputStream input = (CodedInputStream)arg0;
         ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite)arg1;
         boolean done = false;

         while(!done) {
            int tag = 0;

            try {
               tag = input.readTag();
               switch(tag) {
               case 0:
                  done = true;
                  break;
               case 10:
                  ArticleHeader.Builder subBuilder = null;
                  if(this.event != null) {
                     subBuilder = this.event.toBuilder();
                  }

                  this.event = input.readMessage(ArticleHeader.parser(), extensionRegistry);
                  if(subBuilder != null) {
                     subBuilder.mergeFrom(this.event);
                     this.event = subBuilder.buildPartial();
                  }
                  break;
               // Tag 16 is field 2 (2 << 3) as a varint; tag 26 below is field 3 (3 << 3 | 2) as
               // length-delimited.
               case 16:
                  this.repeatCount = input.readInt32();
                  break;
               case 26:
                  this.label = input.readStringRequireUtf8();
                  break;
               case 32:
                  this.createdAt = input.readInt64();
                  break;
               case 40:
                  this.updatedAt = input.readInt64();
                  break;
               case 50:
                  this.color = input.readStringRequireUtf8();
                  break;
               default:
                  if(!input.skipField(tag)) {
                     done = true;
                  }
               }
            } catch (InvalidProtocolBufferException e) {
               // dynamicMethod declares no checked exception, so the parse error travels wrapped
               // in a RuntimeException with the partly read message attached.
               throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (IOException e) {
               // Other I/O failures are converted to the protobuf exception type first, so callers
               // see one kind of error.
               throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
            }
         }
         break;
      case 3:
         // make immutable
         return null;
      case 4:
         return new Reminder();
      case 5:
         return new Reminder.Builder(null);
      case 6:
         // get default instance
         break;
      case 7:
         // Double-checked locking: the lock is taken only while parser is still null, so at most
         // one parser is created.
         if(parser == null) {
            synchronized(Reminder.class) {
               if(parser == null) {
                  parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
               }
            }
         }

         return parser;
      default:
         throw new UnsupportedOperationException();
      }

      // A stream merge and a default-instance request both break out of the switch and return the
      // default here.
      return defaultInstance;
   }

   @Override
   public int getSerializedSize() {
      // -1 marks the size as not yet computed; afterwards the cached total is returned without
      // re-walking the fields.
      int size = this.memoizedSerializedSize;
      if(size != -1) {
         return size;
      } else {
         size = 0;
         if(this.event != null) {
            size += CodedOutputStream.computeMessageSize(1, this.event);
         }

         if(this.repeatCount != 0) {
            size += CodedOutputStream.computeInt32Size(2, this.repeatCount);
         }

         if(!this.label.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, this.label);
         }

         if(this.createdAt != 0L) {
            // Negative times are sign-extended to ten varint bytes, so createdAt -1 costs 11 bytes
            // including its tag.
            size += CodedOutputStream.computeInt64Size(4, this.createdAt);
         }

         if(this.updatedAt != 0L) {
            size += CodedOutputStream.computeInt64Size(5, this.updatedAt);
         }

         if(!this.color.isEmpty()) {
            size += CodedOutputStream.computeStringSize(6, this.color);
         }

         this.memoizedSerializedSize = size;
         return size;
      }
   }

   @Override
   public void writeTo(CodedOutputStream output) throws IOException {
      if(this.event != null) {
         output.writeMessage(1, this.event);
      }

      if(this.repeatCount != 0) {
         output.writeInt32(2, this.repeatCount);
      }

      if(!this.label.isEmpty()) {
         output.writeString(3, this.label);
      }

      if(this.createdAt != 0L) {
         // writeUInt64 produces the same varint as an int64 write for any long, matching readInt64
         // and computeInt64Size.
         output.writeUInt64(4, this.createdAt);
      }

      if(this.updatedAt != 0L) {
         output.writeUInt64(5, this.updatedAt);
      }

      if(!this.color.isEmpty()) {
         output.writeString(6, this.color);
      }

   }
}
