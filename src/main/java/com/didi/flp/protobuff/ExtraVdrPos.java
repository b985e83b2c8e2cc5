package com.didi.flp.protobuff;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * The VDR position carried beside a legacy fused fix.
 */
public final class ExtraVdrPos extends Message {
  @ProtoField(tag = 1, type = Message.Datatype.DOUBLE)
  public final Double longitude;
  @ProtoField(tag = 2, type = Message.Datatype.DOUBLE)
  public final Double latitude;
  @ProtoField(tag = 3, type = Message.Datatype.DOUBLE)
  public final Double altitude;
  @ProtoField(tag = 4, type = Message.Datatype.FLOAT)
  public final Float speed;
  @ProtoField(tag = 5, type = Message.Datatype.FLOAT)
  public final Float bearing;
  @ProtoField(tag = 6, type = Message.Datatype.FLOAT)
  public final Float accuracy;
  @ProtoField(tag = 7, type = Message.Datatype.INT64)
  public final Long time;
  @ProtoField(tag = 8, type = Message.Datatype.INT32)
  public final Integer confidence_4use;

  private ExtraVdrPos(Builder builder) {
    longitude = builder.longitude;
    latitude = builder.latitude;
    altitude = builder.altitude;
    speed = builder.speed;
    bearing = builder.bearing;
    accuracy = builder.accuracy;
    time = builder.time;
    confidence_4use = builder.confidence_4use;
    setBuilder(builder);
  }

  public static final class Builder extends Message.Builder<ExtraVdrPos> {
    public Double longitude;
    public Double latitude;
    public Double altitude;
    public Float speed;
    public Float bearing;
    public Float accuracy;
    public Long time;
    public Integer confidence_4use;

    public Builder longitude(Double longitude) {
      this.longitude = longitude;
      return this;
    }

    public Builder latitude(Double latitude) {
      this.latitude = latitude;
      return this;
    }

    public Builder altitude(Double altitude) {
      this.altitude = altitude;
      return this;
    }

    public Builder speed(Float speed) {
      this.speed = speed;
      return this;
    }

    public Builder bearing(Float bearing) {
      this.bearing = bearing;
      return this;
    }

    public Builder accuracy(Float accuracy) {
      this.accuracy = accuracy;
      return this;
    }

    public Builder time(Long time) {
      this.time = time;
      return this;
    }

    public Builder confidence_4use(Integer confidence_4use) {
      this.confidence_4use = confidence_4use;
      return this;
    }

    @Override
    public ExtraVdrPos build() {
      return new ExtraVdrPos(this);
    }
  }
}
