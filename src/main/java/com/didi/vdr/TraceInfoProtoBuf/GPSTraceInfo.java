package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

/**
 * One recorded fix with its satellite state and latest NMEA sentences (vdrtrace type GPS).
 */
public final class GPSTraceInfo extends Message {
  @ProtoField(tag = 1, type = Message.Datatype.DOUBLE)
  public final Double mLon;
  @ProtoField(tag = 2, type = Message.Datatype.DOUBLE)
  public final Double mLat;
  @ProtoField(tag = 3, type = Message.Datatype.DOUBLE)
  public final Double mAltitude;
  @ProtoField(tag = 4, type = Message.Datatype.FLOAT)
  public final Float mAccuracy;
  @ProtoField(tag = 5, type = Message.Datatype.FLOAT)
  public final Float mSpeed;
  @ProtoField(tag = 6, type = Message.Datatype.FLOAT)
  public final Float mBearing;
  @ProtoField(tag = 7, type = Message.Datatype.INT32)
  public final Integer mHasAlmanacNumber;
  @ProtoField(tag = 8, type = Message.Datatype.INT32)
  public final Integer mHasEphemerisNumber;
  @ProtoField(tag = 9, type = Message.Datatype.INT32)
  public final Integer mSatelliteNumber;
  @ProtoField(tag = 10, type = Message.Datatype.INT32)
  public final Integer mUseInFixNumber;
  @ProtoField(tag = 11, type = Message.Datatype.INT64)
  public final Long mTimeStamp;
  @ProtoField(tag = 12, type = Message.Datatype.INT64)
  public final Long mLocalTimeStamp;
  @ProtoField(tag = 13, type = Message.Datatype.FLOAT)
  public final Float hdop;
  @ProtoField(tag = 14, type = Message.Datatype.FLOAT)
  public final Float pdop;
  @ProtoField(tag = 15, type = Message.Datatype.FLOAT)
  public final Float vdop;
  @ProtoField(tag = 16, type = Message.Datatype.STRING)
  public final String mSatelliteInfos;
  @ProtoField(tag = 17, type = Message.Datatype.STRING)
  public final String mOrderId;
  @ProtoField(tag = 18, label = Message.Label.REPEATED, messageType = NmeaInfo.class)
  public final List<NmeaInfo> mNmeaInfo;
  @ProtoField(tag = 19, type = Message.Datatype.INT32)
  public final Integer mGpsSource;
  @ProtoField(tag = 20, type = Message.Datatype.FLOAT)
  public final Float mVerticalAccuracyMeters;
  @ProtoField(tag = 21, type = Message.Datatype.FLOAT)
  public final Float mSpeedAccuracyMetersPerSecond;
  @ProtoField(tag = 22, type = Message.Datatype.FLOAT)
  public final Float mBearingAccuracyDegrees;

  private GPSTraceInfo(Builder builder) {
    mLon = builder.mLon;
    mLat = builder.mLat;
    mAltitude = builder.mAltitude;
    mAccuracy = builder.mAccuracy;
    mSpeed = builder.mSpeed;
    mBearing = builder.mBearing;
    mHasAlmanacNumber = builder.mHasAlmanacNumber;
    mHasEphemerisNumber = builder.mHasEphemerisNumber;
    mSatelliteNumber = builder.mSatelliteNumber;
    mUseInFixNumber = builder.mUseInFixNumber;
    mTimeStamp = builder.mTimeStamp;
    mLocalTimeStamp = builder.mLocalTimeStamp;
    hdop = builder.hdop;
    pdop = builder.pdop;
    vdop = builder.vdop;
    mSatelliteInfos = builder.mSatelliteInfos;
    mOrderId = builder.mOrderId;
    mNmeaInfo = immutableCopyOf(builder.mNmeaInfo);
    mGpsSource = builder.mGpsSource;
    mVerticalAccuracyMeters = builder.mVerticalAccuracyMeters;
    mSpeedAccuracyMetersPerSecond = builder.mSpeedAccuracyMetersPerSecond;
    mBearingAccuracyDegrees = builder.mBearingAccuracyDegrees;
    setBuilder(builder);
  }

  public static final class Builder extends Message.Builder<GPSTraceInfo> {
    public Double mLon;
    public Double mLat;
    public Double mAltitude;
    public Float mAccuracy;
    public Float mSpeed;
    public Float mBearing;
    public Integer mHasAlmanacNumber;
    public Integer mHasEphemerisNumber;
    public Integer mSatelliteNumber;
    public Integer mUseInFixNumber;
    public Long mTimeStamp;
    public Long mLocalTimeStamp;
    public Float hdop;
    public Float pdop;
    public Float vdop;
    public String mSatelliteInfos;
    public String mOrderId;
    public List<NmeaInfo> mNmeaInfo;
    public Integer mGpsSource;
    public Float mVerticalAccuracyMeters;
    public Float mSpeedAccuracyMetersPerSecond;
    public Float mBearingAccuracyDegrees;

    public Builder mLon(Double mLon) {
      this.mLon = mLon;
      return this;
    }

    public Builder mLat(Double mLat) {
      this.mLat = mLat;
      return this;
    }

    public Builder mAltitude(Double mAltitude) {
      this.mAltitude = mAltitude;
      return this;
    }

    public Builder mAccuracy(Float mAccuracy) {
      this.mAccuracy = mAccuracy;
      return this;
    }

    public Builder mSpeed(Float mSpeed) {
      this.mSpeed = mSpeed;
      return this;
    }

    public Builder mBearing(Float mBearing) {
      this.mBearing = mBearing;
      return this;
    }

    public Builder mHasAlmanacNumber(Integer mHasAlmanacNumber) {
      this.mHasAlmanacNumber = mHasAlmanacNumber;
      return this;
    }

    public Builder mHasEphemerisNumber(Integer mHasEphemerisNumber) {
      this.mHasEphemerisNumber = mHasEphemerisNumber;
      return this;
    }

    public Builder mSatelliteNumber(Integer mSatelliteNumber) {
      this.mSatelliteNumber = mSatelliteNumber;
      return this;
    }

    public Builder mUseInFixNumber(Integer mUseInFixNumber) {
      this.mUseInFixNumber = mUseInFixNumber;
      return this;
    }

    public Builder mTimeStamp(Long mTimeStamp) {
      this.mTimeStamp = mTimeStamp;
      return this;
    }

    public Builder mLocalTimeStamp(Long mLocalTimeStamp) {
      this.mLocalTimeStamp = mLocalTimeStamp;
      return this;
    }

    public Builder hdop(Float hdop) {
      this.hdop = hdop;
      return this;
    }

    public Builder pdop(Float pdop) {
      this.pdop = pdop;
      return this;
    }

    public Builder vdop(Float vdop) {
      this.vdop = vdop;
      return this;
    }

    public Builder mSatelliteInfos(String mSatelliteInfos) {
      this.mSatelliteInfos = mSatelliteInfos;
      return this;
    }

    public Builder mOrderId(String mOrderId) {
      this.mOrderId = mOrderId;
      return this;
    }

    public Builder mNmeaInfo(List<NmeaInfo> mNmeaInfo) {
      this.mNmeaInfo = checkForNulls(mNmeaInfo);
      return this;
    }

    public Builder mGpsSource(Integer mGpsSource) {
      this.mGpsSource = mGpsSource;
      return this;
    }

    public Builder mVerticalAccuracyMeters(Float mVerticalAccuracyMeters) {
      this.mVerticalAccuracyMeters = mVerticalAccuracyMeters;
      return this;
    }

    public Builder mSpeedAccuracyMetersPerSecond(Float mSpeedAccuracyMetersPerSecond) {
      this.mSpeedAccuracyMetersPerSecond = mSpeedAccuracyMetersPerSecond;
      return this;
    }

    public Builder mBearingAccuracyDegrees(Float mBearingAccuracyDegrees) {
      this.mBearingAccuracyDegrees = mBearingAccuracyDegrees;
      return this;
    }

    @Override
    public GPSTraceInfo build() {
      return new GPSTraceInfo(this);
    }
  }
}
