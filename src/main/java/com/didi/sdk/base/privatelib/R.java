package com.didi.sdk.base.privatelib;

/**
 * Resource holder whose nested styleable class forwards the style attribute
 * indexes from the export library's R.styleable.
 */
public final class R {

    public static final class styleable {
        // GradientColor Attributes
        public static final int GradientColor_android_centerColor = com.fenrano.api.export.R.styleable.GradientColor_android_centerColor;
        public static final int GradientColor_android_startX = com.fenrano.api.export.R.styleable.GradientColor_android_startX;
        public static final int GradientColor_android_startY = com.fenrano.api.export.R.styleable.GradientColor_android_startY;
        public static final int GradientColor_android_endX = com.fenrano.api.export.R.styleable.GradientColor_android_endX;
        public static final int GradientColor_android_endY = com.fenrano.api.export.R.styleable.GradientColor_android_endY;

        // GradientColorItem Attributes
        public static final int[] GradientColorItem = com.fenrano.api.export.R.styleable.GradientColorItem;
        public static final int GradientColorItem_android_color = com.fenrano.api.export.R.styleable.GradientColorItem_android_color;
        public static final int GradientColorItem_android_offset = com.fenrano.api.export.R.styleable.GradientColorItem_android_offset;

        // LinearConstraintLayout Attributes
        public static final int[] LinearConstraintLayout = com.fenrano.api.export.R.styleable.LinearConstraintLayout;
        public static final int LinearConstraintLayout_android_orientation = com.fenrano.api.export.R.styleable.LinearConstraintLayout_android_orientation;

        // LinearLayoutCompat Attributes
        public static final int[] LinearLayoutCompat = com.fenrano.api.export.R.styleable.LinearLayoutCompat;
        public static final int[] LinearLayoutCompat_Layout = com.fenrano.api.export.R.styleable.LinearLayoutCompat_Layout;
        public static final int LinearLayoutCompat_Layout_android_layout_width = com.fenrano.api.export.R.styleable.LinearLayoutCompat_Layout_android_layout_width;
        public static final int LinearLayoutCompat_Layout_android_layout_height = com.fenrano.api.export.R.styleable.LinearLayoutCompat_Layout_android_layout_height;
        public static final int LinearLayoutCompat_Layout_android_layout_weight = com.fenrano.api.export.R.styleable.LinearLayoutCompat_Layout_android_layout_weight;
        public static final int LinearLayoutCompat_android_gravity = com.fenrano.api.export.R.styleable.LinearLayoutCompat_android_gravity;
        public static final int LinearLayoutCompat_android_baselineAligned = com.fenrano.api.export.R.styleable.LinearLayoutCompat_android_baselineAligned;
        public static final int LinearLayoutCompat_android_baselineAlignedChildIndex = com.fenrano.api.export.R.styleable.LinearLayoutCompat_android_baselineAlignedChildIndex;
        public static final int LinearLayoutCompat_android_orientation = com.fenrano.api.export.R.styleable.LinearLayoutCompat_android_orientation;
        public static final int LinearLayoutCompat_android_weightSum = com.fenrano.api.export.R.styleable.LinearLayoutCompat_android_weightSum;
        public static final int LinearLayoutCompat_divider = com.fenrano.api.export.R.styleable.LinearLayoutCompat_divider;
        public static final int LinearLayoutCompat_measureWithLargestChild = com.fenrano.api.export.R.styleable.LinearLayoutCompat_measureWithLargestChild;
        public static final int LinearLayoutCompat_showDividers = com.fenrano.api.export.R.styleable.LinearLayoutCompat_showDividers;
        public static final int LinearLayoutCompat_dividerPadding = com.fenrano.api.export.R.styleable.LinearLayoutCompat_dividerPadding;
        public static final int LinearLayoutCompat_Layout_android_layout_gravity = com.fenrano.api.export.R.styleable.LinearLayoutCompat_Layout_android_layout_gravity;

        // ListPopupWindow Attributes
        public static final int[] ListPopupWindow = com.fenrano.api.export.R.styleable.ListPopupWindow;
        public static final int ListPopupWindow_android_dropDownHorizontalOffset = com.fenrano.api.export.R.styleable.ListPopupWindow_android_dropDownHorizontalOffset;
        public static final int ListPopupWindow_android_dropDownVerticalOffset = com.fenrano.api.export.R.styleable.ListPopupWindow_android_dropDownVerticalOffset;

        // MenuGroup, MenuItem & MenuView Attributes
        public static final int[] MenuGroup = com.fenrano.api.export.R.styleable.MenuGroup;
        public static final int MenuGroup_android_enabled = com.fenrano.api.export.R.styleable.MenuGroup_android_enabled;
        public static final int MenuGroup_android_id = com.fenrano.api.export.R.styleable.MenuGroup_android_id;
        public static final int MenuGroup_android_visible = com.fenrano.api.export.R.styleable.MenuGroup_android_visible;
        public static final int MenuGroup_android_menuCategory = com.fenrano.api.export.R.styleable.MenuGroup_android_menuCategory;
        public static final int MenuGroup_android_orderInCategory = com.fenrano.api.export.R.styleable.MenuGroup_android_orderInCategory;
        public static final int MenuGroup_android_checkableBehavior = com.fenrano.api.export.R.styleable.MenuGroup_android_checkableBehavior;
        public static final int[] MenuItem = com.fenrano.api.export.R.styleable.MenuItem;
        public static final int MenuItem_android_icon = com.fenrano.api.export.R.styleable.MenuItem_android_icon;
        public static final int MenuItem_android_enabled = com.fenrano.api.export.R.styleable.MenuItem_android_enabled;
        public static final int MenuItem_android_id = com.fenrano.api.export.R.styleable.MenuItem_android_id;
        public static final int MenuItem_android_checked = com.fenrano.api.export.R.styleable.MenuItem_android_checked;
        public static final int MenuItem_android_visible = com.fenrano.api.export.R.styleable.MenuItem_android_visible;
        public static final int MenuItem_android_menuCategory = com.fenrano.api.export.R.styleable.MenuItem_android_menuCategory;
        public static final int MenuItem_android_orderInCategory = com.fenrano.api.export.R.styleable.MenuItem_android_orderInCategory;
        public static final int MenuItem_android_title = com.fenrano.api.export.R.styleable.MenuItem_android_title;
        public static final int MenuItem_android_titleCondensed = com.fenrano.api.export.R.styleable.MenuItem_android_titleCondensed;
        public static final int MenuItem_android_alphabeticShortcut = com.fenrano.api.export.R.styleable.MenuItem_android_alphabeticShortcut;
        public static final int MenuItem_android_numericShortcut = com.fenrano.api.export.R.styleable.MenuItem_android_numericShortcut;
        public static final int MenuItem_android_checkable = com.fenrano.api.export.R.styleable.MenuItem_android_checkable;
        public static final int MenuItem_android_onClick = com.fenrano.api.export.R.styleable.MenuItem_android_onClick;
        public static final int[] MenuView = com.fenrano.api.export.R.styleable.MenuView;
        public static final int MenuView_android_windowAnimationStyle = com.fenrano.api.export.R.styleable.MenuView_android_windowAnimationStyle;
        public static final int MenuView_android_itemTextAppearance = com.fenrano.api.export.R.styleable.MenuView_android_itemTextAppearance;
        public static final int MenuView_android_horizontalDivider = com.fenrano.api.export.R.styleable.MenuView_android_horizontalDivider;
        public static final int MenuView_android_verticalDivider = com.fenrano.api.export.R.styleable.MenuView_android_verticalDivider;
        public static final int MenuView_android_headerBackground = com.fenrano.api.export.R.styleable.MenuView_android_headerBackground;
        public static final int MenuView_android_itemBackground = com.fenrano.api.export.R.styleable.MenuView_android_itemBackground;
        public static final int MenuView_android_itemIconDisabledAlpha = com.fenrano.api.export.R.styleable.MenuView_android_itemIconDisabledAlpha;
        public static final int MenuView_preserveIconSpacing = com.fenrano.api.export.R.styleable.MenuView_preserveIconSpacing;
        public static final int MenuView_subMenuArrow = com.fenrano.api.export.R.styleable.MenuView_subMenuArrow;
        public static final int MenuItem_actionLayout = com.fenrano.api.export.R.styleable.MenuItem_actionLayout;
        public static final int MenuItem_actionProviderClass = com.fenrano.api.export.R.styleable.MenuItem_actionProviderClass;
        public static final int MenuItem_actionViewClass = com.fenrano.api.export.R.styleable.MenuItem_actionViewClass;
        public static final int MenuItem_alphabeticModifiers = com.fenrano.api.export.R.styleable.MenuItem_alphabeticModifiers;
        public static final int MenuItem_contentDescription = com.fenrano.api.export.R.styleable.MenuItem_contentDescription;
        public static final int MenuItem_iconTint = com.fenrano.api.export.R.styleable.MenuItem_iconTint;
        public static final int MenuItem_iconTintMode = com.fenrano.api.export.R.styleable.MenuItem_iconTintMode;
        public static final int MenuItem_numericModifiers = com.fenrano.api.export.R.styleable.MenuItem_numericModifiers;
        public static final int MenuItem_showAsAction = com.fenrano.api.export.R.styleable.MenuItem_showAsAction;
        public static final int MenuItem_tooltipText = com.fenrano.api.export.R.styleable.MenuItem_tooltipText;

        // NumberPickerView Attributes
        public static final int[] NumberPickerView = com.fenrano.api.export.R.styleable.NumberPickerView;
        public static final int NumberPickerView_npv_TextArray = com.fenrano.api.export.R.styleable.NumberPickerView_npv_TextArray;
        public static final int NumberPickerView_npv_MinValue = com.fenrano.api.export.R.styleable.NumberPickerView_npv_MinValue;
        public static final int NumberPickerView_npv_MaxValue = com.fenrano.api.export.R.styleable.NumberPickerView_npv_MaxValue;
        public static final int NumberPickerView_npv_TextColorNormal = com.fenrano.api.export.R.styleable.NumberPickerView_npv_TextColorNormal;
        public static final int NumberPickerView_npv_TextColorSelected = com.fenrano.api.export.R.styleable.NumberPickerView_npv_TextColorSelected;
        public static final int NumberPickerView_npv_TextSizeNormal = com.fenrano.api.export.R.styleable.NumberPickerView_npv_TextSizeNormal;
        public static final int NumberPickerView_npv_TextSizeSelected = com.fenrano.api.export.R.styleable.NumberPickerView_npv_TextSizeSelected;
        public static final int NumberPickerView_npv_DividerHeight = com.fenrano.api.export.R.styleable.NumberPickerView_npv_DividerHeight;
        public static final int NumberPickerView_npv_DividerMarginLeft = com.fenrano.api.export.R.styleable.NumberPickerView_npv_DividerMarginLeft;
        public static final int NumberPickerView_npv_DividerMarginRight = com.fenrano.api.export.R.styleable.NumberPickerView_npv_DividerMarginRight;
        public static final int NumberPickerView_npv_DividerColor = com.fenrano.api.export.R.styleable.NumberPickerView_npv_DividerColor;
        public static final int NumberPickerView_npv_ShowDivider = com.fenrano.api.export.R.styleable.NumberPickerView_npv_ShowDivider;
        public static final int NumberPickerView_npv_WrapSelectorWheel = com.fenrano.api.export.R.styleable.NumberPickerView_npv_WrapSelectorWheel;
        public static final int NumberPickerView_npv_ShowCount = com.fenrano.api.export.R.styleable.NumberPickerView_npv_ShowCount;
        public static final int NumberPickerView_npv_RespondChangeInMainThread = com.fenrano.api.export.R.styleable.NumberPickerView_npv_RespondChangeInMainThread;
        public static final int NumberPickerView_npv_RespondChangeOnDetached = com.fenrano.api.export.R.styleable.NumberPickerView_npv_RespondChangeOnDetached;
        public static final int NumberPickerView_npv_HintText = com.fenrano.api.export.R.styleable.NumberPickerView_npv_HintText;
        public static final int NumberPickerView_npv_AlternativeHint = com.fenrano.api.export.R.styleable.NumberPickerView_npv_AlternativeHint;
        public static final int NumberPickerView_npv_ItemPaddingHorizontal = com.fenrano.api.export.R.styleable.NumberPickerView_npv_ItemPaddingHorizontal;
        public static final int NumberPickerView_npv_ItemPaddingVertical = com.fenrano.api.export.R.styleable.NumberPickerView_npv_ItemPaddingVertical;
        public static final int NumberPickerView_npv_TextEllipsize = com.fenrano.api.export.R.styleable.NumberPickerView_npv_TextEllipsize;
        public static final int NumberPickerView_npv_AlternativeTextArrayWithMeasureHint = com.fenrano.api.export.R.styleable.NumberPickerView_npv_AlternativeTextArrayWithMeasureHint;
        public static final int NumberPickerView_npv_AlternativeTextArrayWithoutMeasureHint = com.fenrano.api.export.R.styleable.NumberPickerView_npv_AlternativeTextArrayWithoutMeasureHint;
        public static final int NumberPickerView_npv_EmptyItemHint = com.fenrano.api.export.R.styleable.NumberPickerView_npv_EmptyItemHint;
        public static final int NumberPickerView_npv_TextSizeHint = com.fenrano.api.export.R.styleable.NumberPickerView_npv_TextSizeHint;
        public static final int NumberPickerView_npv_TextColorHint = com.fenrano.api.export.R.styleable.NumberPickerView_npv_TextColorHint;
        public static final int NumberPickerView_npv_MarginStartOfHint = com.fenrano.api.export.R.styleable.NumberPickerView_npv_MarginStartOfHint;
        public static final int NumberPickerView_npv_MarginEndOfHint = com.fenrano.api.export.R.styleable.NumberPickerView_npv_MarginEndOfHint;

        // PopupWindow Attributes
        public static final int[] PopupWindow = com.fenrano.api.export.R.styleable.PopupWindow;
        public static final int PopupWindow_android_popupBackground = com.fenrano.api.export.R.styleable.PopupWindow_android_popupBackground;
        public static final int PopupWindow_android_popupAnimationStyle = com.fenrano.api.export.R.styleable.PopupWindow_android_popupAnimationStyle;
        public static final int PopupWindow_overlapAnchor = com.fenrano.api.export.R.styleable.PopupWindow_overlapAnchor;
        public static final int[] PopupWindowBackgroundState = com.fenrano.api.export.R.styleable.PopupWindowBackgroundState;
        public static final int PopupWindowBackgroundState_state_above_anchor = com.fenrano.api.export.R.styleable.PopupWindowBackgroundState_state_above_anchor;

        // RecycleListView Attributes
        public static final int[] RecycleListView = com.fenrano.api.export.R.styleable.RecycleListView;
        public static final int RecycleListView_paddingBottomNoButtons = com.fenrano.api.export.R.styleable.RecycleListView_paddingBottomNoButtons;
        public static final int RecycleListView_paddingTopNoTitle = com.fenrano.api.export.R.styleable.RecycleListView_paddingTopNoTitle;

        // RoundImageView Attributes
        public static final int[] RoundImageView = com.fenrano.api.export.R.styleable.RoundImageView;
        public static final int RoundImageView_roundWidth = com.fenrano.api.export.R.styleable.RoundImageView_roundWidth;
        public static final int RoundImageView_roundHeight = com.fenrano.api.export.R.styleable.RoundImageView_roundHeight;
        public static final int RoundImageView_showLeftUp = com.fenrano.api.export.R.styleable.RoundImageView_showLeftUp;
        public static final int RoundImageView_showRightUp = com.fenrano.api.export.R.styleable.RoundImageView_showRightUp;
        public static final int RoundImageView_showLeftDown = com.fenrano.api.export.R.styleable.RoundImageView_showLeftDown;
        public static final int RoundImageView_showRightDown = com.fenrano.api.export.R.styleable.RoundImageView_showRightDown;

        // SearchView Attributes
        public static final int[] SearchView = com.fenrano.api.export.R.styleable.SearchView;
        public static final int SearchView_android_focusable = com.fenrano.api.export.R.styleable.SearchView_android_focusable;
        public static final int SearchView_android_maxWidth = com.fenrano.api.export.R.styleable.SearchView_android_maxWidth;
        public static final int SearchView_android_inputType = com.fenrano.api.export.R.styleable.SearchView_android_inputType;
        public static final int SearchView_android_imeOptions = com.fenrano.api.export.R.styleable.SearchView_android_imeOptions;
        public static final int SearchView_layout = com.fenrano.api.export.R.styleable.SearchView_layout;
        public static final int SearchView_iconifiedByDefault = com.fenrano.api.export.R.styleable.SearchView_iconifiedByDefault;
        public static final int SearchView_queryHint = com.fenrano.api.export.R.styleable.SearchView_queryHint;
        public static final int SearchView_defaultQueryHint = com.fenrano.api.export.R.styleable.SearchView_defaultQueryHint;
        public static final int SearchView_closeIcon = com.fenrano.api.export.R.styleable.SearchView_closeIcon;
        public static final int SearchView_goIcon = com.fenrano.api.export.R.styleable.SearchView_goIcon;
        public static final int SearchView_searchIcon = com.fenrano.api.export.R.styleable.SearchView_searchIcon;
        public static final int SearchView_searchHintIcon = com.fenrano.api.export.R.styleable.SearchView_searchHintIcon;
        public static final int SearchView_voiceIcon = com.fenrano.api.export.R.styleable.SearchView_voiceIcon;
        public static final int SearchView_commitIcon = com.fenrano.api.export.R.styleable.SearchView_commitIcon;
        public static final int SearchView_suggestionRowLayout = com.fenrano.api.export.R.styleable.SearchView_suggestionRowLayout;
        public static final int SearchView_queryBackground = com.fenrano.api.export.R.styleable.SearchView_queryBackground;
        public static final int SearchView_submitBackground = com.fenrano.api.export.R.styleable.SearchView_submitBackground;

        // ShadowConstraintLayout Attributes
        public static final int[] ShadowConstraintLayout = com.fenrano.api.export.R.styleable.ShadowConstraintLayout;
        public static final int ShadowConstraintLayout_sc_blur = com.fenrano.api.export.R.styleable.ShadowConstraintLayout_sc_blur;
        public static final int ShadowConstraintLayout_sc_shadowColor = com.fenrano.api.export.R.styleable.ShadowConstraintLayout_sc_shadowColor;
        public static final int ShadowConstraintLayout_sc_contentBgColor = com.fenrano.api.export.R.styleable.ShadowConstraintLayout_sc_contentBgColor;
        public static final int ShadowConstraintLayout_sc_shadowShowSide = com.fenrano.api.export.R.styleable.ShadowConstraintLayout_sc_shadowShowSide;
        public static final int ShadowConstraintLayout_sc_dx = com.fenrano.api.export.R.styleable.ShadowConstraintLayout_sc_dx;
        public static final int ShadowConstraintLayout_sc_dy = com.fenrano.api.export.R.styleable.ShadowConstraintLayout_sc_dy;
        public static final int ShadowConstraintLayout_sc_clipCornerRadius = com.fenrano.api.export.R.styleable.ShadowConstraintLayout_sc_clipCornerRadius;

        // ShadowTextView Attributes
        public static final int[] ShadowTextView = com.fenrano.api.export.R.styleable.ShadowTextView;
        public static final int ShadowTextView_st_shadowColor = com.fenrano.api.export.R.styleable.ShadowTextView_st_shadowColor;
        public static final int ShadowTextView_st_shadowShowSide = com.fenrano.api.export.R.styleable.ShadowTextView_st_shadowShowSide;
        public static final int ShadowTextView_st_cornerRadius = com.fenrano.api.export.R.styleable.ShadowTextView_st_cornerRadius;
        public static final int ShadowTextView_st_content_width = com.fenrano.api.export.R.styleable.ShadowTextView_st_content_width;
        public static final int ShadowTextView_st_content_height = com.fenrano.api.export.R.styleable.ShadowTextView_st_content_height;
        public static final int ShadowTextView_st_content_color = com.fenrano.api.export.R.styleable.ShadowTextView_st_content_color;
        public static final int ShadowTextView_st_start_color = com.fenrano.api.export.R.styleable.ShadowTextView_st_start_color;
        public static final int ShadowTextView_st_end_color = com.fenrano.api.export.R.styleable.ShadowTextView_st_end_color;
        public static final int ShadowTextView_st_unEnableColor = com.fenrano.api.export.R.styleable.ShadowTextView_st_unEnableColor;
        public static final int ShadowTextView_st_dx = com.fenrano.api.export.R.styleable.ShadowTextView_st_dx;
        public static final int ShadowTextView_st_dy = com.fenrano.api.export.R.styleable.ShadowTextView_st_dy;
        public static final int ShadowTextView_st_borderColor = com.fenrano.api.export.R.styleable.ShadowTextView_st_borderColor;
        public static final int ShadowTextView_st_borderWidth = com.fenrano.api.export.R.styleable.ShadowTextView_st_borderWidth;
        public static final int ShadowTextView_st_borderEnable = com.fenrano.api.export.R.styleable.ShadowTextView_st_borderEnable;
        public static final int ShadowTextView_st_shadowBlur = com.fenrano.api.export.R.styleable.ShadowTextView_st_shadowBlur;

        // SkeletonLoadingView Attributes
        public static final int[] SkeletonLoadingView = com.fenrano.api.export.R.styleable.SkeletonLoadingView;
        public static final int SkeletonLoadingView_loading_auto_show = com.fenrano.api.export.R.styleable.SkeletonLoadingView_loading_auto_show;
        public static final int SkeletonLoadingView_loading_round_width = com.fenrano.api.export.R.styleable.SkeletonLoadingView_loading_round_width;
        public static final int SkeletonLoadingView_loading_round_height = com.fenrano.api.export.R.styleable.SkeletonLoadingView_loading_round_height;
        public static final int SkeletonLoadingView_loading_round_left_top_round = com.fenrano.api.export.R.styleable.SkeletonLoadingView_loading_round_left_top_round;
        public static final int SkeletonLoadingView_loading_round_left_down_round = com.fenrano.api.export.R.styleable.SkeletonLoadingView_loading_round_left_down_round;
        public static final int SkeletonLoadingView_loading_round_right_top_round = com.fenrano.api.export.R.styleable.SkeletonLoadingView_loading_round_right_top_round;
        public static final int SkeletonLoadingView_loading_round_right_down_round = com.fenrano.api.export.R.styleable.SkeletonLoadingView_loading_round_right_down_round;
        public static final int SkeletonLoadingView_loading_duration = com.fenrano.api.export.R.styleable.SkeletonLoadingView_loading_duration;
        public static final int SkeletonLoadingView_loading_repeat_count = com.fenrano.api.export.R.styleable.SkeletonLoadingView_loading_repeat_count;
        public static final int SkeletonLoadingView_loading_drawable = com.fenrano.api.export.R.styleable.SkeletonLoadingView_loading_drawable;
        public static final int SkeletonLoadingView_loading_max_width = com.fenrano.api.export.R.styleable.SkeletonLoadingView_loading_max_width;

        // Spinner Attributes
        public static final int[] Spinner = com.fenrano.api.export.R.styleable.Spinner;
    }
}
