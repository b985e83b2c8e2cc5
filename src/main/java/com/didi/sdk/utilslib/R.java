package com.didi.sdk.utilslib;

public final class R
{
  private R()
  {
  }
  
  public static final class style
  {
    public static final int TextAppearance_Compat_Notification_Title = com.fenrano.api.export.R.style.TextAppearance_Compat_Notification_Title;
    public static final int Widget_Compat_NotificationActionContainer = com.fenrano.api.export.R.style.Widget_Compat_NotificationActionContainer;
    public static final int Widget_Compat_NotificationActionText = com.fenrano.api.export.R.style.Widget_Compat_NotificationActionText;
    public static final int TextAppearance_Compat_Notification = com.fenrano.api.export.R.style.TextAppearance_Compat_Notification;
    public static final int TextAppearance_Compat_Notification_Info = com.fenrano.api.export.R.style.TextAppearance_Compat_Notification_Info;
    public static final int TextAppearance_Compat_Notification_Time = com.fenrano.api.export.R.style.TextAppearance_Compat_Notification_Time;
    public static final int TextAppearance_Compat_Notification_Line2 = com.fenrano.api.export.R.style.TextAppearance_Compat_Notification_Line2;

    private style()
    {
    }
  }
  
  public static final class attr
  {
    public static final int font = com.fenrano.api.export.R.attr.font;
    public static final int fontProviderAuthority = com.fenrano.api.export.R.attr.fontProviderAuthority;
    public static final int fontProviderCerts = com.fenrano.api.export.R.attr.fontProviderCerts;
    public static final int fontProviderFetchStrategy = com.fenrano.api.export.R.attr.fontProviderFetchStrategy;
    public static final int fontProviderFetchTimeout = com.fenrano.api.export.R.attr.fontProviderFetchTimeout;
    public static final int fontProviderPackage = com.fenrano.api.export.R.attr.fontProviderPackage;
    public static final int fontProviderQuery = com.fenrano.api.export.R.attr.fontProviderQuery;
    public static final int alpha = com.fenrano.api.export.R.attr.alpha;
    public static final int fontStyle = com.fenrano.api.export.R.attr.fontStyle;
    public static final int fontVariationSettings = com.fenrano.api.export.R.attr.fontVariationSettings;
    public static final int ttcIndex = com.fenrano.api.export.R.attr.ttcIndex;
    public static final int fontWeight = com.fenrano.api.export.R.attr.fontWeight;

    private attr()
    {
    }
  }
  
  public static final class dimen
  {
    public static final int notification_big_circle_margin = com.fenrano.api.export.R.dimen.notification_big_circle_margin;
    public static final int compat_button_inset_horizontal_material = com.fenrano.api.export.R.dimen.compat_button_inset_horizontal_material;
    public static final int compat_button_inset_vertical_material = com.fenrano.api.export.R.dimen.compat_button_inset_vertical_material;
    public static final int compat_button_padding_horizontal_material = com.fenrano.api.export.R.dimen.compat_button_padding_horizontal_material;
    public static final int compat_button_padding_vertical_material = com.fenrano.api.export.R.dimen.compat_button_padding_vertical_material;
    public static final int compat_control_corner_material = com.fenrano.api.export.R.dimen.compat_control_corner_material;
    public static final int notification_large_icon_width = com.fenrano.api.export.R.dimen.notification_large_icon_width;
    public static final int notification_large_icon_height = com.fenrano.api.export.R.dimen.notification_large_icon_height;
    public static final int compat_notification_large_icon_max_height = com.fenrano.api.export.R.dimen.compat_notification_large_icon_max_height;
    public static final int compat_notification_large_icon_max_width = com.fenrano.api.export.R.dimen.compat_notification_large_icon_max_width;
    public static final int notification_action_icon_size = com.fenrano.api.export.R.dimen.notification_action_icon_size;
    public static final int notification_action_text_size = com.fenrano.api.export.R.dimen.notification_action_text_size;
    public static final int notification_subtext_size = com.fenrano.api.export.R.dimen.notification_subtext_size;
    public static final int notification_top_pad = com.fenrano.api.export.R.dimen.notification_top_pad;
    public static final int notification_top_pad_large_text = com.fenrano.api.export.R.dimen.notification_top_pad_large_text;
    public static final int notification_small_icon_size_as_large = com.fenrano.api.export.R.dimen.notification_small_icon_size_as_large;
    public static final int notification_small_icon_background_padding = com.fenrano.api.export.R.dimen.notification_small_icon_background_padding;
    public static final int notification_right_icon_size = com.fenrano.api.export.R.dimen.notification_right_icon_size;
    public static final int notification_main_column_padding_top = com.fenrano.api.export.R.dimen.notification_main_column_padding_top;
    public static final int notification_content_margin_start = com.fenrano.api.export.R.dimen.notification_content_margin_start;
    public static final int notification_media_narrow_margin = com.fenrano.api.export.R.dimen.notification_media_narrow_margin;
    public static final int notification_right_side_padding_top = com.fenrano.api.export.R.dimen.notification_right_side_padding_top;

    private dimen()
    {
    }
  }
  
  public static final class color
  {
    public static final int notification_action_color_filter = com.fenrano.api.export.R.color.notification_action_color_filter;
    public static final int notification_icon_bg_color = com.fenrano.api.export.R.color.notification_icon_bg_color;
    public static final int ripple_material_light = com.fenrano.api.export.R.color.ripple_material_light;
    public static final int secondary_text_default_material_light = com.fenrano.api.export.R.color.secondary_text_default_material_light;

    private color()
    {
    }
  }
  
  public static final class id
  {
    public static final int forever = com.fenrano.api.export.R.id.forever;
    public static final int icon = com.fenrano.api.export.R.id.icon;
    public static final int icon_group = com.fenrano.api.export.R.id.icon_group;
    public static final int async = com.fenrano.api.export.R.id.async;
    public static final int blocking = com.fenrano.api.export.R.id.blocking;
    public static final int chronometer = com.fenrano.api.export.R.id.chronometer;
    public static final int action_container = com.fenrano.api.export.R.id.action_container;
    public static final int action_image = com.fenrano.api.export.R.id.action_image;
    public static final int action_text = com.fenrano.api.export.R.id.action_text;
    public static final int actions = com.fenrano.api.export.R.id.actions;
    public static final int line1 = com.fenrano.api.export.R.id.line1;
    public static final int title = com.fenrano.api.export.R.id.title;
    public static final int normal = com.fenrano.api.export.R.id.normal;
    public static final int italic = com.fenrano.api.export.R.id.italic;
    public static final int line3 = com.fenrano.api.export.R.id.line3;
    public static final int info = com.fenrano.api.export.R.id.info;
    public static final int text = com.fenrano.api.export.R.id.text;
    public static final int text2 = com.fenrano.api.export.R.id.text2;
    public static final int time = com.fenrano.api.export.R.id.time;
    public static final int notification_background = com.fenrano.api.export.R.id.notification_background;
    public static final int notification_main_column_container = com.fenrano.api.export.R.id.notification_main_column_container;
    public static final int notification_main_column = com.fenrano.api.export.R.id.notification_main_column;
    public static final int right_icon = com.fenrano.api.export.R.id.right_icon;
    public static final int right_side = com.fenrano.api.export.R.id.right_side;
    public static final int action_divider = com.fenrano.api.export.R.id.action_divider;
    public static final int tag_transition_group = com.fenrano.api.export.R.id.tag_transition_group;
    public static final int tag_unhandled_key_event_manager = com.fenrano.api.export.R.id.tag_unhandled_key_event_manager;
    public static final int tag_unhandled_key_listeners = com.fenrano.api.export.R.id.tag_unhandled_key_listeners;

    private id()
    {
    }
  }
  
  public static final class string
  {
    public static final int airport = com.fenrano.api.export.R.string.airport;
    public static final int app_name = com.fenrano.api.export.R.string.app_name;
    public static final int ata = com.fenrano.api.export.R.string.ata;
    public static final int china_mobile = com.fenrano.api.export.R.string.china_mobile;
    public static final int china_telecom = com.fenrano.api.export.R.string.china_telecom;
    public static final int china_unicom = com.fenrano.api.export.R.string.china_unicom;
    public static final int movistart = com.fenrano.api.export.R.string.movistart;
    public static final int status_bar_notification_info_overflow = com.fenrano.api.export.R.string.status_bar_notification_info_overflow;
    public static final int telcel = com.fenrano.api.export.R.string.telcel;

    private string()
    {
    }
  }
  
  public static final class styleable
  {
    public static final int FontFamilyFont_android_font = com.fenrano.api.export.R.styleable.FontFamilyFont_android_font;
    public static final int FontFamilyFont_android_fontWeight = com.fenrano.api.export.R.styleable.FontFamilyFont_android_fontWeight;
    public static final int FontFamilyFont_android_fontStyle = com.fenrano.api.export.R.styleable.FontFamilyFont_android_fontStyle;
    public static final int FontFamilyFont_android_ttcIndex = com.fenrano.api.export.R.styleable.FontFamilyFont_android_ttcIndex;
    public static final int FontFamilyFont_android_fontVariationSettings = com.fenrano.api.export.R.styleable.FontFamilyFont_android_fontVariationSettings;
    public static final int FontFamilyFont_font = com.fenrano.api.export.R.styleable.FontFamilyFont_font;
    public static final int FontFamilyFont_fontStyle = com.fenrano.api.export.R.styleable.FontFamilyFont_fontStyle;
    public static final int FontFamilyFont_fontVariationSettings = com.fenrano.api.export.R.styleable.FontFamilyFont_fontVariationSettings;
    public static final int FontFamilyFont_fontWeight = com.fenrano.api.export.R.styleable.FontFamilyFont_fontWeight;
    public static final int FontFamilyFont_ttcIndex = com.fenrano.api.export.R.styleable.FontFamilyFont_ttcIndex;
    public static final int[] FontFamily = com.fenrano.api.export.R.styleable.FontFamily;
    public static final int FontFamily_fontProviderAuthority = com.fenrano.api.export.R.styleable.FontFamily_fontProviderAuthority;
    public static final int FontFamily_fontProviderCerts = com.fenrano.api.export.R.styleable.FontFamily_fontProviderCerts;
    public static final int FontFamily_fontProviderFetchStrategy = com.fenrano.api.export.R.styleable.FontFamily_fontProviderFetchStrategy;
    public static final int FontFamily_fontProviderFetchTimeout = com.fenrano.api.export.R.styleable.FontFamily_fontProviderFetchTimeout;
    public static final int FontFamily_fontProviderPackage = com.fenrano.api.export.R.styleable.FontFamily_fontProviderPackage;
    public static final int FontFamily_fontProviderQuery = com.fenrano.api.export.R.styleable.FontFamily_fontProviderQuery;
    public static final int[] FontFamilyFont = com.fenrano.api.export.R.styleable.FontFamilyFont;
    public static final int[] GradientColor = com.fenrano.api.export.R.styleable.GradientColor;
    public static final int GradientColor_android_startColor = com.fenrano.api.export.R.styleable.GradientColor_android_startColor;
    public static final int GradientColor_android_endColor = com.fenrano.api.export.R.styleable.GradientColor_android_endColor;
    public static final int GradientColor_android_type = com.fenrano.api.export.R.styleable.GradientColor_android_type;
    public static final int GradientColor_android_centerX = com.fenrano.api.export.R.styleable.GradientColor_android_centerX;
    public static final int GradientColor_android_centerY = com.fenrano.api.export.R.styleable.GradientColor_android_centerY;
    public static final int GradientColor_android_gradientRadius = com.fenrano.api.export.R.styleable.GradientColor_android_gradientRadius;
    public static final int GradientColor_android_tileMode = com.fenrano.api.export.R.styleable.GradientColor_android_tileMode;
    public static final int GradientColor_android_centerColor = com.fenrano.api.export.R.styleable.GradientColor_android_centerColor;
    public static final int GradientColor_android_startX = com.fenrano.api.export.R.styleable.GradientColor_android_startX;
    public static final int GradientColor_android_startY = com.fenrano.api.export.R.styleable.GradientColor_android_startY;
    public static final int GradientColor_android_endX = com.fenrano.api.export.R.styleable.GradientColor_android_endX;
    public static final int GradientColor_android_endY = com.fenrano.api.export.R.styleable.GradientColor_android_endY;
    public static final int[] GradientColorItem = com.fenrano.api.export.R.styleable.GradientColorItem;
    public static final int GradientColorItem_android_color = com.fenrano.api.export.R.styleable.GradientColorItem_android_color;
    public static final int GradientColorItem_android_offset = com.fenrano.api.export.R.styleable.GradientColorItem_android_offset;
    public static final int[] ColorStateListItem = com.fenrano.api.export.R.styleable.ColorStateListItem;
    public static final int ColorStateListItem_android_color = com.fenrano.api.export.R.styleable.ColorStateListItem_android_color;
    public static final int ColorStateListItem_android_alpha = com.fenrano.api.export.R.styleable.ColorStateListItem_android_alpha;
    public static final int ColorStateListItem_alpha = com.fenrano.api.export.R.styleable.ColorStateListItem_alpha;

    private styleable()
    {
    }
  }
  
  public static final class bool
  {
    private bool()
    {
    }
  }
  
  public static final class layout
  {
    public static final int notification_action = com.fenrano.api.export.R.layout.notification_action;
    public static final int notification_action_tombstone = com.fenrano.api.export.R.layout.notification_action_tombstone;
    public static final int notification_template_custom_big = com.fenrano.api.export.R.layout.notification_template_custom_big;
    public static final int notification_template_icon_group = com.fenrano.api.export.R.layout.notification_template_icon_group;
    public static final int notification_template_part_chronometer = com.fenrano.api.export.R.layout.notification_template_part_chronometer;
    public static final int notification_template_part_time = com.fenrano.api.export.R.layout.notification_template_part_time;

    private layout()
    {
    }
  }
  
  public static final class integer
  {
    public static final int status_bar_notification_info_maxnum = com.fenrano.api.export.R.integer.status_bar_notification_info_maxnum;

    private integer()
    {
    }
  }
  
  public static final class drawable
  {
    public static final int notification_action_background = com.fenrano.api.export.R.drawable.notification_action_background;
    public static final int notification_bg = com.fenrano.api.export.R.drawable.notification_bg;
    public static final int notification_bg_low = com.fenrano.api.export.R.drawable.notification_bg_low;
    public static final int notification_bg_low_normal = com.fenrano.api.export.R.drawable.notification_bg_low_normal;
    public static final int notification_bg_low_pressed = com.fenrano.api.export.R.drawable.notification_bg_low_pressed;
    public static final int notification_bg_normal = com.fenrano.api.export.R.drawable.notification_bg_normal;
    public static final int notification_bg_normal_pressed = com.fenrano.api.export.R.drawable.notification_bg_normal_pressed;
    public static final int notification_icon_background = com.fenrano.api.export.R.drawable.notification_icon_background;
    public static final int notification_template_icon_bg = com.fenrano.api.export.R.drawable.notification_template_icon_bg;
    public static final int notification_template_icon_low_bg = com.fenrano.api.export.R.drawable.notification_template_icon_low_bg;
    public static final int notification_tile_bg = com.fenrano.api.export.R.drawable.notification_tile_bg;
    public static final int notify_panel_notification_icon_bg = com.fenrano.api.export.R.drawable.notify_panel_notification_icon_bg;

    private drawable()
    {
    }
  }
}
