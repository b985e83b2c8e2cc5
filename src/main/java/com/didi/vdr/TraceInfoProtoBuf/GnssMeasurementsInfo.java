package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

/**
 * One GNSS measurements event (vdrtrace type GNSS_MEASUREMENTS).
 */
public final class GnssMeasurementsInfo extends Message {
  @ProtoField(tag = 1, type = Message.Datatype.INT64)
  public final Long mTimeStamp;
  @ProtoField(tag = 2)
  public final GnssClockInfo mGnssClock;
  @ProtoField(tag = 3, label = Message.Label.REPEATED, messageType = GnssMeasurementInfo.class)
  public final List<GnssMeasurementInfo> mGnssMeasurementList;

  private GnssMeasurementsInfo(Builder builder) {
    mTimeStamp = builder.mTimeStamp;
    mGnssClock = builder.mGnssClock;
    mGnssMeasurementList = immutableCopyOf(builder.mGnssMeasurementList);
    setBuilder(builder);
  }

  public static final class Builder extends Message.Builder<GnssMeasurementsInfo> {
    public Long mTimeStamp;
    public GnssClockInfo mGnssClock;
    public List<GnssMeasurementInfo> mGnssMeasurementList;

    public Builder mTimeStamp(Long mTimeStamp) {
      this.mTimeStamp = mTimeStamp;
      return this;
    }

    public Builder mGnssClock(GnssClockInfo mGnssClock) {
      this.mGnssClock = mGnssClock;
      return this;
    }

    public Builder mGnssMeasurementList(List<GnssMeasurementInfo> mGnssMeasurementList) {
      this.mGnssMeasurementList = checkForNulls(mGnssMeasurementList);
      return this;
    }

    @Override
    public GnssMeasurementsInfo build() {
      return new GnssMeasurementsInfo(this);
    }
  }
}
