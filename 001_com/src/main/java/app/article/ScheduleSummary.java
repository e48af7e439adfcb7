/*
 * Represents a schedule summary as a protobuf-lite message with three fields: an ArticleHeader
 * sub-message, an int32 total and a UTF-8 name. The Builder offers no setters, so values reach an
 * instance only by parsing, by merging or by direct assignment to the public fields. dynamicMethod
 * serves the runtime's requests. getSerializedSize and writeTo encode fields 1 to 3 and omit any
 * field that is zero, empty or null.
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

public final class ScheduleSummary extends GeneratedMessageLite<ScheduleSummary, ScheduleSummary.Builder> implements MessageLiteOrBuilder {
   /**
    * Frozen empty message that each Builder starts from and that dynamicMethod returns for default
    * requests.
    */
   public static final ScheduleSummary defaultInstance = new ScheduleSummary();
   public ArticleHeader schedule;
   public int total;
   public String name = "";
   /**
    * Created on first request under the class lock; volatile so other threads see it fully built.
    */
   public static volatile Parser<ScheduleSummary> parser;

   static {
      defaultInstance.makeImmutable();
   }

   public static final class Builder extends GeneratedMessageLite.Builder<ScheduleSummary, ScheduleSummary.Builder> implements MessageLiteOrBuilder {
      public Builder() {
         super(ScheduleSummary.defaultInstance);
      }

      /**
       * The marker argument is ignored; dynamicMethod calls this with null.
       */
      public Builder(ScheduleSummaryMarker marker) {
         super(ScheduleSummary.defaultInstance);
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
         ScheduleSummary other = (ScheduleSummary)arg1;
         // Both schedule sub-messages are merged rather than one replacing the other.
         this.schedule = visitor.visitMessage(this.schedule, other.schedule);
         // A field takes the other message's value only when that value is non-zero or non-empty;
         // for example, total 4 merged with other.total 0 stays 4.
         this.total = visitor.visitInt(this.total != 0, this.total, other.total != 0, other.total);
         this.name = visitor.visitString(!this.name.isEmpty(), this.name, !other.name.isEmpty(), other.name);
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
               // Tag 10 is field 1, length-delimited; an existing schedule is merged with the
               // newly read one.
               case 10:
                  ArticleHeader.Builder subBuilder = null;
                  if(this.schedule != null) {
                     subBuilder = this.schedule.toBuilder();
                  }

                  this.schedule = input.readMessage(ArticleHeader.parser(), extensionRegistry);
                  if(subBuilder != null) {
                     subBuilder.mergeFrom(this.schedule);
                     this.schedule = subBuilder.buildPartial();
                  }
                  break;
               // Tag 16 is field 2 as a varint, and tag 26 is field 3 as length-delimited UTF-8.
               case 16:
                  this.total = input.readInt32();
                  break;
               case 26:
                  this.name = input.readStringRequireUtf8();
                  break;
               // Unknown fields are skipped; an end-group tag stops the loop.
               default:
                  if(!input.skipField(tag)) {
                     done = true;
                  }
               }
            } catch (InvalidProtocolBufferException e) {
               // dynamicMethod declares no checked exception, so the error is wrapped with the
               // partly read summary attached.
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
         return new ScheduleSummary();
      case 5:
         return new ScheduleSummary.Builder(null);
      case 6:
         // get default instance
         break;
      case 7:
         if(parser == null) {
            synchronized(ScheduleSummary.class) {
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
      // -1 means the size is not cached yet; the first computed total is stored and reused.
      int size = this.memoizedSerializedSize;
      if(size != -1) {
         return size;
      } else {
         size = 0;
         if(this.schedule != null) {
            size += CodedOutputStream.computeMessageSize(1, this.schedule);
         }

         if(this.total != 0) {
            // A negative total is sign-extended to ten bytes, so total -1 costs 11 bytes including
            // its tag.
            size += CodedOutputStream.computeInt32Size(2, this.total);
         }

         if(!this.name.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, this.name);
         }

         this.memoizedSerializedSize = size;
         return size;
      }
   }

   @Override
   public void writeTo(CodedOutputStream output) throws IOException {
      if(this.schedule != null) {
         output.writeMessage(1, this.schedule);
      }

      if(this.total != 0) {
         output.writeInt32(2, this.total);
      }

      if(!this.name.isEmpty()) {
         output.writeString(3, this.name);
      }

   }
}
