package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * One satellite measurement of a GNSS measurements event.
 */
public final class GnssMeasurementInfo extends Message {
  @ProtoField(tag = 1, type = Message.Datatype.DOUBLE)
  public final Double mAccumulatedDeltaRangeMeters;
  @ProtoField(tag = 2, type = Message.Datatype.INT32)
  public final Integer mAccumulatedDeltaRangeState;
  @ProtoField(tag = 3, type = Message.Datatype.FLOAT)
  public final Float mCarrierFrequencyHz;
  @ProtoField(tag = 4, type = Message.Datatype.DOUBLE)
  public final Double mSnrInDb;
  @ProtoField(tag = 5, type = Message.Datatype.DOUBLE)
  public final Double mAccumulatedDeltaRangeUncertaintyMeters;
  @ProtoField(tag = 6, type = Message.Datatype.DOUBLE)
  public final Double mCn0DbHz;
  @ProtoField(tag = 7, type = Message.Datatype.INT32)
  public final Integer mConstellationType;
  @ProtoField(tag = 8, type = Message.Datatype.INT32)
  public final Integer mMultipathIndicator;
  @ProtoField(tag = 9, type = Message.Datatype.DOUBLE)
  public final Double mPseudorangeRateMetersPerSecond;
  @ProtoField(tag = 10, type = Message.Datatype.DOUBLE)
  public final Double mPseudorangeRateUncertaintyMetersPerSecond;
  @ProtoField(tag = 11, type = Message.Datatype.INT64)
  public final Long mReceivedSvTimeNanos;
  @ProtoField(tag = 12, type = Message.Datatype.INT64)
  public final Long mReceivedSvTimeUncertaintyNanos;
  @ProtoField(tag = 13, type = Message.Datatype.INT32)
  public final Integer mState;
  @ProtoField(tag = 14, type = Message.Datatype.INT32)
  public final Integer mSvid;
  @ProtoField(tag = 15, type = Message.Datatype.DOUBLE)
  public final Double mTimeOffsetNanos;

  private GnssMeasurementInfo(Builder builder) {
    mAccumulatedDeltaRangeMeters = builder.mAccumulatedDeltaRangeMeters;
    mAccumulatedDeltaRangeState = builder.mAccumulatedDeltaRangeState;
    mCarrierFrequencyHz = builder.mCarrierFrequencyHz;
    mSnrInDb = builder.mSnrInDb;
    mAccumulatedDeltaRangeUncertaintyMeters = builder.mAccumulatedDeltaRangeUncertaintyMeters;
    mCn0DbHz = builder.mCn0DbHz;
    mConstellationType = builder.mConstellationType;
    mMultipathIndicator = builder.mMultipathIndicator;
    mPseudorangeRateMetersPerSecond = builder.mPseudorangeRateMetersPerSecond;
    mPseudorangeRateUncertaintyMetersPerSecond = builder.mPseudorangeRateUncertaintyMetersPerSecond;
    mReceivedSvTimeNanos = builder.mReceivedSvTimeNanos;
    mReceivedSvTimeUncertaintyNanos = builder.mReceivedSvTimeUncertaintyNanos;
    mState = builder.mState;
    mSvid = builder.mSvid;
    mTimeOffsetNanos = builder.mTimeOffsetNanos;
    setBuilder(builder);
  }

  public static final class Builder extends Message.Builder<GnssMeasurementInfo> {
    public Double mAccumulatedDeltaRangeMeters;
    public Integer mAccumulatedDeltaRangeState;
    public Float mCarrierFrequencyHz;
    public Double mSnrInDb;
    public Double mAccumulatedDeltaRangeUncertaintyMeters;
    public Double mCn0DbHz;
    public Integer mConstellationType;
    public Integer mMultipathIndicator;
    public Double mPseudorangeRateMetersPerSecond;
    public Double mPseudorangeRateUncertaintyMetersPerSecond;
    public Long mReceivedSvTimeNanos;
    public Long mReceivedSvTimeUncertaintyNanos;
    public Integer mState;
    public Integer mSvid;
    public Double mTimeOffsetNanos;

    public Builder mAccumulatedDeltaRangeMeters(Double mAccumulatedDeltaRangeMeters) {
      this.mAccumulatedDeltaRangeMeters = mAccumulatedDeltaRangeMeters;
      return this;
    }

    public Builder mAccumulatedDeltaRangeState(Integer mAccumulatedDeltaRangeState) {
      this.mAccumulatedDeltaRangeState = mAccumulatedDeltaRangeState;
      return this;
    }

    public Builder mCarrierFrequencyHz(Float mCarrierFrequencyHz) {
      this.mCarrierFrequencyHz = mCarrierFrequencyHz;
      return this;
    }

    public Builder mSnrInDb(Double mSnrInDb) {
      this.mSnrInDb = mSnrInDb;
      return this;
    }

    public Builder mAccumulatedDeltaRangeUncertaintyMeters(Double mAccumulatedDeltaRangeUncertaintyMeters) {
      this.mAccumulatedDeltaRangeUncertaintyMeters = mAccumulatedDeltaRangeUncertaintyMeters;
      return this;
    }

    public Builder mCn0DbHz(Double mCn0DbHz) {
      this.mCn0DbHz = mCn0DbHz;
      return this;
    }

    public Builder mConstellationType(Integer mConstellationType) {
      this.mConstellationType = mConstellationType;
      return this;
    }

    public Builder mMultipathIndicator(Integer mMultipathIndicator) {
      this.mMultipathIndicator = mMultipathIndicator;
      return this;
    }

    public Builder mPseudorangeRateMetersPerSecond(Double mPseudorangeRateMetersPerSecond) {
      this.mPseudorangeRateMetersPerSecond = mPseudorangeRateMetersPerSecond;
      return this;
    }

    public Builder mPseudorangeRateUncertaintyMetersPerSecond(Double mPseudorangeRateUncertaintyMetersPerSecond) {
      this.mPseudorangeRateUncertaintyMetersPerSecond = mPseudorangeRateUncertaintyMetersPerSecond;
      return this;
    }

    public Builder mReceivedSvTimeNanos(Long mReceivedSvTimeNanos) {
      this.mReceivedSvTimeNanos = mReceivedSvTimeNanos;
      return this;
    }

    public Builder mReceivedSvTimeUncertaintyNanos(Long mReceivedSvTimeUncertaintyNanos) {
      this.mReceivedSvTimeUncertaintyNanos = mReceivedSvTimeUncertaintyNanos;
      return this;
    }

    public Builder mState(Integer mState) {
      this.mState = mState;
      return this;
    }

    public Builder mSvid(Integer mSvid) {
      this.mSvid = mSvid;
      return this;
    }

    public Builder mTimeOffsetNanos(Double mTimeOffsetNanos) {
      this.mTimeOffsetNanos = mTimeOffsetNanos;
      return this;
    }

    @Override
    public GnssMeasurementInfo build() {
      return new GnssMeasurementInfo(this);
    }
  }
}
