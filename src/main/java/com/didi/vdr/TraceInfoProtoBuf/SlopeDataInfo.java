package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * A slope status change (vdrtrace type SLOPE_STATUS).
 */
public final class SlopeDataInfo extends Message {
  @ProtoField(tag = 1, type = Message.Datatype.INT64)
  public final Long mTimeStamp;
  @ProtoField(tag = 2, type = Message.Datatype.INT32)
  public final Integer mSlopeStatus;

  private SlopeDataInfo(Builder builder) {
    mTimeStamp = builder.mTimeStamp;
    mSlopeStatus = builder.mSlopeStatus;
    setBuilder(builder);
  }

  public static final class Builder extends Message.Builder<SlopeDataInfo> {
    public Long mTimeStamp;
    public Integer mSlopeStatus;

    public Builder mTimeStamp(Long mTimeStamp) {
      this.mTimeStamp = mTimeStamp;
      return this;
    }

    public Builder mSlopeStatus(Integer mSlopeStatus) {
      this.mSlopeStatus = mSlopeStatus;
      return this;
    }

    @Override
    public SlopeDataInfo build() {
      return new SlopeDataInfo(this);
    }
  }
}
