package app.report.proto;

import app.article.ArticleHeader;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * One audited transaction as the wh_app_tracing report sends it: the report header, then the
 * transaction's ids, stage, times, result and texts. Zero numbers, empty strings and a null header
 * are unset and not written.
 */
public final class TracingEvent extends GeneratedMessageLite<TracingEvent, TracingEvent.Builder> implements MessageLiteOrBuilder {
   private static final TracingEvent defaultInstance = new TracingEvent();
   private static volatile Parser<TracingEvent> parser;
   public ArticleHeader extendInfo;
   public String txId = "";
   public String traceId = "";
   public String originTraceId = "";
   public String action = "";
   public String type = "";
   public long beginTime;
   public long endTime;
   public long costTime;
   public long createTime;
   public int resultCode;
   public String extra = "";
   public String detail = "";

   static {
      defaultInstance.makeImmutable();
   }

   public static TracingEvent getDefaultInstance() {
      return defaultInstance;
   }

   public static final class Builder extends GeneratedMessageLite.Builder<TracingEvent, TracingEvent.Builder> implements MessageLiteOrBuilder {
      private Builder() {
         super(TracingEvent.defaultInstance);
      }

      public Builder setExtendInfo(ArticleHeader value) {
         copyOnWrite();
         instance.extendInfo = value;
         return this;
      }

      public Builder setTxId(String value) {
         copyOnWrite();
         instance.txId = value;
         return this;
      }

      public Builder setTraceId(String value) {
         copyOnWrite();
         instance.traceId = value;
         return this;
      }

      public Builder setOriginTraceId(String value) {
         copyOnWrite();
         instance.originTraceId = value;
         return this;
      }

      public Builder setAction(String value) {
         copyOnWrite();
         instance.action = value;
         return this;
      }

      public Builder setType(String value) {
         copyOnWrite();
         instance.type = value;
         return this;
      }

      public Builder setBeginTime(long value) {
         copyOnWrite();
         instance.beginTime = value;
         return this;
      }

      public Builder setEndTime(long value) {
         copyOnWrite();
         instance.endTime = value;
         return this;
      }

      public Builder setCostTime(long value) {
         copyOnWrite();
         instance.costTime = value;
         return this;
      }

      public Builder setCreateTime(long value) {
         copyOnWrite();
         instance.createTime = value;
         return this;
      }

      public Builder setResultCode(int value) {
         copyOnWrite();
         instance.resultCode = value;
         return this;
      }

      public Builder setExtra(String value) {
         copyOnWrite();
         instance.extra = value;
         return this;
      }

      public Builder setDetail(String value) {
         copyOnWrite();
         instance.detail = value;
         return this;
      }
   }

   @Override
   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case IS_INITIALIZED:
         return defaultInstance;
      case VISIT: {
         GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor)arg0;
         TracingEvent other = (TracingEvent)arg1;
         this.extendInfo = visitor.visitMessage(this.extendInfo, other.extendInfo);
         this.txId = visitor.visitString(!this.txId.isEmpty(), this.txId, !other.txId.isEmpty(), other.txId);
         this.traceId = visitor.visitString(!this.traceId.isEmpty(), this.traceId, !other.traceId.isEmpty(), other.traceId);
         this.originTraceId = visitor.visitString(!this.originTraceId.isEmpty(), this.originTraceId, !other.originTraceId.isEmpty(), other.originTraceId);
         this.action = visitor.visitString(!this.action.isEmpty(), this.action, !other.action.isEmpty(), other.action);
         this.type = visitor.visitString(!this.type.isEmpty(), this.type, !other.type.isEmpty(), other.type);
         this.beginTime = visitor.visitLong(this.beginTime != 0L, this.beginTime, other.beginTime != 0L, other.beginTime);
         this.endTime = visitor.visitLong(this.endTime != 0L, this.endTime, other.endTime != 0L, other.endTime);
         this.costTime = visitor.visitLong(this.costTime != 0L, this.costTime, other.costTime != 0L, other.costTime);
         this.createTime = visitor.visitLong(this.createTime != 0L, this.createTime, other.createTime != 0L, other.createTime);
         this.resultCode = visitor.visitInt(this.resultCode != 0, this.resultCode, other.resultCode != 0, other.resultCode);
         this.extra = visitor.visitString(!this.extra.isEmpty(), this.extra, !other.extra.isEmpty(), other.extra);
         this.detail = visitor.visitString(!this.detail.isEmpty(), this.detail, !other.detail.isEmpty(), other.detail);
         return this;
      }
      case MERGE_FROM_STREAM: {
         CodedInputStream input = (CodedInputStream)arg0;
         ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite)arg1;
         boolean done = false;
         while(!done) {
            try {
               int tag = input.readTag();
               switch(tag) {
               case 0:
                  done = true;
                  break;
               case 10:
                  ArticleHeader.Builder subBuilder = null;
                  if(this.extendInfo != null) {
                     subBuilder = this.extendInfo.toBuilder();
                  }
                  this.extendInfo = input.readMessage(ArticleHeader.parser(), extensionRegistry);
                  if(subBuilder != null) {
                     subBuilder.mergeFrom(this.extendInfo);
                     this.extendInfo = subBuilder.buildPartial();
                  }
                  break;
               case 18:
                  this.txId = input.readStringRequireUtf8();
                  break;
               case 26:
                  this.traceId = input.readStringRequireUtf8();
                  break;
               case 34:
                  this.originTraceId = input.readStringRequireUtf8();
                  break;
               case 42:
                  this.action = input.readStringRequireUtf8();
                  break;
               case 50:
                  this.type = input.readStringRequireUtf8();
                  break;
               case 56:
                  this.beginTime = input.readInt64();
                  break;
               case 64:
                  this.endTime = input.readInt64();
                  break;
               case 72:
                  this.costTime = input.readInt64();
                  break;
               case 80:
                  this.createTime = input.readInt64();
                  break;
               case 88:
                  this.resultCode = input.readInt32();
                  break;
               case 98:
                  this.extra = input.readStringRequireUtf8();
                  break;
               case 106:
                  this.detail = input.readStringRequireUtf8();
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
      }
      case MAKE_IMMUTABLE:
         return null;
      case NEW_MUTABLE_INSTANCE:
         return new TracingEvent();
      case NEW_BUILDER:
         return new Builder();
      case GET_DEFAULT_INSTANCE:
         return defaultInstance;
      case GET_PARSER:
         if(parser == null) {
            synchronized(TracingEvent.class) {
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
      int size = this.memoizedSerializedSize;
      if(size != -1) {
         return size;
      }
      size = 0;
      if(this.extendInfo != null) {
         size += CodedOutputStream.computeMessageSize(1, this.extendInfo);
      }
      if(!this.txId.isEmpty()) {
         size += CodedOutputStream.computeStringSize(2, this.txId);
      }
      if(!this.traceId.isEmpty()) {
         size += CodedOutputStream.computeStringSize(3, this.traceId);
      }
      if(!this.originTraceId.isEmpty()) {
         size += CodedOutputStream.computeStringSize(4, this.originTraceId);
      }
      if(!this.action.isEmpty()) {
         size += CodedOutputStream.computeStringSize(5, this.action);
      }
      if(!this.type.isEmpty()) {
         size += CodedOutputStream.computeStringSize(6, this.type);
      }
      if(this.beginTime != 0L) {
         size += CodedOutputStream.computeInt64Size(7, this.beginTime);
      }
      if(this.endTime != 0L) {
         size += CodedOutputStream.computeInt64Size(8, this.endTime);
      }
      if(this.costTime != 0L) {
         size += CodedOutputStream.computeInt64Size(9, this.costTime);
      }
      if(this.createTime != 0L) {
         size += CodedOutputStream.computeInt64Size(10, this.createTime);
      }
      if(this.resultCode != 0) {
         size += CodedOutputStream.computeInt32Size(11, this.resultCode);
      }
      if(!this.extra.isEmpty()) {
         size += CodedOutputStream.computeStringSize(12, this.extra);
      }
      if(!this.detail.isEmpty()) {
         size += CodedOutputStream.computeStringSize(13, this.detail);
      }
      this.memoizedSerializedSize = size;
      return size;
   }

   @Override
   public void writeTo(CodedOutputStream output) throws IOException {
      if(this.extendInfo != null) {
         output.writeMessage(1, this.extendInfo);
      }
      if(!this.txId.isEmpty()) {
         output.writeString(2, this.txId);
      }
      if(!this.traceId.isEmpty()) {
         output.writeString(3, this.traceId);
      }
      if(!this.originTraceId.isEmpty()) {
         output.writeString(4, this.originTraceId);
      }
      if(!this.action.isEmpty()) {
         output.writeString(5, this.action);
      }
      if(!this.type.isEmpty()) {
         output.writeString(6, this.type);
      }
      if(this.beginTime != 0L) {
         output.writeInt64(7, this.beginTime);
      }
      if(this.endTime != 0L) {
         output.writeInt64(8, this.endTime);
      }
      if(this.costTime != 0L) {
         output.writeInt64(9, this.costTime);
      }
      if(this.createTime != 0L) {
         output.writeInt64(10, this.createTime);
      }
      if(this.resultCode != 0) {
         output.writeInt32(11, this.resultCode);
      }
      if(!this.extra.isEmpty()) {
         output.writeString(12, this.extra);
      }
      if(!this.detail.isEmpty()) {
         output.writeString(13, this.detail);
      }
   }
}
