/*
 * Immutable Wire protobuf message that carries one vehicle trace sample under tags 1 to 8: a
 * timestamp, speed, accelerator and brake depth, steering-wheel direction and speed as raw bytes,
 * gear, and fatigue-monitor state. A message is created either through the public constructor or
 * by filling the nested Builder and calling build(), which also hands the builder to the base
 * class. equals and hashCode cover all eight fields. The hash is cached in the inherited hashCode
 * field once it is non-zero.
 */
package com.didi.vdr.TraceInfoProtoBuf;

import okio.ByteString;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CarTraceInfo extends Message {

  /**
   * Protobuf default value for each field. The constructors never apply these defaults, so a field
   * left unset stays null on the message.
   */
  public static final Long DEFAULT_TIME = 0L;
  public static final Double DEFAULT_SPEED = 0.0d;
  public static final Integer DEFAULT_ACCELERATEDEEPNESS = 0;
  public static final Integer DEFAULT_BRAKEDEEPNESS = 0;
  public static final ByteString DEFAULT_WHEELDIRECTION = ByteString.EMPTY;
  public static final ByteString DEFAULT_WHEELSPEED = ByteString.EMPTY;
  public static final Integer DEFAULT_CURRENTGEAR = 0;
  public static final Integer DEFAULT_FATIGUEMONITORSTATE = 0;

  /**
   * Each ProtoField tag must stay unique and unchanged, because fields on the wire are identified
   * by tag number, not by Java name.
   */
  @ProtoField(tag = 1, type = Message.Datatype.INT64)
  public final Long time;

  @ProtoField(tag = 2, type = Message.Datatype.DOUBLE)
  public final Double speed;

  /**
   * 加速深度
   */
  @ProtoField(tag = 3, type = Message.Datatype.INT32)
  public final Integer accelerateDeepness;

  /**
   * 制动深度
   */
  @ProtoField(tag = 4, type = Message.Datatype.INT32)
  public final Integer brakeDeepness;

  /**
   * 转向盘方向
   */
  @ProtoField(tag = 5, type = Message.Datatype.BYTES)
  public final ByteString wheelDirection;

  /**
   * 转向盘速度
   */
  @ProtoField(tag = 6, type = Message.Datatype.BYTES)
  public final ByteString wheelSpeed;

  /**
   * 档位
   */
  @ProtoField(tag = 7, type = Message.Datatype.INT32)
  public final Integer currentGear;

  /**
   * 疲劳检测状态
   */
  @ProtoField(tag = 8, type = Message.Datatype.INT32)
  public final Integer fatigueMonitorState;

  /**
   * Stores the arguments exactly as given. Any argument may be null, which means the field is
   * absent.
   */
  public CarTraceInfo(Long time, Double speed, Integer accelerateDeepness, Integer brakeDeepness, ByteString wheelDirection, ByteString wheelSpeed, Integer currentGear, Integer fatigueMonitorState) {
    this.time = time;
    this.speed = speed;
    this.accelerateDeepness = accelerateDeepness;
    this.brakeDeepness = brakeDeepness;
    this.wheelDirection = wheelDirection;
    this.wheelSpeed = wheelSpeed;
    this.currentGear = currentGear;
    this.fatigueMonitorState = fatigueMonitorState;
  }

  /**
   * Copies the builder's eight values through the public constructor. setBuilder then passes the
   * builder to the Message base class, which in Wire carries over its unknown fields.
   */
  private CarTraceInfo(Builder builder) {
    this(builder.time, builder.speed, builder.accelerateDeepness, builder.brakeDeepness, builder.wheelDirection, builder.wheelSpeed, builder.currentGear, builder.fatigueMonitorState);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    // An identical reference returns at once. Any other object that is not a CarTraceInfo,
    // including null, fails the instanceof check.
    if (other == this) return true;
    if (!(other instanceof CarTraceInfo)) return false;
    CarTraceInfo o = (CarTraceInfo) other;
    // The inherited two-argument equals compares each field pair null-safely, so two messages with
    // the same fields null are equal.
    return equals(time, o.time)
        && equals(speed, o.speed)
        && equals(accelerateDeepness, o.accelerateDeepness)
        && equals(brakeDeepness, o.brakeDeepness)
        && equals(wheelDirection, o.wheelDirection)
        && equals(wheelSpeed, o.wheelSpeed)
        && equals(currentGear, o.currentGear)
        && equals(fatigueMonitorState, o.fatigueMonitorState);
  }

  @Override
  public int hashCode() {
    // A stored 0 means the hash has not been computed yet. A message whose fields all hash to 0,
    // for example all null, is recomputed on every call but still returns 0.
    int result = hashCode;
    if (result == 0) {
      result = time != null ? time.hashCode() : 0;
      // Each field is folded in with multiplier 37, and a null field counts as 0. For example,
      // time=1L with every other field null gives 1 after time, 37 after speed and 1369 after
      // accelerateDeepness, and the value later wraps as int arithmetic overflows.
      result = result * 37 + (speed != null ? speed.hashCode() : 0);
      result = result * 37 + (accelerateDeepness != null ? accelerateDeepness.hashCode() : 0);
      result = result * 37 + (brakeDeepness != null ? brakeDeepness.hashCode() : 0);
      result = result * 37 + (wheelDirection != null ? wheelDirection.hashCode() : 0);
      result = result * 37 + (wheelSpeed != null ? wheelSpeed.hashCode() : 0);
      result = result * 37 + (currentGear != null ? currentGear.hashCode() : 0);
      result = result * 37 + (fatigueMonitorState != null ? fatigueMonitorState.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Mutable holder for the eight fields. Its setters return this for chaining, and each build()
   * call creates a new message from the current values.
   */
  public static final class Builder extends Message.Builder<CarTraceInfo> {

    public Long time;

    public Double speed;

    /**
     * 加速深度
     */
    public Integer accelerateDeepness;

    /**
     * 制动深度
     */
    public Integer brakeDeepness;

    /**
     * 转向盘方向
     */
    public ByteString wheelDirection;

    /**
     * 转向盘速度
     */
    public ByteString wheelSpeed;

    /**
     * 档位
     */
    public Integer currentGear;

    /**
     * 疲劳检测状态
     */
    public Integer fatigueMonitorState;

    public Builder() {
    }

    /**
     * super(message) runs before the null check, so passing null gives a builder with every field
     * null. Otherwise the values are shared by reference, and Long, Double, Integer and ByteString
     * are all immutable types.
     */
    public Builder(CarTraceInfo message) {
      super(message);
      if (message == null) return;
      this.time = message.time;
      this.speed = message.speed;
      this.accelerateDeepness = message.accelerateDeepness;
      this.brakeDeepness = message.brakeDeepness;
      this.wheelDirection = message.wheelDirection;
      this.wheelSpeed = message.wheelSpeed;
      this.currentGear = message.currentGear;
      this.fatigueMonitorState = message.fatigueMonitorState;
    }

    public Builder time(Long time) {
      this.time = time;
      return this;
    }

    public Builder speed(Double speed) {
      this.speed = speed;
      return this;
    }

    public Builder accelerateDeepness(Integer accelerateDeepness) {
      this.accelerateDeepness = accelerateDeepness;
      return this;
    }

    public Builder brakeDeepness(Integer brakeDeepness) {
      this.brakeDeepness = brakeDeepness;
      return this;
    }

    public Builder wheelDirection(ByteString wheelDirection) {
      this.wheelDirection = wheelDirection;
      return this;
    }

    public Builder wheelSpeed(ByteString wheelSpeed) {
      this.wheelSpeed = wheelSpeed;
      return this;
    }

    public Builder currentGear(Integer currentGear) {
      this.currentGear = currentGear;
      return this;
    }

    public Builder fatigueMonitorState(Integer fatigueMonitorState) {
      this.fatigueMonitorState = fatigueMonitorState;
      return this;
    }

    /**
     * No field is required or validated here, so any value never set becomes a null field on the
     * message.
     */
    @Override
    public CarTraceInfo build() {
      return new CarTraceInfo(this);
    }
  }
}
