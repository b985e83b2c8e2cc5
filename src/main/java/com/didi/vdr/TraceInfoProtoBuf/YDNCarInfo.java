/*
 * Immutable Wire protobuf message holding one vehicle sample: a 64-bit time, integer display
 * speed, float real speed, integer gear, float steering angle and integer steering-angle speed,
 * tagged 1 to 6 in that order. Instances come either from the public constructor or from
 * Builder.build(), which goes through the private builder constructor. Fields may be null, and the
 * constructor does not apply the DEFAULT_ constants, so readers must substitute them for null
 * themselves. equals and hashCode cover all six fields, and hashCode caches its result in the base
 * message.
 */
package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class YDNCarInfo extends Message {
    /**
     * The defaults are boxed zeros, and the later ones reuse the earlier instances; this works
     * because static fields initialize top to bottom, so each referenced one is already set.
     */
    public static final Integer DEFAULT_DISPLAYSPEED = Integer.valueOf(0);
    public static final Float DEFAULT_REALSPEED = Float.valueOf(0.0f);
    public static final Integer DEFAULT_VEHICLEGEAR = DEFAULT_DISPLAYSPEED;
    public static final Float DEFAULT_STEERINGANGLE = DEFAULT_REALSPEED;
    public static final Integer DEFAULT_STEERINGANGLESPEED = DEFAULT_VEHICLEGEAR;
    public static final Long DEFAULT_TIME = Long.valueOf(0);
    
    @ProtoField(tag = 2, type = Datatype.INT32)
    public final Integer displaySpeed;
    
    @ProtoField(tag = 3, type = Datatype.FLOAT)
    public final Float realSpeed;
    
    @ProtoField(tag = 5, type = Datatype.FLOAT)
    public final Float steeringAngle;
    
    @ProtoField(tag = 6, type = Datatype.INT32)
    public final Integer steeringAngleSpeed;
    
    @ProtoField(tag = 1, type = Datatype.INT64)
    public final Long time;
    
    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer vehicleGear;
    
    /**
     * Arguments follow tag order 1 to 6 rather than the order the fields are declared in, and
     * nulls are stored as given.
     */
    public YDNCarInfo(Long time, Integer displaySpeed, Float realSpeed, Integer vehicleGear, Float steeringAngle, Integer steeringAngleSpeed) {
        this.time = time;
        this.displaySpeed = displaySpeed;
        this.realSpeed = realSpeed;
        this.vehicleGear = vehicleGear;
        this.steeringAngle = steeringAngle;
        this.steeringAngleSpeed = steeringAngleSpeed;
    }
    
    private YDNCarInfo(Builder builder) {
        this(builder.time, builder.displaySpeed, builder.realSpeed, builder.vehicleGear, builder.steeringAngle, builder.steeringAngleSpeed);
        setBuilder(builder);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof YDNCarInfo)) {
            return false;
        }
        YDNCarInfo other = (YDNCarInfo) obj;
        // The base class's two-argument equals is a null-safe comparison, so two nulls match;
        // Float fields compare with Float.equals, where NaN equals NaN but 0.0f and -0.0f differ.
        if (equals(this.time, other.time) && equals(this.displaySpeed, other.displaySpeed) && equals(this.realSpeed, other.realSpeed) && equals(this.vehicleGear, other.vehicleGear) && equals(this.steeringAngle, other.steeringAngle) && equals(this.steeringAngleSpeed, other.steeringAngleSpeed)) {
            return true;
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // A cached value of 0 means the hash has not been computed yet, so a message whose hash
        // really is 0 recomputes it on every call.
        int cached = this.hashCode;
        if (cached != 0) {
            return cached;
        }
        int fieldHash;
        Long time = this.time;
        int lastHash = 0;
        if (time != null) {
            fieldHash = time.hashCode();
        } else {
            fieldHash = 0;
        }
        // Each field's hash (0 for null) is added and the sum multiplied by 37, with int overflow
        // wrapping; the last field is added without the multiply. Example: time 1 with every other
        // field null gives 1*37 = 37, then 1369, 50653, 1874161 and 69343957, plus 0 for
        // steeringAngleSpeed, so the hash is 69343957.
        int result = fieldHash * 37;
        Integer displaySpeed = this.displaySpeed;
        if (displaySpeed != null) {
            fieldHash = displaySpeed.hashCode();
        } else {
            fieldHash = 0;
        }
        result = (result + fieldHash) * 37;
        Float realSpeed = this.realSpeed;
        if (realSpeed != null) {
            fieldHash = realSpeed.hashCode();
        } else {
            fieldHash = 0;
        }
        result = (result + fieldHash) * 37;
        Integer vehicleGear = this.vehicleGear;
        if (vehicleGear != null) {
            fieldHash = vehicleGear.hashCode();
        } else {
            fieldHash = 0;
        }
        result = (result + fieldHash) * 37;
        Float steeringAngle = this.steeringAngle;
        if (steeringAngle != null) {
            fieldHash = steeringAngle.hashCode();
        } else {
            fieldHash = 0;
        }
        result = (result + fieldHash) * 37;
        Integer steeringAngleSpeed = this.steeringAngleSpeed;
        if (steeringAngleSpeed != null) {
            lastHash = steeringAngleSpeed.hashCode();
        }
        // Stores the result in the base message's hashCode field, so later calls return it
        // directly.
        this.hashCode = result + lastHash;
        return this.hashCode;
    }
    
    /**
     * Mutable builder whose public fields mirror the message. Setters return the builder for
     * chaining, and build() makes a message from whatever has been set, with no required-field
     * check.
     */
    public static final class Builder extends Message.Builder<YDNCarInfo> {
        public Integer displaySpeed;
        public Float realSpeed;
        public Float steeringAngle;
        public Integer steeringAngleSpeed;
        public Long time;
        public Integer vehicleGear;
        
        /**
         * Copies all six fields from info so a message can be changed and rebuilt; a null info
         * gives an empty builder, the same as the no-argument constructor.
         */
        public Builder(YDNCarInfo info) {
            super(info);
            if (info != null) {
                this.time = info.time;
                this.displaySpeed = info.displaySpeed;
                this.realSpeed = info.realSpeed;
                this.vehicleGear = info.vehicleGear;
                this.steeringAngle = info.steeringAngle;
                this.steeringAngleSpeed = info.steeringAngleSpeed;
            }
        }
        
        public Builder() {
        }
        
        public Builder time(Long time) {
            this.time = time;
            return this;
        }
        
        public Builder displaySpeed(Integer displaySpeed) {
            this.displaySpeed = displaySpeed;
            return this;
        }
        
        public Builder realSpeed(Float realSpeed) {
            this.realSpeed = realSpeed;
            return this;
        }
        
        public Builder vehicleGear(Integer vehicleGear) {
            this.vehicleGear = vehicleGear;
            return this;
        }
        
        public Builder steeringAngle(Float steeringAngle) {
            this.steeringAngle = steeringAngle;
            return this;
        }
        
        public Builder steeringAngleSpeed(Integer steeringAngleSpeed) {
            this.steeringAngleSpeed = steeringAngleSpeed;
            return this;
        }
        
        @Override // Message.Builder
        public YDNCarInfo build() {
            return new YDNCarInfo(this);
        }
    }
}
