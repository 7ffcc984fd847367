package com.borland.jbuilder.insight.java;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  /**
   * Entries are addressed by position, so inserting or removing one shifts every later index. For
   * example, entry 45 is "<no parameters>", the index ParameterRenderer passes to
   * InsightResources. One-letter entries are mnemonic characters for the label just before them,
   * and "{0} ms" is a message pattern whose placeholder receives the delay value.
   */
  private static final String[] entries = {
"Advanced Options:", // I_LBL_ADV_OPTIONS
    "a",  // I_CHAR_ADV_OPTIONS
"Advanced Options", // I_ADV_OPTIONS_TITLE
"Appearance", // I_APPEARANCE_TAB_NAME
"Automatic features",   // I_LBL_AUTO_FEATURES
"Autocomplete on invocation",   // I_AUTOCOMPLETE_ON_INVOKE
"Autocomplete while typing",    // I_AUTOCOMPLETE_AS_YOU_TYPE
"Auto popup MemberInsight", // I_AUTO_POPUP_MEMBER_INSIGHT
"M",
"Auto popup ParameterInsight",  // I_AUTO_POPUP_PARAMETER_INSIGHT
"P",
"Automatic features",   // I_AUTO_FEATURES_TITLE
"Background:",   // I_LBL_BACKGROUND
"Class Browser",   // I_LBL_CLASS_BROWSER
"Select a class accessible from the current class path",   // I_TIP_CLASS_BROWSER
"Package Browser",  // I_LBL_PACKAGE_BROWSER
"Use custom font and colors:",  // I_USE_CUSTOM_FONT_COLOURS
"U",
"Classes defined without a package statement cannot be imported",  // I_NO_PACKAGE_TITLE_TOOLTIP
"No Package",  // I_NO_PACKAGE_CAPTION
"Delay in milliseconds",// I_TOOLTIP_DELAY
"{0} ms",   // I_MS
"Display Options...",   // I_DISPLAY_OPTIONS
"D",
"CodeInsight Display Options", // I_DISPLAY_OPTIONS_TITLE
"Member",   // I_LBL_MEMBER
"Font and Colors",  // I_LBL_FONT_AND_COLOUR
"Font:",   // I_LBL_FONT
"Size:",   // I_LBL_SIZE
"Font and colors:",  // I_LBL_FONT_AND_COLOURS
"Foreground:",   // I_LBL_FOREGROUND
"General",   // I_LBL_GENERAL
"Include deprecated members",   // I_CHK_INCLUDE_DEPRECATED
"Include deprecated methods",   // I_CHK_INCLUDE_DEP_METHODS
"Include classes",     // I_CHK_INCLUDE_CLASSES
"Display Prefererences for CodeInsight for Java", // I_DISPLAY_OPTIONS_CAPTION
"CodeInsight Display",  // I_DISPLAY_OPTIONS_TAB
"Preferences for CodeInsight for Java",   // I_OPTION_PAGE_CAPTION
"CodeInsight",     // I_OPTION_PAGE_TITLE
"Loading and optimizing CodeInsight...", // I_LOADING_CODEINSIGHT
"Local",   // I_LBL_LOCAL
"MemberInsight", // I_MEMBER_INSIGHT
"List the members accessible in this context",  // I_MEMBER_INSIGHT_TOOLTIP
"Member Insight", // I_MEMBER_INSIGHT_CAPTION
"Method",   // I_METHOD
"<no parameters>",  //  I_NO_PARAMS
"Parameter Insight", // I_PARAMETER_INSIGHT
"Parameter", // I_PARAMETER
"ParameterInsight",  // I_PARAMETER_INSIGHT_TOOL
"List the parameters for this method",  // I_PARAMETER_INSIGHT_TOOLTIP

"Parameter Insight", // I_PARAMETER_INSIGHT_CAPTION
"Sample:",  // I_LBL_SAMPLE
"Selected background:",   // I_LBL_SELECTED_BACKGROUND
"Selected foreground:",  // I_LBL_SELECTED_FOREGROUND
"Settings",    // I_SETTINGS
"Show class context",   // I_CHK_SHOW_CLASS_CONTEXT
"Show error messages", // I_CHK_SHOW_ERROR_MESSAGES
"Delay",   // I_TOOLTIP_DELAY_LABEL
"e", // JavaInsightHelper.CHAR_TOOLTIP_DELAY_LABEL,
"Delay", // JavaInsightHelper.CHAR_TYPE_TOOLTIP_MNEMONIC,
"y", // JavaInsightHelper.CHAR_DISPLAY_OPTIONS_SETTINGS_MNEMONIC,
"Use strike-through for deprecated members", //  I_CHK_STRIKE_THROUGH,
"S", // CHAR_CHK_STRIKE_THROUGH,
"Use strike-through for deprecated methods", //  I_CHK_DEP_METHOD_STRIKE_THROUGH,
"S", // CHAR_CHK_DEP_METH_STRIKE_THROUGH,
"Browse symbol at cursor", // I_SYMBOL_INSIGHT_TOOLTIP
"Symbol Insight",   // I_SYMBOL_INSIGHT_CAPTION
"Show entry types as icons", //  I_CHECK_TYPE_ICON
"i" // CHAR_CHECK_TYPE_ICON
  };

  public ResTable() {
    // The bundle holds the shared static array itself, so all instances see one table.
    strings = entries;
  }
}
