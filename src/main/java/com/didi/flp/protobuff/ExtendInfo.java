package com.didi.flp.protobuff;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * The FLP state behind one output fix, sent Base64-encoded as its extend string (StringUtils).
 */
public final class ExtendInfo extends Message {
  @ProtoField(tag = 1, type = Message.Datatype.INT64)
  public final Long gps_ts;
  @ProtoField(tag = 2, type = Message.Datatype.DOUBLE)
  public final Double longitude;
  @ProtoField(tag = 3, type = Message.Datatype.DOUBLE)
  public final Double latitude;
  @ProtoField(tag = 4, type = Message.Datatype.DOUBLE)
  public final Double altitude;
  @ProtoField(tag = 5, type = Message.Datatype.FLOAT)
  public final Float speed;
  @ProtoField(tag = 6, type = Message.Datatype.FLOAT)
  public final Float bearing;
  @ProtoField(tag = 7, type = Message.Datatype.FLOAT)
  public final Float accuracy;
  @ProtoField(tag = 8, type = Message.Datatype.BOOL)
  public final Boolean is_fused;
  @ProtoField(tag = 9, type = Message.Datatype.INT32)
  public final Integer vdr_or_bad;
  @ProtoField(tag = 10, type = Message.Datatype.FLOAT)
  public final Float vdr_bearing;
  @ProtoField(tag = 11, type = Message.Datatype.FLOAT)
  public final Float vdr_bearing_confidence;
  @ProtoField(tag = 12, type = Message.Datatype.BOOL)
  public final Boolean is_static;
  @ProtoField(tag = 13, type = Message.Datatype.FLOAT)
  public final Float vdr_angle_change;
  @ProtoField(tag = 14, type = Message.Datatype.FLOAT)
  public final Float vdr_angle_change3;
  @ProtoField(tag = 15, type = Message.Datatype.FLOAT)
  public final Float gnss_identify_base_direnction;
  @ProtoField(tag = 16, type = Message.Datatype.INT32)
  public final Integer gnss_identify_anticlockwise_shade_tag;
  @ProtoField(tag = 17, type = Message.Datatype.INT32)
  public final Integer gnss_identify_clockwise_shade_tag;
  @ProtoField(tag = 18, type = Message.Datatype.FLOAT)
  public final Float gnss_identify_anticlockwise_snr_avg;
  @ProtoField(tag = 19, type = Message.Datatype.FLOAT)
  public final Float gnss_identify_clockwise_snr_avg;
  @ProtoField(tag = 20, type = Message.Datatype.INT32)
  public final Integer fusion_status;
  @ProtoField(tag = 21, type = Message.Datatype.INT32)
  public final Integer nav_slope_status;
  @ProtoField(tag = 22, type = Message.Datatype.INT32)
  public final Integer vdr_elevated_stauts;
  @ProtoField(tag = 23, type = Message.Datatype.FLOAT)
  public final Float vdr_elevated_confidence;
  @ProtoField(tag = 24, type = Message.Datatype.FLOAT)
  public final Float vdr_relative_altitude;
  @ProtoField(tag = 25, type = Message.Datatype.INT32)
  public final Integer confidence_4use;
  @ProtoField(tag = 26, type = Message.Datatype.INT32)
  public final Integer vdr_source_4_statistics;
  @ProtoField(tag = 27, type = Message.Datatype.INT32)
  public final Integer flp_source_4_statistics;
  @ProtoField(tag = 28, type = Message.Datatype.INT32)
  public final Integer scene_source_4_statistics;
  @ProtoField(tag = 29, type = Message.Datatype.INT32)
  public final Integer source_4_statistics;
  @ProtoField(tag = 30, type = Message.Datatype.INT32)
  public final Integer tunnel_flag;
  @ProtoField(tag = 31, type = Message.Datatype.DOUBLE)
  public final Double bluetooth_longitude;
  @ProtoField(tag = 32, type = Message.Datatype.DOUBLE)
  public final Double bluetooth_latitude;
  @ProtoField(tag = 33, type = Message.Datatype.FLOAT)
  public final Float bluetooth_speed;
  @ProtoField(tag = 34, type = Message.Datatype.FLOAT)
  public final Float bluetooth_bearing;
  @ProtoField(tag = 35, type = Message.Datatype.FLOAT)
  public final Float bluetooth_accuracy;
  @ProtoField(tag = 36, type = Message.Datatype.INT32)
  public final Integer bluetooth_source;
  @ProtoField(tag = 37, type = Message.Datatype.INT64)
  public final Long bluetooth_time_2_mobile;
  @ProtoField(tag = 38, type = Message.Datatype.DOUBLE)
  public final Double ekf_latitude;
  @ProtoField(tag = 39, type = Message.Datatype.DOUBLE)
  public final Double ekf_longitude;
  @ProtoField(tag = 40, type = Message.Datatype.FLOAT)
  public final Float ekf_gps_accuracy;
  @ProtoField(tag = 41, type = Message.Datatype.FLOAT)
  public final Float hdop;
  @ProtoField(tag = 42, type = Message.Datatype.INT32)
  public final Integer fix_satellite_number;
  @ProtoField(tag = 43)
  public final ExtraVdrPos extra_vdr;
  @ProtoField(tag = 44, type = Message.Datatype.DOUBLE)
  public final Double wifi_accuracy;
  @ProtoField(tag = 45, type = Message.Datatype.DOUBLE)
  public final Double wifi_bearing;
  @ProtoField(tag = 46, type = Message.Datatype.DOUBLE)
  public final Double wifi_speed;
  @ProtoField(tag = 47, type = Message.Datatype.DOUBLE)
  public final Double wifi_longitude;
  @ProtoField(tag = 48, type = Message.Datatype.DOUBLE)
  public final Double wifi_latitude;
  @ProtoField(tag = 49, type = Message.Datatype.INT64)
  public final Long wifi_ts;
  @ProtoField(tag = 50, type = Message.Datatype.STRING)
  public final String wifi_src;
  @ProtoField(tag = 51, type = Message.Datatype.INT32)
  public final Integer wifi_re_type;
  @ProtoField(tag = 52, type = Message.Datatype.DOUBLE)
  public final Double wifi_confidence;
  @ProtoField(tag = 53, type = Message.Datatype.INT64)
  public final Long gnss_ts_ms;
  @ProtoField(tag = 54, type = Message.Datatype.DOUBLE)
  public final Double gnss_lon;
  @ProtoField(tag = 55, type = Message.Datatype.DOUBLE)
  public final Double gnss_lat;
  @ProtoField(tag = 56, type = Message.Datatype.DOUBLE)
  public final Double gnss_acc;

  private ExtendInfo(Builder builder) {
    gps_ts = builder.gps_ts;
    longitude = builder.longitude;
    latitude = builder.latitude;
    altitude = builder.altitude;
    speed = builder.speed;
    bearing = builder.bearing;
    accuracy = builder.accuracy;
    is_fused = builder.is_fused;
    vdr_or_bad = builder.vdr_or_bad;
    vdr_bearing = builder.vdr_bearing;
    vdr_bearing_confidence = builder.vdr_bearing_confidence;
    is_static = builder.is_static;
    vdr_angle_change = builder.vdr_angle_change;
    vdr_angle_change3 = builder.vdr_angle_change3;
    gnss_identify_base_direnction = builder.gnss_identify_base_direnction;
    gnss_identify_anticlockwise_shade_tag = builder.gnss_identify_anticlockwise_shade_tag;
    gnss_identify_clockwise_shade_tag = builder.gnss_identify_clockwise_shade_tag;
    gnss_identify_anticlockwise_snr_avg = builder.gnss_identify_anticlockwise_snr_avg;
    gnss_identify_clockwise_snr_avg = builder.gnss_identify_clockwise_snr_avg;
    fusion_status = builder.fusion_status;
    nav_slope_status = builder.nav_slope_status;
    vdr_elevated_stauts = builder.vdr_elevated_stauts;
    vdr_elevated_confidence = builder.vdr_elevated_confidence;
    vdr_relative_altitude = builder.vdr_relative_altitude;
    confidence_4use = builder.confidence_4use;
    vdr_source_4_statistics = builder.vdr_source_4_statistics;
    flp_source_4_statistics = builder.flp_source_4_statistics;
    scene_source_4_statistics = builder.scene_source_4_statistics;
    source_4_statistics = builder.source_4_statistics;
    tunnel_flag = builder.tunnel_flag;
    bluetooth_longitude = builder.bluetooth_longitude;
    bluetooth_latitude = builder.bluetooth_latitude;
    bluetooth_speed = builder.bluetooth_speed;
    bluetooth_bearing = builder.bluetooth_bearing;
    bluetooth_accuracy = builder.bluetooth_accuracy;
    bluetooth_source = builder.bluetooth_source;
    bluetooth_time_2_mobile = builder.bluetooth_time_2_mobile;
    ekf_latitude = builder.ekf_latitude;
    ekf_longitude = builder.ekf_longitude;
    ekf_gps_accuracy = builder.ekf_gps_accuracy;
    hdop = builder.hdop;
    fix_satellite_number = builder.fix_satellite_number;
    extra_vdr = builder.extra_vdr;
    wifi_accuracy = builder.wifi_accuracy;
    wifi_bearing = builder.wifi_bearing;
    wifi_speed = builder.wifi_speed;
    wifi_longitude = builder.wifi_longitude;
    wifi_latitude = builder.wifi_latitude;
    wifi_ts = builder.wifi_ts;
    wifi_src = builder.wifi_src;
    wifi_re_type = builder.wifi_re_type;
    wifi_confidence = builder.wifi_confidence;
    gnss_ts_ms = builder.gnss_ts_ms;
    gnss_lon = builder.gnss_lon;
    gnss_lat = builder.gnss_lat;
    gnss_acc = builder.gnss_acc;
    setBuilder(builder);
  }

  public static final class Builder extends Message.Builder<ExtendInfo> {
    public Long gps_ts;
    public Double longitude;
    public Double latitude;
    public Double altitude;
    public Float speed;
    public Float bearing;
    public Float accuracy;
    public Boolean is_fused;
    public Integer vdr_or_bad;
    public Float vdr_bearing;
    public Float vdr_bearing_confidence;
    public Boolean is_static;
    public Float vdr_angle_change;
    public Float vdr_angle_change3;
    public Float gnss_identify_base_direnction;
    public Integer gnss_identify_anticlockwise_shade_tag;
    public Integer gnss_identify_clockwise_shade_tag;
    public Float gnss_identify_anticlockwise_snr_avg;
    public Float gnss_identify_clockwise_snr_avg;
    public Integer fusion_status;
    public Integer nav_slope_status;
    public Integer vdr_elevated_stauts;
    public Float vdr_elevated_confidence;
    public Float vdr_relative_altitude;
    public Integer confidence_4use;
    public Integer vdr_source_4_statistics;
    public Integer flp_source_4_statistics;
    public Integer scene_source_4_statistics;
    public Integer source_4_statistics;
    public Integer tunnel_flag;
    public Double bluetooth_longitude;
    public Double bluetooth_latitude;
    public Float bluetooth_speed;
    public Float bluetooth_bearing;
    public Float bluetooth_accuracy;
    public Integer bluetooth_source;
    public Long bluetooth_time_2_mobile;
    public Double ekf_latitude;
    public Double ekf_longitude;
    public Float ekf_gps_accuracy;
    public Float hdop;
    public Integer fix_satellite_number;
    public ExtraVdrPos extra_vdr;
    public Double wifi_accuracy;
    public Double wifi_bearing;
    public Double wifi_speed;
    public Double wifi_longitude;
    public Double wifi_latitude;
    public Long wifi_ts;
    public String wifi_src;
    public Integer wifi_re_type;
    public Double wifi_confidence;
    public Long gnss_ts_ms;
    public Double gnss_lon;
    public Double gnss_lat;
    public Double gnss_acc;

    public Builder gps_ts(Long gps_ts) {
      this.gps_ts = gps_ts;
      return this;
    }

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

    public Builder is_fused(Boolean is_fused) {
      this.is_fused = is_fused;
      return this;
    }

    public Builder vdr_or_bad(Integer vdr_or_bad) {
      this.vdr_or_bad = vdr_or_bad;
      return this;
    }

    public Builder vdr_bearing(Float vdr_bearing) {
      this.vdr_bearing = vdr_bearing;
      return this;
    }

    public Builder vdr_bearing_confidence(Float vdr_bearing_confidence) {
      this.vdr_bearing_confidence = vdr_bearing_confidence;
      return this;
    }

    public Builder is_static(Boolean is_static) {
      this.is_static = is_static;
      return this;
    }

    public Builder vdr_angle_change(float vdr_angle_change) {
      this.vdr_angle_change = vdr_angle_change;
      return this;
    }

    public Builder vdr_angle_change3(Float vdr_angle_change3) {
      this.vdr_angle_change3 = vdr_angle_change3;
      return this;
    }

    public Builder gnss_identify_base_direnction(Float gnss_identify_base_direnction) {
      this.gnss_identify_base_direnction = gnss_identify_base_direnction;
      return this;
    }

    public Builder gnss_identify_anticlockwise_shade_tag(Integer gnss_identify_anticlockwise_shade_tag) {
      this.gnss_identify_anticlockwise_shade_tag = gnss_identify_anticlockwise_shade_tag;
      return this;
    }

    public Builder gnss_identify_clockwise_shade_tag(Integer gnss_identify_clockwise_shade_tag) {
      this.gnss_identify_clockwise_shade_tag = gnss_identify_clockwise_shade_tag;
      return this;
    }

    public Builder gnss_identify_anticlockwise_snr_avg(Float gnss_identify_anticlockwise_snr_avg) {
      this.gnss_identify_anticlockwise_snr_avg = gnss_identify_anticlockwise_snr_avg;
      return this;
    }

    public Builder gnss_identify_clockwise_snr_avg(Float gnss_identify_clockwise_snr_avg) {
      this.gnss_identify_clockwise_snr_avg = gnss_identify_clockwise_snr_avg;
      return this;
    }

    public Builder fusion_status(Integer fusion_status) {
      this.fusion_status = fusion_status;
      return this;
    }

    public Builder nav_slope_status(Integer nav_slope_status) {
      this.nav_slope_status = nav_slope_status;
      return this;
    }

    public Builder vdr_elevated_stauts(Integer vdr_elevated_stauts) {
      this.vdr_elevated_stauts = vdr_elevated_stauts;
      return this;
    }

    public Builder vdr_elevated_confidence(Float vdr_elevated_confidence) {
      this.vdr_elevated_confidence = vdr_elevated_confidence;
      return this;
    }

    public Builder vdr_relative_altitude(Float vdr_relative_altitude) {
      this.vdr_relative_altitude = vdr_relative_altitude;
      return this;
    }

    public Builder confidence_4use(Integer confidence_4use) {
      this.confidence_4use = confidence_4use;
      return this;
    }

    public Builder vdr_source_4_statistics(Integer vdr_source_4_statistics) {
      this.vdr_source_4_statistics = vdr_source_4_statistics;
      return this;
    }

    public Builder flp_source_4_statistics(Integer flp_source_4_statistics) {
      this.flp_source_4_statistics = flp_source_4_statistics;
      return this;
    }

    public Builder scene_source_4_statistics(Integer scene_source_4_statistics) {
      this.scene_source_4_statistics = scene_source_4_statistics;
      return this;
    }

    public Builder source_4_statistics(Integer source_4_statistics) {
      this.source_4_statistics = source_4_statistics;
      return this;
    }

    public Builder tunnel_flag(Integer tunnel_flag) {
      this.tunnel_flag = tunnel_flag;
      return this;
    }

    public Builder bluetooth_longitude(Double bluetooth_longitude) {
      this.bluetooth_longitude = bluetooth_longitude;
      return this;
    }

    public Builder bluetooth_latitude(Double bluetooth_latitude) {
      this.bluetooth_latitude = bluetooth_latitude;
      return this;
    }

    public Builder bluetooth_speed(Float bluetooth_speed) {
      this.bluetooth_speed = bluetooth_speed;
      return this;
    }

    public Builder bluetooth_bearing(Float bluetooth_bearing) {
      this.bluetooth_bearing = bluetooth_bearing;
      return this;
    }

    public Builder bluetooth_accuracy(Float bluetooth_accuracy) {
      this.bluetooth_accuracy = bluetooth_accuracy;
      return this;
    }

    public Builder bluetooth_source(Integer bluetooth_source) {
      this.bluetooth_source = bluetooth_source;
      return this;
    }

    public Builder bluetooth_time_2_mobile(Long bluetooth_time_2_mobile) {
      this.bluetooth_time_2_mobile = bluetooth_time_2_mobile;
      return this;
    }

    public Builder ekf_latitude(Double ekf_latitude) {
      this.ekf_latitude = ekf_latitude;
      return this;
    }

    public Builder ekf_longitude(Double ekf_longitude) {
      this.ekf_longitude = ekf_longitude;
      return this;
    }

    public Builder ekf_gps_accuracy(Float ekf_gps_accuracy) {
      this.ekf_gps_accuracy = ekf_gps_accuracy;
      return this;
    }

    public Builder hdop(Float hdop) {
      this.hdop = hdop;
      return this;
    }

    public Builder fix_satellite_number(Integer fix_satellite_number) {
      this.fix_satellite_number = fix_satellite_number;
      return this;
    }

    public Builder extra_vdr(ExtraVdrPos extra_vdr) {
      this.extra_vdr = extra_vdr;
      return this;
    }

    @Override
    public ExtendInfo build() {
      return new ExtendInfo(this);
    }
  }
}
