/*
 * Defines a report message with a title, an INT64 timestamp and a repeated list of Detail entries.
 * It also defines the small messages each Detail nests. Each of Angles3, Color3, Size3, Position3
 * and Vector3 holds three REQUIRED floats. Detail combines one of each with scalar fields and a
 * Metrics from Metrics.java. Values are assembled bottom up: build the leaf messages, set them on
 * a DetailBuilder, build the Detail, collect the Details in ReportBuilder.entries and build the
 * Report. Every equals and hashCode walks the same tree, so nested messages are compared and
 * hashed through their own methods.
 */
package app.wire.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

public final class Report extends Message {

  @ProtoField(label = Label.OPTIONAL, tag = 1, type = Datatype.STRING)
  public final String title;

  @ProtoField(label = Label.OPTIONAL, tag = 2, type = Datatype.INT64)
  public final Long timestamp;

  /**
   * Entries are kept in list order, and equality of two Reports depends on that order as well as
   * on each Detail.
   */
  @ProtoField(label = Label.REPEATED, messageType = Detail.class, tag = 3)
  public final List<Detail> entries;

  public Report(ReportBuilder builder) {
    title = builder.title;
    timestamp = builder.timestamp;
    entries = immutableCopyOf(builder.entries);
    // Each field is read from the builder once, so assigning a new value to a builder field
    // afterwards does not change this Report.
    setBuilder(builder);
  }

  @Override public final boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof Report)) return false;
    Report o2 = (Report) o;
    // The entries comparison goes down into every Detail and its nested messages, so a single
    // differing float deep in one entry makes two Reports unequal.
    return equals(title, o2.title)
        && equals(timestamp, o2.timestamp)
        && equals(entries, o2.entries);
  }

  @Override public final int hashCode() {
    int result = hashCode;
    if (result != 0) return result;
    result = title != null ? title.hashCode() : 0;
    result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
    // A null entries list adds 1, the same as an empty list does. With title null, timestamp = 5L
    // and no entries, the result is 0, then 0*37+5 = 5, then 5*37+1 = 186.
    result = result * 37 + (entries != null ? entries.hashCode() : 1);
    return hashCode = result;
  }

  /**
   * ReportBuilder extends the raw Builder, so build() returns Message and callers cast it to
   * Report.
   */
  public static final class ReportBuilder extends Message.Builder {

    public String title;
    public Long timestamp;
    public List<Detail> entries;

    @Override
    public Message build() {
      checkRequiredFields();
      return new Report(this);
    }
  }

  /**
   * All three angles are labeled REQUIRED. The check in Angles3Builder.build() runs before the
   * constructor, so Angles3 values are meant to be built only with every angle set.
   */
  public static final class Angles3 extends Message {

    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.FLOAT)
    public final Float pitch;

    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.FLOAT)
    public final Float yaw;

    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.FLOAT)
    public final Float roll;

    public Angles3(Angles3Builder builder) {
      pitch = builder.pitch;
      yaw = builder.yaw;
      roll = builder.roll;
      setBuilder(builder);
    }

    @Override public final boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof Angles3)) return false;
      Angles3 o2 = (Angles3) o;
      return equals(pitch, o2.pitch)
          && equals(yaw, o2.yaw)
          && equals(roll, o2.roll);
    }

    /**
     * Angles of 0.0f, 0.0f, 0.0f each hash to 0, so the total is 0 and the hash is recomputed on
     * each call instead of being cached.
     */
    @Override public final int hashCode() {
      int result = hashCode;
      if (result != 0) return result;
      result = pitch != null ? pitch.hashCode() : 0;
      result = result * 37 + (yaw != null ? yaw.hashCode() : 0);
      result = result * 37 + (roll != null ? roll.hashCode() : 0);
      return hashCode = result;
    }

    /**
     * This is a raw builder, so build() returns Message, and a Detail built through this path
     * needs a cast to Angles3 before it is assigned to DetailBuilder.angles.
     */
    public static final class Angles3Builder extends Message.Builder {

      public Float pitch;
      public Float yaw;
      public Float roll;

      @Override
      public Message build() {
        checkRequiredFields();
        return new Angles3(this);
      }
    }
  }

  /**
   * Same three-REQUIRED-float shape as Angles3, but equality also requires the same class. A
   * Color3 and a Size3 with the same three numbers both hash the same yet never compare equal.
   */
  public static final class Color3 extends Message {

    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.FLOAT)
    public final Float red;

    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.FLOAT)
    public final Float green;

    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.FLOAT)
    public final Float blue;

    public Color3(Color3Builder builder) {
      red = builder.red;
      green = builder.green;
      blue = builder.blue;
      setBuilder(builder);
    }

    @Override public final boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof Color3)) return false;
      Color3 o2 = (Color3) o;
      return equals(red, o2.red)
          && equals(green, o2.green)
          && equals(blue, o2.blue);
    }

    @Override public final int hashCode() {
      int result = hashCode;
      if (result != 0) return result;
      result = red != null ? red.hashCode() : 0;
      result = result * 37 + (green != null ? green.hashCode() : 0);
      result = result * 37 + (blue != null ? blue.hashCode() : 0);
      return hashCode = result;
    }

    /**
     * This raw builder returns Message from build(), so the result must be cast to Color3 before
     * it is assigned to DetailBuilder.color.
     */
    public static final class Color3Builder extends Message.Builder {

      public Float red;
      public Float green;
      public Float blue;

      @Override
      public Message build() {
        checkRequiredFields();
        return new Color3(this);
      }
    }
  }

  /**
   * Holds width, height and depth as REQUIRED floats. Detail stores it under tag 6.
   */
  public static final class Size3 extends Message {

    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.FLOAT)
    public final Float width;

    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.FLOAT)
    public final Float height;

    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.FLOAT)
    public final Float depth;

    public Size3(Size3Builder builder) {
      width = builder.width;
      height = builder.height;
      depth = builder.depth;
      setBuilder(builder);
    }

    @Override public final boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof Size3)) return false;
      Size3 o2 = (Size3) o;
      return equals(width, o2.width)
          && equals(height, o2.height)
          && equals(depth, o2.depth);
    }

    @Override public final int hashCode() {
      int result = hashCode;
      if (result != 0) return result;
      result = width != null ? width.hashCode() : 0;
      result = result * 37 + (height != null ? height.hashCode() : 0);
      result = result * 37 + (depth != null ? depth.hashCode() : 0);
      return hashCode = result;
    }

    /**
     * This raw builder returns Message, so callers cast the result to Size3 before assigning
     * DetailBuilder.size.
     */
    public static final class Size3Builder extends Message.Builder {

      public Float width;
      public Float height;
      public Float depth;

      @Override
      public Message build() {
        checkRequiredFields();
        return new Size3(this);
      }
    }
  }

  /**
   * Holds three REQUIRED float offsets. Detail stores it under tag 4 as position, separate from
   * the Vector3 offset under tag 3.
   */
  public static final class Position3 extends Message {

    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.FLOAT)
    public final Float offsetX;

    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.FLOAT)
    public final Float offsetY;

    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.FLOAT)
    public final Float offsetZ;

    public Position3(Position3Builder builder) {
      offsetX = builder.offsetX;
      offsetY = builder.offsetY;
      offsetZ = builder.offsetZ;
      setBuilder(builder);
    }

    @Override public final boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof Position3)) return false;
      Position3 o2 = (Position3) o;
      return equals(offsetX, o2.offsetX)
          && equals(offsetY, o2.offsetY)
          && equals(offsetZ, o2.offsetZ);
    }

    @Override public final int hashCode() {
      int result = hashCode;
      if (result != 0) return result;
      result = offsetX != null ? offsetX.hashCode() : 0;
      result = result * 37 + (offsetY != null ? offsetY.hashCode() : 0);
      result = result * 37 + (offsetZ != null ? offsetZ.hashCode() : 0);
      return hashCode = result;
    }

    /**
     * Typed with Position3, so its result can be assigned to DetailBuilder.position without a
     * cast.
     */
    public static final class Position3Builder extends Message.Builder<Position3> {

      public Float offsetX;
      public Float offsetY;
      public Float offsetZ;

      @Override
      public Position3 build() {
        checkRequiredFields();
        return new Position3(this);
      }
    }
  }

  /**
   * Holds three REQUIRED floats named only by their order. Detail stores one under tag 3 as
   * offset.
   */
  public static final class Vector3 extends Message {

    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.FLOAT)
    public final Float first;

    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.FLOAT)
    public final Float second;

    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.FLOAT)
    public final Float third;

    public Vector3(Vector3Builder builder) {
      first = builder.first;
      second = builder.second;
      third = builder.third;
      setBuilder(builder);
    }

    @Override public final boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof Vector3)) return false;
      Vector3 o2 = (Vector3) o;
      return equals(first, o2.first)
          && equals(second, o2.second)
          && equals(third, o2.third);
    }

    @Override public final int hashCode() {
      int result = hashCode;
      if (result != 0) return result;
      result = first != null ? first.hashCode() : 0;
      result = result * 37 + (second != null ? second.hashCode() : 0);
      result = result * 37 + (third != null ? third.hashCode() : 0);
      return hashCode = result;
    }

    /**
     * This raw builder returns Message, so the result needs a cast to Vector3 before it is
     * assigned to DetailBuilder.offset.
     */
    public static final class Vector3Builder extends Message.Builder {

      public Float first;
      public Float second;
      public Float third;

      @Override
      public Message build() {
        checkRequiredFields();
        return new Vector3(this);
      }
    }
  }

  /**
   * Detail has thirteen optional fields on tags 1 to 13. Six are messages: Vector3, Position3,
   * Size3, Color3, Angles3 and Metrics. The other seven are INT32, INT64 and FLOAT scalars.
   */
  public static final class Detail extends Message {

    @ProtoField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
    public final Integer serial;

    // The builder carries this tag in a field of the same name.
    @ProtoField(label = Label.OPTIONAL, tag = 2, type = Datatype.INT64)
    public final Long unused;

    /**
     * Message-typed fields give no Datatype in their ProtoField annotation, unlike the scalar
     * fields in this class.
     */
    @ProtoField(label = Label.OPTIONAL, tag = 3)
    public final Vector3 offset;

    @ProtoField(label = Label.OPTIONAL, tag = 4)
    public final Position3 position;

    @ProtoField(label = Label.OPTIONAL, tag = 5, type = Datatype.INT32)
    public final Integer flags;

    @ProtoField(label = Label.OPTIONAL, tag = 6)
    public final Size3 size;

    @ProtoField(label = Label.OPTIONAL, tag = 7, type = Datatype.FLOAT)
    public final Float scale;

    @ProtoField(label = Label.OPTIONAL, tag = 8, type = Datatype.FLOAT)
    public final Float opacity;

    @ProtoField(label = Label.OPTIONAL, tag = 9, type = Datatype.INT32)
    public final Integer layer;

    @ProtoField(label = Label.OPTIONAL, tag = 10, type = Datatype.INT32)
    public final Integer zone;

    @ProtoField(label = Label.OPTIONAL, tag = 11)
    public final Color3 color;

    @ProtoField(label = Label.OPTIONAL, tag = 12)
    public final Angles3 angles;

    @ProtoField(label = Label.OPTIONAL, tag = 13)
    public final Metrics metrics;

    /**
     * Each nested message is stored by reference. Because those messages have only final fields,
     * the Detail cannot be changed through them after construction.
     */
    public Detail(DetailBuilder builder) {
      serial = builder.serial;
      // Copied from the builder like the other fields.
      unused = builder.unused;
      offset = builder.offset;
      position = builder.position;
      flags = builder.flags;
      size = builder.size;
      scale = builder.scale;
      opacity = builder.opacity;
      layer = builder.layer;
      zone = builder.zone;
      color = builder.color;
      angles = builder.angles;
      metrics = builder.metrics;
      setBuilder(builder);
    }

    @Override public final boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof Detail)) return false;
      Detail o2 = (Detail) o;
      // Nested fields are compared through their own equals, so two Details match only when every
      // vector, size, color, angle set and Metrics matches field by field.
      return equals(serial, o2.serial)
          && equals(unused, o2.unused)
          && equals(offset, o2.offset)
          && equals(position, o2.position)
          && equals(flags, o2.flags)
          && equals(size, o2.size)
          && equals(scale, o2.scale)
          && equals(opacity, o2.opacity)
          && equals(layer, o2.layer)
          && equals(zone, o2.zone)
          && equals(color, o2.color)
          && equals(angles, o2.angles)
          && equals(metrics, o2.metrics);
    }

    @Override public final int hashCode() {
      int result = hashCode;
      // The nested hashCode calls below use each nested message's own cached value once it has
      // been computed.
      if (result != 0) return result;
      result = serial != null ? serial.hashCode() : 0;
      result = result * 37 + (unused != null ? unused.hashCode() : 0);
      result = result * 37 + (offset != null ? offset.hashCode() : 0);
      result = result * 37 + (position != null ? position.hashCode() : 0);
      result = result * 37 + (flags != null ? flags.hashCode() : 0);
      result = result * 37 + (size != null ? size.hashCode() : 0);
      result = result * 37 + (scale != null ? scale.hashCode() : 0);
      result = result * 37 + (opacity != null ? opacity.hashCode() : 0);
      result = result * 37 + (layer != null ? layer.hashCode() : 0);
      result = result * 37 + (zone != null ? zone.hashCode() : 0);
      result = result * 37 + (color != null ? color.hashCode() : 0);
      result = result * 37 + (angles != null ? angles.hashCode() : 0);
      // Because every earlier null field adds 0, a Detail with only metrics set hashes to that
      // Metrics' own hash. For example, it hashes to 74 when that Metrics has only count = 2.
      result = result * 37 + (metrics != null ? metrics.hashCode() : 0);
      return hashCode = result;
    }

    /**
     * Typed builder, so build() returns Detail. It has a member for every tag.
     */
    public static final class DetailBuilder extends Message.Builder<Detail> {

      public Integer serial;
      public Long unused;
      public Vector3 offset;
      public Position3 position;
      public Integer flags;
      public Size3 size;
      public Float scale;
      public Float opacity;
      public Integer layer;
      public Integer zone;
      public Color3 color;
      public Angles3 angles;
      public Metrics metrics;

      /**
       * The typed builder lets build() return Detail directly, ready to add to
       * ReportBuilder.entries.
       */
      @Override
      public Detail build() {
        checkRequiredFields();
        return new Detail(this);
      }
    }
  }
}
