/*
 * Holds two sets of codes: insight kinds 1, 2, 4 and 8, on which JavaInsight.invoke dispatches,
 * and member-kind bit flags from 1 to 64, plus the option flags NO_UI and FEATURE_OPTION_IS_AUTO.
 */
package com.borland.jbuilder.insight.java;

public interface JavaInsightConstants
{

    public static final int FEATURE_OPTION_IS_AUTO = 2;
    public static final int NO_UI = 1;
    /**
     * Combines the local, parameter and field bits: 1 + 2 + 4 = 7.
     */
    public static final int DATA_MEMBERS = 7;
    public static final int UNKNOWN_MEMBER = 64;
    public static final int PACKAGE_MEMBER = 32;
    public static final int CLASS_MEMBER = 16;
    public static final int METHOD_MEMBER = 8;
    public static final int FIELD_MEMBER = 4;
    public static final int PARAMETER_MEMBER = 2;
    public static final int LOCAL_MEMBER = 1;
    public static final int SYMBOL_INSIGHT = 8;
    public static final int PACKAGE_BROWSER = 4;
    public static final int MEMBER_INSIGHT = 2;
    public static final int PARAMETER_INSIGHT = 1;
}
