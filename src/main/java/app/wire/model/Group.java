/*
 * Defines a group message holding a name, a description, an INT64 updated value and a repeated
 * list of GroupItem entries, where each item carries a key/value pair, an index, a count and four
 * float bounds. Callers set the public fields of GroupBuilder or GroupItemBuilder, then call
 * build(). build() runs the required-field check and then passes the builder to the matching
 * constructor, which reads each builder field once into a final field. Equality compares every
 * field, and hashCode is computed on first use and kept in the inherited hashCode field for later
 * calls.
 */
package app.wire.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

public final class Group extends Message {

  @ProtoField(label = Label.OPTIONAL, tag = 1, type = Datatype.STRING)
  public final String name;

  @ProtoField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
  public final String description;

  @ProtoField(label = Label.OPTIONAL, tag = 3, type = Datatype.INT64)
  public final Long updated;

  @ProtoField(label = Label.REPEATED, messageType = GroupItem.class, tag = 4)
  public final List<GroupItem> items;

  public Group(GroupBuilder builder) {
    name = builder.name;
    description = builder.description;
    updated = builder.updated;
    items = immutableCopyOf(builder.items);
    setBuilder(builder);
  }

  /**
   * Only another Group can be equal, because the instanceof check rejects every other message
   * type. The && chain stops at the first field that differs, in declaration order.
   */
  @Override public final boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof Group)) return false;
    Group o2 = (Group) o;
    return equals(name, o2.name)
        && equals(description, o2.description)
        && equals(updated, o2.updated)
        && equals(items, o2.items);
  }

  @Override public final int hashCode() {
    int result = hashCode;
    // A stored 0 means the hash has not been computed yet. So a Group whose real hash is 0
    // recomputes it on every call instead of reusing it.
    if (result != 0) return result;
    result = name != null ? name.hashCode() : 0;
    result = result * 37 + (description != null ? description.hashCode() : 0);
    result = result * 37 + (updated != null ? updated.hashCode() : 0);
    // A null items list adds 1, the same amount an empty list adds under the List hash contract.
    // So a Group with no items and every other field null hashes to 1: 0, then 0*37+0 twice, then
    // 0*37+1.
    result = result * 37 + (items != null ? items.hashCode() : 1);
    return hashCode = result;
  }

  public static final class GroupBuilder extends Message.Builder {

    public String name;
    public String description;
    public Long updated;
    public List<GroupItem> items;

    /**
     * GroupBuilder extends the raw Builder, so build() is declared to return Message and callers
     * must cast the result to Group.
     */
    @Override
    public Message build() {
      // The check runs before the constructor, so no Group is built from a builder that fails it;
      // every field here is OPTIONAL.
      checkRequiredFields();
      return new Group(this);
    }
  }

  public static final class GroupItem extends Message {

    @ProtoField(label = Label.OPTIONAL, tag = 1, type = Datatype.STRING)
    public final String key;

    @ProtoField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
    public final String value;

    @ProtoField(label = Label.OPTIONAL, tag = 3, type = Datatype.INT32)
    public final Integer index;

    @ProtoField(label = Label.OPTIONAL, tag = 4, type = Datatype.INT32)
    public final Integer count;

    @ProtoField(label = Label.OPTIONAL, tag = 5, type = Datatype.FLOAT)
    public final Float minScore;

    @ProtoField(label = Label.OPTIONAL, tag = 6, type = Datatype.FLOAT)
    public final Float maxScore;

    @ProtoField(label = Label.OPTIONAL, tag = 7, type = Datatype.FLOAT)
    public final Float lowerBound;

    @ProtoField(label = Label.OPTIONAL, tag = 8, type = Datatype.FLOAT)
    public final Float upperBound;

    public GroupItem(GroupItemBuilder builder) {
      key = builder.key;
      value = builder.value;
      index = builder.index;
      count = builder.count;
      minScore = builder.minScore;
      maxScore = builder.maxScore;
      lowerBound = builder.lowerBound;
      upperBound = builder.upperBound;
      setBuilder(builder);
    }

    @Override public final boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof GroupItem)) return false;
      GroupItem o2 = (GroupItem) o;
      return equals(key, o2.key)
          && equals(value, o2.value)
          && equals(index, o2.index)
          && equals(count, o2.count)
          && equals(minScore, o2.minScore)
          && equals(maxScore, o2.maxScore)
          && equals(lowerBound, o2.lowerBound)
          && equals(upperBound, o2.upperBound);
    }

    /**
     * Fields are mixed in tag order, so reordering these lines changes every hash. For example, an
     * item with only index = 2 set gives 0, 0, 2, and then 74, 2738, 101306, 3748322 and 138687914
     * as the five later null fields each multiply by 37.
     */
    @Override public final int hashCode() {
      int result = hashCode;
      if (result != 0) return result;
      result = key != null ? key.hashCode() : 0;
      result = result * 37 + (value != null ? value.hashCode() : 0);
      result = result * 37 + (index != null ? index.hashCode() : 0);
      result = result * 37 + (count != null ? count.hashCode() : 0);
      result = result * 37 + (minScore != null ? minScore.hashCode() : 0);
      result = result * 37 + (maxScore != null ? maxScore.hashCode() : 0);
      result = result * 37 + (lowerBound != null ? lowerBound.hashCode() : 0);
      result = result * 37 + (upperBound != null ? upperBound.hashCode() : 0);
      return hashCode = result;
    }

    /**
     * Like GroupBuilder, this extends the raw Builder, so build() hands back a Message that
     * callers cast to GroupItem.
     */
    public static final class GroupItemBuilder extends Message.Builder {

      public String key;
      public String value;
      public Integer index;
      public Integer count;
      public Float minScore;
      public Float maxScore;
      public Float lowerBound;
      public Float upperBound;

      @Override
      public Message build() {
        checkRequiredFields();
        return new GroupItem(this);
      }
    }
  }
}
