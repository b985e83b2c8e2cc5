/*
 * Wire protocol buffer message that pairs a required 64-bit timestamp with a repeated list of Item
 * messages. Each message is built from its builder: build checks required fields, then the
 * constructor takes the builder's values, passes lists through immutableCopyOf and keeps the
 * builder via setBuilder. equals compares field by field, and hashCode is computed once and cached
 * in the inherited hashCode field.
 */
package app.wire.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Record extends Message {
  @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT64)
  public final Long timestamp;

  @ProtoField(label = Label.REPEATED, messageType = Item.class, tag = 2)
  public final List<Item> items;

  static {
    Collections.emptyList();
  }

  public static final class RecordBuilder extends Builder {
    public Long timestamp;

    public ArrayList items;

    public RecordBuilder() {
    }

    @Override
    public Message build() {
      // Rejects a builder whose timestamp is unset, since timestamp is the only REQUIRED field of
      // Record.
      checkRequiredFields();
      return new Record(this);
    }
  }

  public Record(RecordBuilder builder) {
    super();
    Long timestamp = builder.timestamp;
    ArrayList items = builder.items;
    this.timestamp = timestamp;
    this.items = immutableCopyOf(items);
    setBuilder(builder);
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Record)) return false;
    Record o = (Record) other;
    return equals(timestamp, o.timestamp)
        && equals(items, o.items);
  }

  @Override
  public final int hashCode() {
    // Zero means the hash is not yet computed, so a hash that really is 0 is recomputed on every
    // call. A null timestamp contributes 0 and a null list contributes 1. For example, timestamp 5
    // with an empty list gives 5*37 + 1 = 186.
    int result = hashCode;
    if (result == 0) {
      result = ((timestamp != null ? timestamp.hashCode() : 0) * 37) + (items != null ? items.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  /**
   * Nested message with a required title and six optional fields: summary, four INT32 values and
   * one INT64 value. Optional fields that were never set stay null.
   */
  public static final class Item extends Message {
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.STRING)
    public final String title;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String summary;

    @ProtoField(tag = 3, type = Datatype.INT32)
    public final Integer rank;

    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer score;

    @ProtoField(tag = 5, type = Datatype.INT32)
    public final Integer weight;

    @ProtoField(tag = 6, type = Datatype.INT32)
    public final Integer level;

    @ProtoField(tag = 7, type = Datatype.INT64)
    public final Long size;

    public static final class ItemBuilder extends Builder {
      public String title;

      public String summary;

      public Integer rank;

      public Integer score;

      public Integer weight;

      public Integer level;

      public Long size;

      public ItemBuilder() {
      }

      @Override
      public Message build() {
        // Only title is REQUIRED, so a builder without it is rejected while the other six fields
        // may stay null.
        checkRequiredFields();
        return new Item(this);
      }
    }

    public Item(ItemBuilder builder) {
      super();
      String title = builder.title;
      String summary = builder.summary;
      Integer rank = builder.rank;
      Integer score = builder.score;
      Integer weight = builder.weight;
      Integer level = builder.level;
      Long size = builder.size;
      this.title = title;
      this.summary = summary;
      this.rank = rank;
      this.score = score;
      this.weight = weight;
      this.level = level;
      this.size = size;
      setBuilder(builder);
    }

    @Override
    public final boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof Item)) return false;
      Item o = (Item) other;
      return equals(title, o.title)
          && equals(summary, o.summary)
          && equals(rank, o.rank)
          && equals(score, o.score)
          && equals(weight, o.weight)
          && equals(level, o.level)
          && equals(size, o.size);
    }

    @Override
    public final int hashCode() {
      int result = hashCode;
      if (result == 0) {
        // Each field is folded in as result*37 plus its hash, with nulls counting 0, and afterRank
        // already includes summary. With only rank = 1 set, the steps give 1, 37, 1369, 50653 and
        // then 50653*37 = 1874161. With every field null the result is 0 and is never cached.
        int afterTitle = (title != null ? title.hashCode() : 0) * 37;
        int afterRank = ((afterTitle + (summary != null ? summary.hashCode() : 0)) * 37) + (rank != null ? rank.hashCode() : 0);
        int afterScore = (afterRank * 37) + (score != null ? score.hashCode() : 0);
        int afterWeight = (afterScore * 37) + (weight != null ? weight.hashCode() : 0);
        int afterLevel = (afterWeight * 37) + (level != null ? level.hashCode() : 0);
        result = (afterLevel * 37) + (size != null ? size.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }
  }
}
