/*
 * Holds one assignment record as a protobuf-lite message: an ArticleHeader sub-message, two UTF-8
 * strings, two int32 hours and an int64 timestamp. Builder setters change a private copy of the
 * message. dynamicMethod serves the runtime's parse, merge, builder and parser requests.
 * getSerializedSize and writeTo emit the fields in field-number order. A field equal to zero, an
 * empty string or null counts as absent: it is not written and does not overwrite a set value in a
 * merge.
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

public final class Assignment extends GeneratedMessageLite<Assignment, Assignment.Builder> implements MessageLiteOrBuilder {
   /**
    * Shared empty message that every Builder starts from and that dynamicMethod returns for
    * default requests; the static block below freezes it.
    */
   public static final Assignment defaultInstance = new Assignment();
   public ArticleHeader event;
   public String note = "";
   public int startHour;
   public int endHour;
   public long timestamp;
   public String author = "";
   public static volatile Parser<Assignment> parser;

   static {
      defaultInstance.makeImmutable();
   }

   public static Assignment getDefaultInstance() {
       return defaultInstance;
   }

   public static final class Builder extends GeneratedMessageLite.Builder<Assignment, Assignment.Builder> implements MessageLiteOrBuilder {
      public Builder() {
         super(Assignment.defaultInstance);
      }

      public Builder(ReservedMarker marker) {
         super(Assignment.defaultInstance);
      }

       public Builder setEvent(ArticleHeader value) {
           // copyOnWrite must come before the write, so that a builder still pointing at the
           // default instance or at an already built message gets its own copy first; the other
           // setters follow the same rule.
           copyOnWrite();
           instance.event = value;
           return this;
       }

       public Builder setNote(String value) {
           copyOnWrite();
           instance.note = value;
           return this;
       }

       public Builder setStartHour(int value) {
           copyOnWrite();
           instance.startHour = value;
           return this;
       }

       public Builder setEndHour(int value) {
           copyOnWrite();
           instance.endHour = value;
           return this;
       }

       public Builder setTimestamp(long value) {
           copyOnWrite();
           instance.timestamp = value;
           return this;
       }

       public Builder setAuthor(String value) {
           copyOnWrite();
           instance.author = value;
           return this;
       }
   }

   @Override
   public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
      switch(methodToInvoke.ordinal()) {
      // Any non-null result reports the message as initialized, and no field is checked.
      case 0:
         // is initialized
         return defaultInstance;
      case 1:
         // visit: merge the other message's set fields
         GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor)arg0;
         Assignment other = (Assignment)arg1;
         this.event = visitor.visitMessage(this.event, other.event);
         this.note = visitor.visitString(!this.note.isEmpty(), this.note, !other.note.isEmpty(), other.note);
         this.startHour = visitor.visitInt(this.startHour != 0, this.startHour, other.startHour != 0, other.startHour);
         this.endHour = visitor.visitInt(this.endHour != 0, this.endHour, other.endHour != 0, other.endHour);
         this.timestamp = visitor.visitLong(this.timestamp != 0L, this.timestamp, other.timestamp != 0L, other.timestamp);
         this.author = visitor.visitString(!this.author.isEmpty(), this.author, !other.author.isEmpty(), other.author);
         return this;
      case 2:
         // merge from stream
         CodedInputStream input = (CodedInputStream)arg0;
         ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite)arg1;
         boolean done = false;

         // Reads one tag per pass until readTag returns 0 at end of input or skipField reports an
         // end-group tag; each tag is the field number shifted left three bits, plus the wire
         // type.
         while(!done) {
            int tag = 0;

            try {
               tag = input.readTag();
               switch(tag) {
               case 0:
                  done = true;
                  break;
               // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), which is length-delimited. If
               // event already holds a value, the newly read message is merged over a builder of
               // the old one, so two occurrences of field 1 combine instead of the second
               // replacing the first.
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
               // Tag 18 is field 2, length-delimited; readStringRequireUtf8 rejects bytes that are
               // not valid UTF-8.
               case 18:
                  this.note = input.readStringRequireUtf8();
                  break;
               // Tags 24, 32 and 40 are fields 3, 4 and 5 encoded as varints (wire type 0).
               case 24:
                  this.startHour = input.readInt32();
                  break;
               case 32:
                  this.endHour = input.readInt32();
                  break;
               case 40:
                  this.timestamp = input.readInt64();
                  break;
               case 50:
                  this.author = input.readStringRequireUtf8();
                  break;
               default:
                  if(!input.skipField(tag)) {
                     done = true;
                  }
               }
            } catch (InvalidProtocolBufferException e) {
               throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (IOException e) {
               throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
            }
         }
         break;
      case 3:
         // make immutable
         return null;
      case 4:
         return new Assignment();
      case 5:
         return new Assignment.Builder(null);
      case 6:
         // get default instance
         break;
      case 7:
         if(parser == null) {
            synchronized(Assignment.class) {
               if(parser == null) {
                  parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
               }
            }
         }

         return parser;
      default:
         throw new UnsupportedOperationException();
      }

      return defaultInstance;
   }

   @Override
   public int getSerializedSize() {
      // memoizedSerializedSize is -1 until the size is computed; after the first call the cached
      // total is returned without walking the fields again.
      int size = this.memoizedSerializedSize;
      if(size != -1) {
         return size;
      } else {
         size = 0;
         if(this.event != null) {
            size += CodedOutputStream.computeMessageSize(1, this.event);
         }

         if(!this.note.isEmpty()) {
            // For note "hi" this adds 4 bytes: one tag byte, one length byte and two UTF-8 bytes.
            size += CodedOutputStream.computeStringSize(2, this.note);
         }

         if(this.startHour != 0) {
            // A negative hour is sign-extended to a 10-byte varint, so startHour -1 adds 11 bytes
            // including its tag.
            size += CodedOutputStream.computeInt32Size(3, this.startHour);
         }

         if(this.endHour != 0) {
            size += CodedOutputStream.computeInt32Size(4, this.endHour);
         }

         if(this.timestamp != 0L) {
            size += CodedOutputStream.computeInt64Size(5, this.timestamp);
         }

         if(!this.author.isEmpty()) {
            size += CodedOutputStream.computeStringSize(6, this.author);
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

      if(!this.note.isEmpty()) {
         output.writeString(2, this.note);
      }

      if(this.startHour != 0) {
         output.writeInt32(3, this.startHour);
      }

      if(this.endHour != 0) {
         output.writeInt32(4, this.endHour);
      }

      if(this.timestamp != 0L) {
         // writeUInt64 emits the same varint bytes as an int64 write for any long, so it matches
         // readInt64 on parsing and computeInt64Size above.
         output.writeUInt64(5, this.timestamp);
      }

      if(!this.author.isEmpty()) {
         output.writeString(6, this.author);
      }

   }
}
