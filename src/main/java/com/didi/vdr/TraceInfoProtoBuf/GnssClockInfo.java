package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * The receiver clock of one GNSS measurements event.
 */
public final class GnssClockInfo extends Message {
  @ProtoField(tag = 1, type = Message.Datatype.DOUBLE)
  public final Double mBiasNanos;
  @ProtoField(tag = 2, type = Message.Datatype.DOUBLE)
  public final Double mBiasUncertaintyNanos;
  @ProtoField(tag = 3, type = Message.Datatype.DOUBLE)
  public final Double mDriftNanosPerSecond;
  @ProtoField(tag = 4, type = Message.Datatype.DOUBLE)
  public final Double mDriftUncertaintyNanosPerSecond;
  @ProtoField(tag = 5, type = Message.Datatype.INT64)
  public final Long mFullBiasNanos;
  @ProtoField(tag = 6, type = Message.Datatype.INT32)
  public final Integer mHardwareClockDiscontinuityCount;
  @ProtoField(tag = 7, type = Message.Datatype.INT32)
  public final Integer mLeapSecond;
  @ProtoField(tag = 8, type = Message.Datatype.INT64)
  public final Long mTimeNanos;
  @ProtoField(tag = 9, type = Message.Datatype.DOUBLE)
  public final Double mTimeUncertaintyNanos;

  private GnssClockInfo(Builder builder) {
    mBiasNanos = builder.mBiasNanos;
    mBiasUncertaintyNanos = builder.mBiasUncertaintyNanos;
    mDriftNanosPerSecond = builder.mDriftNanosPerSecond;
    mDriftUncertaintyNanosPerSecond = builder.mDriftUncertaintyNanosPerSecond;
    mFullBiasNanos = builder.mFullBiasNanos;
    mHardwareClockDiscontinuityCount = builder.mHardwareClockDiscontinuityCount;
    mLeapSecond = builder.mLeapSecond;
    mTimeNanos = builder.mTimeNanos;
    mTimeUncertaintyNanos = builder.mTimeUncertaintyNanos;
    setBuilder(builder);
  }

  public static final class Builder extends Message.Builder<GnssClockInfo> {
    public Double mBiasNanos;
    public Double mBiasUncertaintyNanos;
    public Double mDriftNanosPerSecond;
    public Double mDriftUncertaintyNanosPerSecond;
    public Long mFullBiasNanos;
    public Integer mHardwareClockDiscontinuityCount;
    public Integer mLeapSecond;
    public Long mTimeNanos;
    public Double mTimeUncertaintyNanos;

    public Builder mBiasNanos(Double mBiasNanos) {
      this.mBiasNanos = mBiasNanos;
      return this;
    }

    public Builder mBiasUncertaintyNanos(Double mBiasUncertaintyNanos) {
      this.mBiasUncertaintyNanos = mBiasUncertaintyNanos;
      return this;
    }

    public Builder mDriftNanosPerSecond(Double mDriftNanosPerSecond) {
      this.mDriftNanosPerSecond = mDriftNanosPerSecond;
      return this;
    }

    public Builder mDriftUncertaintyNanosPerSecond(Double mDriftUncertaintyNanosPerSecond) {
      this.mDriftUncertaintyNanosPerSecond = mDriftUncertaintyNanosPerSecond;
      return this;
    }

    public Builder mFullBiasNanos(Long mFullBiasNanos) {
      this.mFullBiasNanos = mFullBiasNanos;
      return this;
    }

    public Builder mHardwareClockDiscontinuityCount(Integer mHardwareClockDiscontinuityCount) {
      this.mHardwareClockDiscontinuityCount = mHardwareClockDiscontinuityCount;
      return this;
    }

    public Builder mLeapSecond(Integer mLeapSecond) {
      this.mLeapSecond = mLeapSecond;
      return this;
    }

    public Builder mTimeNanos(Long mTimeNanos) {
      this.mTimeNanos = mTimeNanos;
      return this;
    }

    public Builder mTimeUncertaintyNanos(Double mTimeUncertaintyNanos) {
      this.mTimeUncertaintyNanos = mTimeUncertaintyNanos;
      return this;
    }

    @Override
    public GnssClockInfo build() {
      return new GnssClockInfo(this);
    }
  }
}
