/*
 * Encodes one schedule entry as a protobuf-lite message: an ArticleHeader time range, start and
 * end times as int64, and four UTF-8 strings. A Builder makes a private copy of its instance
 * before each setter writes. The runtime calls dynamicMethod to parse, merge, build or fetch the
 * parser, and getSerializedSize and writeTo encode fields 1 through 7 in order. Presence is
 * inferred from the value, so a zero time, empty string or null time range is never written and
 * does not overwrite another value in a merge.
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

public final class ScheduleEntry extends GeneratedMessageLite<ScheduleEntry, ScheduleEntry.Builder> implements MessageLiteOrBuilder {
   /**
    * Immutable empty message, frozen in the static block and used as every Builder's starting
    * point.
    */
   public static final ScheduleEntry defaultInstance = new ScheduleEntry();
   public ArticleHeader timeRange;
   public long startTime;
   public String title = "";
   public String description = "";
   public String location = "";
   public String owner = "";
   public long endTime;
   /**
    * Volatile, so that other threads see the parser built under the class lock in dynamicMethod
    * fully formed.
    */
   public static volatile Parser<ScheduleEntry> parser;

   static {
      defaultInstance.makeImmutable();
   }

   public static ScheduleEntry getDefaultInstance() {
       return defaultInstance;
   }

   public static final class Builder extends GeneratedMessageLite.Builder<ScheduleEntry, ScheduleEntry.Builder> implements MessageLiteOrBuilder {
      public Builder() {
         super(ScheduleEntry.defaultInstance);
      }

      /**
       * Behaves like the no-argument constructor; the marker value is never read.
       */
      public Builder(ScheduleEntryMarker marker) {
         super(ScheduleEntry.defaultInstance);
      }

       public Builder setTimeRange(ArticleHeader value) {
           // copyOnWrite gives the builder its own instance before the write, leaving the default
           // and any previously built entries untouched.
           copyOnWrite();
           instance.timeRange = value;
           return this;
       }

       public Builder setStartTime(long value) {
           copyOnWrite();
           instance.startTime = value;
           return this;
       }

       public Builder setTitle(String value) {
           copyOnWrite();
           instance.title = value;
           return this;
       }

       public Builder setDescription(String value) {
           copyOnWrite();
           instance.description = value;
           return this;
       }

       public Builder setLocation(String value) {
           copyOnWrite();
           instance.location = value;
           return this;
       }

       public Builder setOwner(String value) {
           copyOnWrite();
           instance.owner = value;
           return this;
       }

       public Builder setEndTime(long value) {
           copyOnWrite();
           instance.endTime = value;
           return this;
       }
   }

   @Override
   public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
      // The cases follow the ordinal order of the runtime's MethodToInvoke enum; the inline notes
      // name each request.
      switch(methodToInvoke.ordinal()) {
      case 0:
         // is initialized
         return defaultInstance;
      case 1:
         // visit: merge the other message's set fields
         GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor)arg0;
         ScheduleEntry other = (ScheduleEntry)arg1;
         // A time range present on both sides is merged field by field rather than replaced.
         this.timeRange = visitor.visitMessage(this.timeRange, other.timeRange);
         // Other fields take the incoming value only when it is set. For example, startTime 100
         // merged with other.startTime 0 stays 100, and title "a" merged with other.title "b"
         // becomes "b".
         this.startTime = visitor.visitLong(this.startTime != 0L, this.startTime, other.startTime != 0L, other.startTime);
         this.title = visitor.visitString(!this.title.isEmpty(), this.title, !other.title.isEmpty(), other.title);
         this.description = visitor.visitString(!this.description.isEmpty(), this.description, !other.description.isEmpty(), other.description);
         this.location = visitor.visitString(!this.location.isEmpty(), this.location, !other.location.isEmpty(), other.location);
         this.owner = visitor.visitString(!this.owner.isEmpty(), this.owner, !other.owner.isEmpty(), other.owner);
         this.endTime = visitor.visitLong(this.endTime != 0L, this.endTime, other.endTime != 0L, other.endTime);
         return this;
      case 2:
         // merge from stream
         CodedInputStream input = (CodedInputStream)arg0;
         ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite)arg1;
         boolean done = false;

         // The loop ends when readTag returns 0 at end of input or when skipField returns false on
         // an end-group tag.
         while(!done) {
            int tag = 0;

            try {
               tag = input.readTag();
               switch(tag) {
               case 0:
                  done = true;
                  break;
               // Tag 10 is field 1, length-delimited; a second occurrence is merged onto the time
               // range already read instead of replacing it.
               case 10:
                  ArticleHeader.Builder subBuilder = null;
                  if(this.timeRange != null) {
                     subBuilder = this.timeRange.toBuilder();
                  }

                  this.timeRange = input.readMessage(ArticleHeader.parser(), extensionRegistry);
                  if(subBuilder != null) {
                     subBuilder.mergeFrom(this.timeRange);
                     this.timeRange = subBuilder.buildPartial();
                  }
                  break;
               case 16:
                  this.startTime = input.readInt64();
                  break;
               case 26:
                  this.title = input.readStringRequireUtf8();
                  break;
               // Tags 34, 42 and 50 are fields 4, 5 and 6, each length-delimited (field << 3 | 2);
               // tag 56 below is field 7 as a varint.
               case 34:
                  this.description = input.readStringRequireUtf8();
                  break;
               case 42:
                  this.location = input.readStringRequireUtf8();
                  break;
               case 50:
                  this.owner = input.readStringRequireUtf8();
                  break;
               case 56:
                  this.endTime = input.readInt64();
                  break;
               // Unrecognised fields are skipped, so input carrying extra fields still parses.
               default:
                  if(!input.skipField(tag)) {
                     done = true;
                  }
               }
            } catch (InvalidProtocolBufferException e) {
               // Wrapped because dynamicMethod declares no checked exception; the partly filled
               // entry is attached to the error.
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
         return new ScheduleEntry();
      case 5:
         return new ScheduleEntry.Builder(null);
      case 6:
         // get default instance
         break;
      case 7:
         if(parser == null) {
            synchronized(ScheduleEntry.class) {
               if(parser == null) {
                  parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
               }
            }
         }

         return parser;
      default:
         throw new UnsupportedOperationException();
      }

      // Reached by the stream-merge and default-instance cases, which break out of the switch.
      return defaultInstance;
   }

   @Override
   public int getSerializedSize() {
      // Cached after the first computation; -1 means the size has not been computed yet.
      int size = this.memoizedSerializedSize;
      if(size != -1) {
         return size;
      } else {
         size = 0;
         if(this.timeRange != null) {
            size += CodedOutputStream.computeMessageSize(1, this.timeRange);
         }

         if(this.startTime != 0L) {
            size += CodedOutputStream.computeInt64Size(2, this.startTime);
         }

         if(!this.title.isEmpty()) {
            // A three-character ASCII title adds 5 bytes: one tag byte, one length byte and three
            // data bytes.
            size += CodedOutputStream.computeStringSize(3, this.title);
         }

         if(!this.description.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, this.description);
         }

         if(!this.location.isEmpty()) {
            size += CodedOutputStream.computeStringSize(5, this.location);
         }

         if(!this.owner.isEmpty()) {
            size += CodedOutputStream.computeStringSize(6, this.owner);
         }

         if(this.endTime != 0L) {
            size += CodedOutputStream.computeInt64Size(7, this.endTime);
         }

         this.memoizedSerializedSize = size;
         return size;
      }
   }

   @Override
   public void writeTo(CodedOutputStream output) throws IOException {
      // The guards must match getSerializedSize exactly, or the cached size would disagree with
      // the bytes written.
      if(this.timeRange != null) {
         output.writeMessage(1, this.timeRange);
      }

      if(this.startTime != 0L) {
         // writeUInt64 gives the same varint bytes as an int64 write for any long, so readInt64
         // and computeInt64Size stay consistent with it.
         output.writeUInt64(2, this.startTime);
      }

      if(!this.title.isEmpty()) {
         output.writeString(3, this.title);
      }

      if(!this.description.isEmpty()) {
         output.writeString(4, this.description);
      }

      if(!this.location.isEmpty()) {
         output.writeString(5, this.location);
      }

      if(!this.owner.isEmpty()) {
         output.writeString(6, this.owner);
      }

      if(this.endTime != 0L) {
         output.writeUInt64(7, this.endTime);
      }

   }
}
