package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

/**
 * The stored trace records of one upload, by type.
 */
public final class TraceInfo extends Message {
  @ProtoField(tag = 1, label = Message.Label.REPEATED, messageType = GPSTraceInfo.class)
  public final List<GPSTraceInfo> mGpsTraceList;
  @ProtoField(tag = 2, label = Message.Label.REPEATED, messageType = SensorDataInfo.class)
  public final List<SensorDataInfo> mSensorDataInfoList;
  @ProtoField(tag = 3, label = Message.Label.REPEATED, messageType = TunnelDataInfo.class)
  public final List<TunnelDataInfo> mTunnelDataInfoList;
  @ProtoField(tag = 4, label = Message.Label.REPEATED, messageType = SlopeDataInfo.class)
  public final List<SlopeDataInfo> mSlopeDataInfoList;
  @ProtoField(tag = 5, label = Message.Label.REPEATED, messageType = GnssMeasurementsInfo.class)
  public final List<GnssMeasurementsInfo> mGnssMeasurementsInfoList;

  private TraceInfo(Builder builder) {
    mGpsTraceList = immutableCopyOf(builder.mGpsTraceList);
    mSensorDataInfoList = immutableCopyOf(builder.mSensorDataInfoList);
    mTunnelDataInfoList = immutableCopyOf(builder.mTunnelDataInfoList);
    mSlopeDataInfoList = immutableCopyOf(builder.mSlopeDataInfoList);
    mGnssMeasurementsInfoList = immutableCopyOf(builder.mGnssMeasurementsInfoList);
    setBuilder(builder);
  }

  public static final class Builder extends Message.Builder<TraceInfo> {
    public List<GPSTraceInfo> mGpsTraceList;
    public List<SensorDataInfo> mSensorDataInfoList;
    public List<TunnelDataInfo> mTunnelDataInfoList;
    public List<SlopeDataInfo> mSlopeDataInfoList;
    public List<GnssMeasurementsInfo> mGnssMeasurementsInfoList;

    @Override
    public TraceInfo build() {
      return new TraceInfo(this);
    }
  }
}
