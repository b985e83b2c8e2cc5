package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

/**
 * A batch of IMU samples (vdrtrace type SENSOR).
 */
public final class SensorDataInfo extends Message {
  @ProtoField(tag = 1, type = Message.Datatype.INT64)
  public final Long mTimeStamp;
  @ProtoField(tag = 2, label = Message.Label.REPEATED, messageType = SensorData.class)
  public final List<SensorData> mSensorDataList;

  private SensorDataInfo(Builder builder) {
    mTimeStamp = builder.mTimeStamp;
    mSensorDataList = immutableCopyOf(builder.mSensorDataList);
    setBuilder(builder);
  }

  /**
   * One IMU sample: sensor type (VDRTraceManager.ACC...), axes and packed time gaps.
   */
  public static final class SensorData extends Message {
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer mSensorType;
    @ProtoField(tag = 2, type = Message.Datatype.FLOAT)
    public final Float mXaxis;
    @ProtoField(tag = 3, type = Message.Datatype.FLOAT)
    public final Float mYaxis;
    @ProtoField(tag = 4, type = Message.Datatype.FLOAT)
    public final Float mZaxis;
    @ProtoField(tag = 5, type = Message.Datatype.INT64)
    public final Long mTimeDt;

    private SensorData(Builder builder) {
      mSensorType = builder.mSensorType;
      mXaxis = builder.mXaxis;
      mYaxis = builder.mYaxis;
      mZaxis = builder.mZaxis;
      mTimeDt = builder.mTimeDt;
      setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<SensorData> {
      public Integer mSensorType;
      public Float mXaxis;
      public Float mYaxis;
      public Float mZaxis;
      public Long mTimeDt;

      public Builder mSensorType(Integer mSensorType) {
        this.mSensorType = mSensorType;
        return this;
      }

      public Builder mXaxis(Float mXaxis) {
        this.mXaxis = mXaxis;
        return this;
      }

      public Builder mYaxis(Float mYaxis) {
        this.mYaxis = mYaxis;
        return this;
      }

      public Builder mZaxis(Float mZaxis) {
        this.mZaxis = mZaxis;
        return this;
      }

      public Builder mTimeDt(Long mTimeDt) {
        this.mTimeDt = mTimeDt;
        return this;
      }

      @Override
      public SensorData build() {
        return new SensorData(this);
      }
    }
  }

  public static final class Builder extends Message.Builder<SensorDataInfo> {
    public Long mTimeStamp;
    public List<SensorData> mSensorDataList;

    public Builder mTimeStamp(Long mTimeStamp) {
      this.mTimeStamp = mTimeStamp;
      return this;
    }

    public Builder mSensorDataList(List<SensorData> mSensorDataList) {
      this.mSensorDataList = checkForNulls(mSensorDataList);
      return this;
    }

    @Override
    public SensorDataInfo build() {
      return new SensorDataInfo(this);
    }
  }
}
