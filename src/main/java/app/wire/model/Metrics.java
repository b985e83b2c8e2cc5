/*
 * Carries a set of tuning numbers: five optional floats (scale, bias, gain, decay, threshold) and
 * two optional INT32 values (count, limit). A Metrics is built by setting MetricsBuilder's public
 * fields and calling build(), which checks required fields and then copies each field once in the
 * constructor. Report's Detail message nests a Metrics under tag 13. Its equals and cached
 * hashCode therefore take part in comparing and hashing those entries.
 */
package app.wire.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class Metrics extends Message {

  @ProtoField(label = Label.OPTIONAL, tag = 1, type = Datatype.FLOAT)
  public final Float scale;

  @ProtoField(label = Label.OPTIONAL, tag = 2, type = Datatype.FLOAT)
  public final Float bias;

  @ProtoField(label = Label.OPTIONAL, tag = 3, type = Datatype.FLOAT)
  public final Float gain;

  @ProtoField(label = Label.OPTIONAL, tag = 4, type = Datatype.FLOAT)
  public final Float decay;

  @ProtoField(label = Label.OPTIONAL, tag = 5, type = Datatype.FLOAT)
  public final Float threshold;

  @ProtoField(label = Label.OPTIONAL, tag = 6, type = Datatype.INT32)
  public final Integer count;

  @ProtoField(label = Label.OPTIONAL, tag = 7, type = Datatype.INT32)
  public final Integer limit;

  public Metrics(MetricsBuilder builder) {
    scale = builder.scale;
    bias = builder.bias;
    gain = builder.gain;
    decay = builder.decay;
    threshold = builder.threshold;
    count = builder.count;
    limit = builder.limit;
    setBuilder(builder);
  }

  @Override public final boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof Metrics)) return false;
    Metrics o2 = (Metrics) o;
    return equals(scale, o2.scale)
        && equals(bias, o2.bias)
        && equals(gain, o2.gain)
        && equals(decay, o2.decay)
        && equals(threshold, o2.threshold)
        && equals(count, o2.count)
        && equals(limit, o2.limit);
  }

  @Override public final int hashCode() {
    int result = hashCode;
    // A result of 0 is never treated as cached, so a Metrics with every field null recomputes its
    // hash on each call.
    if (result != 0) return result;
    result = scale != null ? scale.hashCode() : 0;
    result = result * 37 + (bias != null ? bias.hashCode() : 0);
    result = result * 37 + (gain != null ? gain.hashCode() : 0);
    result = result * 37 + (decay != null ? decay.hashCode() : 0);
    result = result * 37 + (threshold != null ? threshold.hashCode() : 0);
    result = result * 37 + (count != null ? count.hashCode() : 0);
    // Worked example with only count = 2 set: the five float lines leave 0, count gives 0*37+2 =
    // 2, and limit gives 2*37+0 = 74.
    result = result * 37 + (limit != null ? limit.hashCode() : 0);
    return hashCode = result;
  }

  /**
   * Typed with Metrics, so build() returns Metrics directly and callers need no cast, unlike the
   * raw Group builders.
   */
  public static final class MetricsBuilder extends Message.Builder<Metrics> {

    public Float scale;
    public Float bias;
    public Float gain;
    public Float decay;
    public Float threshold;
    public Integer count;
    public Integer limit;

    @Override
    public Metrics build() {
      checkRequiredFields();
      return new Metrics(this);
    }
  }
}
