/*
 * Exposes three view-tag identifiers as integer constants, each assigned once in the static
 * initializer.
 */
package androidx.fragment;

public final class R$id {
  public static final int fragment_container_view_tag;
  public static final int special_effects_controller_view_tag;
  public static final int visible_removing_fragment_view_tag;

  /**
   * Private, so no instances can be created outside this class.
   */
  private R$id() {
  }

  static {
    fragment_container_view_tag = 2131296607;
    special_effects_controller_view_tag = 2131297054;
    visible_removing_fragment_view_tag = 2131297266;
  }
}
