/*
 * Wire message that bundles nine repeated fields of other message types, each under its own tag
 * from 1 to 9. The builder holds one raw list per field. build creates the Snapshot directly, and
 * the constructor passes each list through immutableCopyOf before keeping the builder via
 * setBuilder. equals and hashCode cover all nine lists in tag order.
 */
package app.wire.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Snapshot extends Message {
  /**
   * Field names do not follow the message types they hold; the tag and messageType in each
   * annotation define the wire form.
   */
  @ProtoField(label = Label.REPEATED, messageType = Record.class, tag = 1)
  public final List<Record> records;

  @ProtoField(label = Label.REPEATED, messageType = TrackReport.class, tag = 2)
  public final List<TrackReport> entries;

  @ProtoField(label = Label.REPEATED, messageType = CellInfo2.class, tag = 3)
  public final List<CellInfo2> links;

  @ProtoField(label = Label.REPEATED, messageType = LocationFix.class, tag = 4)
  public final List<LocationFix> groups;

  @ProtoField(label = Label.REPEATED, messageType = CellMeasurement.class, tag = 5)
  public final List<CellMeasurement> tags;

  @ProtoField(label = Label.REPEATED, messageType = Group.class, tag = 6)
  public final List<Group> notes;

  @ProtoField(label = Label.REPEATED, messageType = Report.class, tag = 7)
  public final List<Report> tokens;

  @ProtoField(label = Label.REPEATED, messageType = EmptyMessage.class, tag = 8)
  public final List<EmptyMessage> flags;

  @ProtoField(label = Label.REPEATED, messageType = LocationSample.class, tag = 9)
  public final List<LocationSample> extras;

  static {
    Collections.emptyList();
    Collections.emptyList();
    Collections.emptyList();
    Collections.emptyList();
    Collections.emptyList();
    Collections.emptyList();
    Collections.emptyList();
    Collections.emptyList();
    Collections.emptyList();
  }

  /**
   * Has a list field for each of the nine tags.
   */
  public static final class SnapshotBuilder extends Builder {
    public ArrayList records;

    public ArrayList entries;

    public ArrayList links;

    public ArrayList groups;

    public ArrayList tags;

    public ArrayList notes;

    public ArrayList tokens;

    public ArrayList flags;

    public ArrayList extras;

    public SnapshotBuilder() {
    }

    @Override
    public Message build() {
      // No field is REQUIRED, so build skips checkRequiredFields and accepts any combination of
      // lists, including none.
      return new Snapshot(this);
    }
  }

  public Snapshot(SnapshotBuilder builder) {
    super();
    // groups and flags are read straight from the builder rather than through locals; all nine
    // lists end up handled the same way.
    ArrayList records = builder.records;
    ArrayList entries = builder.entries;
    ArrayList links = builder.links;
    ArrayList tags = builder.tags;
    ArrayList notes = builder.notes;
    ArrayList tokens = builder.tokens;
    ArrayList extras = builder.extras;
    this.records = immutableCopyOf(records);
    this.entries = immutableCopyOf(entries);
    this.links = immutableCopyOf(links);
    this.groups = immutableCopyOf(builder.groups);
    this.tags = immutableCopyOf(tags);
    this.notes = immutableCopyOf(notes);
    this.tokens = immutableCopyOf(tokens);
    this.flags = immutableCopyOf(builder.flags);
    this.extras = immutableCopyOf(extras);
    setBuilder(builder);
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Snapshot)) return false;
    Snapshot o = (Snapshot) other;
    // Lists are compared in tag order, and comparison stops at the first difference.
    return equals(records, o.records)
        && equals(entries, o.entries)
        && equals(links, o.links)
        && equals(groups, o.groups)
        && equals(tags, o.tags)
        && equals(notes, o.notes)
        && equals(tokens, o.tokens)
        && equals(flags, o.flags)
        && equals(extras, o.extras);
  }

  @Override
  public final int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // As in Record, 0 in the cache means not computed, and a null list counts as 1, the same as
      // an empty List's hash. With every list null or empty, the chain runs 1, 38, 1407, 52060,
      // 1926221 and 71270178. The next step, 71270178*37 + 1, passes the int range and wraps to
      // -1657970709, and the final result is -2019168295.
      int afterRecords = records != null ? records.hashCode() : 1;
      int afterEntries = (afterRecords * 37) + (entries != null ? entries.hashCode() : 1);
      int afterLinks = (afterEntries * 37) + (links != null ? links.hashCode() : 1);
      int afterGroups = (afterLinks * 37) + (groups != null ? groups.hashCode() : 1);
      int afterTags = (afterGroups * 37) + (tags != null ? tags.hashCode() : 1);
      int afterNotes = (afterTags * 37) + (notes != null ? notes.hashCode() : 1);
      int afterTokens = (afterNotes * 37) + (tokens != null ? tokens.hashCode() : 1);
      int afterFlags = (afterTokens * 37) + (flags != null ? flags.hashCode() : 1);
      result = (afterFlags * 37) + (extras != null ? extras.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }
}
