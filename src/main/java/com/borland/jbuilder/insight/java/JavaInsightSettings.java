/*
 * Holds the Java insight options in one shared instance, created on first use, whose public fields
 * each wrap one stored setting in the "javainsight" group. Each wrapper adds itself to a static
 * list when it is built. That lets readProperties pull all stored values into the wrappers with
 * fetch, and writeProperties push them back with commit. Both methods then notify the registered
 * change listeners once. Callers change a wrapper's in-memory value through its setter, and
 * nothing reaches storage until writeProperties runs. Font and color defaults are read from the
 * Swing UIManager when the class loads, and a cached flag decides a SunOS keyboard patch.
 */
package com.borland.jbuilder.insight.java;

import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.ui.ColorCombo;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JavaInsightSettings {
    /**
     * Registered ChangeListener objects, or null while none are registered. The list is created on
     * the first add and dropped again when the last listener is removed. Duplicates are kept, so a
     * listener added twice is notified twice.
     */
    private ArrayList listeners;

    public synchronized void firePropertyChange() {
        if (this.listeners == null)
            return;
        // Iterates over a copy, so a listener that adds or removes listeners inside stateChanged
        // does not disturb this loop. Such a call re-enters these synchronized methods on the same
        // thread, and its changes take effect from the next notification. Each listener gets its
        // own new ChangeEvent whose source is an empty string.
        Iterator it = ((ArrayList) listeners.clone()).iterator();
        while (it.hasNext()) {
            ((ChangeListener) it.next()).stateChanged(new ChangeEvent(""));
        }
    }

    public synchronized void removeChangeListener(ChangeListener lis) {
        if (this.listeners == null)
            return;
        // ArrayList.remove drops only the first matching entry, so a listener added twice stays
        // registered once. Removing a listener that was never added leaves the list unchanged.
        this.listeners.remove(lis);
        if (this.listeners.isEmpty()) {
            this.listeners = null;
        }
    }

    public synchronized void addChangeListener(ChangeListener lis) {
        if (this.listeners == null) {
            this.listeners = new ArrayList(2);
        }
        this.listeners.add(lis);
    }

    public void readProperties() {
        // Reads every registered wrapper from storage into its in-memory value, in the order the
        // wrappers were created. Listeners are told once after all values have been fetched, not
        // once per property.
        Iterator it = JavaInsightSettings.getProperties().iterator();
        while (it.hasNext()) {
            ((InsightProperty) it.next()).fetch();
        }
        this.firePropertyChange();
    }

    public void writeProperties() {
        // Commits every registered wrapper's in-memory value to storage, including values
        // unchanged since construction or the last fetch, then notifies listeners once.
        Iterator it = JavaInsightSettings.getProperties().iterator();
        InsightProperty property;
        while (it.hasNext()) {
            property = (InsightProperty) it.next();
            property.commit();
        }
        this.firePropertyChange();
    }

    /**
     * A color array stored as one encoded string. count is fixed to the length of the default
     * array given at construction and sets how many colors fetch keeps.
     */
    public static class ColorArrayInsightProperty extends InsightProperty {
        protected int count;
        protected Color[] defaultValue;
        protected Color[] value;

        public void reset() {
            // Points value at the same array object as defaultValue, not a copy, so writing into
            // the array returned by getColorArray afterwards also changes defaultValue.
            this.value = this.defaultValue;
        }

        public void fetch() {
            Color[] arrcolor = ((ColorArrayProperty) this.property).getColorArray();
            // When the stored string decodes to null, value keeps what it held before. Otherwise a
            // fresh array of exactly count slots is built. With count 8 and 3 stored colors, slots
            // 0 to 2 are copied and slots 3 to 7 are filled below. With 10 stored colors only the
            // first 8 are kept and the loop below does not run.
            if (arrcolor != null) {
                this.value = new Color[this.count];
                System.arraycopy(arrcolor, 0, this.value, 0, Math.min(this.count, arrcolor.length));
                // Slots not covered by the stored colors get the default color
                for (int i = arrcolor.length; i < this.count; ++i) {
                    this.value[i] = Color.lightGray;
                }
            }
        }

        public void commit() {
            ((ColorArrayProperty) this.property).setColorArray(this.value);
        }

        /**
         * Keeps the given reference as is, so the array's length may differ from count until the
         * next fetch replaces it.
         */
        public void setColorArray(Color[] arrcolor) {
            this.value = arrcolor;
        }

        public Color[] getColorArray() {
            return this.value;
        }

        public ColorArrayInsightProperty(String section, String key, Color[] defVal) {
            super();
            // The backing property stores defVal, encoded, as its default. defVal must be
            // non-null, because its length sets count below.
            this.property = new ColorArrayProperty(section, key, defVal);
            this.value = defVal;
            this.count = defVal.length;
            this.defaultValue = defVal;
        }
    }

    /**
     * A single color setting, kept as a string that ColorCombo encodes and decodes. fetch replaces
     * value with whatever the stored string decodes to.
     */
    public static class ColorInsightProperty extends InsightProperty {
        protected Color defaultValue;
        protected Color value;

        public void reset() {
            this.value = this.defaultValue;
        }

        public void fetch() {
            this.value = ((ColorProperty) this.property).getColor();
        }

        public void commit() {
            ((ColorProperty) this.property).setColor(this.value);
        }

        public void setColor(Color color) {
            this.value = color;
        }

        public Color getColor() {
            return this.value;
        }

        public ColorInsightProperty(String section, String key, Color defVal) {
            super();
            this.property = new ColorProperty(section, key, defVal);
            this.value = defVal;
            this.defaultValue = defVal;
        }
    }

    /**
     * A text setting backed by a plain GlobalProperty, so values are stored and read back with no
     * conversion. getDefaultValue exposes the constructor default that reset restores.
     */
    public static class StringInsightProperty extends InsightProperty {
        protected String defaultValue;
        protected String value;

        public String getDefaultValue() {
            return this.defaultValue;
        }

        public void reset() {
            this.value = this.defaultValue;
        }

        public void fetch() {
            this.value = this.property.getValue();
        }

        public void commit() {
            this.property.setValue(this.value);
        }

        public void setString(String stuff) {
            this.value = stuff;
        }

        public String getString() {
            return this.value;
        }

        public StringInsightProperty(String section, String key, String defVal) {
            super();
            this.property = new GlobalProperty(section, key, defVal);
            this.value = defVal;
            this.defaultValue = defVal;
        }
    }

    public static class IntegerInsightProperty extends InsightProperty {
        protected int defaultValue;
        protected int value;

        public void reset() {
            this.value = this.defaultValue;
        }

        public void fetch() {
            this.value = ((GlobalIntegerProperty) this.property).getInteger();
        }

        public void commit() {
            ((GlobalIntegerProperty) this.property).setInteger(this.value);
        }

        public void setInteger(int i) {
            this.value = i;
        }

        public int getInteger() {
            return this.value;
        }

        public IntegerInsightProperty(String section, String key, int defVal) {
            super();
            this.property = new GlobalIntegerProperty(section, key, defVal);
            this.value = defVal;
            this.defaultValue = defVal;
        }
    }

    /**
     * A boolean setting whose default lives in the field declared after the constructor. reset
     * copies that default back into value without touching storage.
     */
    public static class BooleanInsightProperty extends InsightProperty {
        private boolean value;

        public void reset() {
            this.value = this.defaultValue;
        }

        public void fetch() {
            this.value = ((GlobalBooleanProperty) this.property).getBoolean();
        }

        public void commit() {
            ((GlobalBooleanProperty) this.property).setBoolean(this.value);
        }

        public void setBoolean(boolean b) {
            this.value = b;
        }

        public boolean getBoolean() {
            return this.value;
        }

        public BooleanInsightProperty(String section, String key, boolean defVal) {
            super();
            this.property = new GlobalBooleanProperty(section, key, defVal);
            this.defaultValue = defVal;
            this.value = defVal;
        }

        private boolean defaultValue;
    }

    /**
     * Base class for every setting wrapper. The subclass holds the in-memory value, and property
     * holds the backing GlobalProperty. fetch copies the stored value into memory and commit
     * copies the in-memory value to storage. reset restores the constructor default in memory
     * only, so a reset is saved only by a later commit.
     */
    public static abstract class InsightProperty {
        protected GlobalProperty property;

        public GlobalProperty getProperty() {
            return this.property;
        }

        protected InsightProperty() {
            // Registers each wrapper in the shared static list before the subclass constructor
            // assigns property. Entries are never removed, so wrappers built outside this class
            // are also read and written by readProperties and writeProperties.
            JavaInsightSettings.getProperties().add(this);
        }

        public abstract void reset();

        public abstract void fetch();

        public abstract void commit();
    }

    /**
     * A GlobalProperty whose string value is a Color encoded by ColorCombo. getColor decodes the
     * string on each call instead of caching the result.
     */
    public static class ColorProperty extends GlobalProperty {
        public static Color decodeColor(String ccolor) {
            return ColorCombo.decodeColor(ccolor);
        }

        public static String encodeColor(Color color) {
            return ColorCombo.encodeColor(color);
        }

        public Color getColor() {
            return decodeColor(super.getValue());
        }

        public void setColor(Color c) {
            super.setValue(encodeColor(c));
        }

        public ColorProperty(String section, String key, Color defval) {
            super(section, key, encodeColor(defval));
        }

        public ColorProperty(String section, String key) {
            // Without an explicit default, black is encoded as the stored default.
            this(section, key, Color.black);
        }
    }

    /**
     * A GlobalProperty that holds a whole Color array as one string encoded by ColorCombo.
     */
    public static class ColorArrayProperty extends GlobalProperty {
        public static Color[] decodeColors(String ccolors) {
            return ColorCombo.decodeColors(ccolors);
        }

        public static String encodeColors(Color[] colors) {
            return ColorCombo.encodeColors(colors);
        }

        public Color[] getColorArray() {
            return decodeColors(super.getValue());
        }

        public void setColorArray(Color[] colors) {
            super.setValue(encodeColors(colors));
        }

        public ColorArrayProperty(String section, String key, Color[] defval) {
            super(section, key, encodeColors(defval));
        }

        public ColorArrayProperty(String section, String key) {
            this(section, key, null);
        }
    }

    public IntegerInsightProperty AUTO_COMPLETE_MEMBER_DELAY;
    public BooleanInsightProperty AUTO_COMPLETE_MEMBERS;
    public BooleanInsightProperty AUTO_COMPLETE_MEMBERS_INPOPUP;
    public BooleanInsightProperty AUTO_MEMBERS_IMPORT;
    public BooleanInsightProperty AUTO_MEMBERS_NEW;
    public BooleanInsightProperty AUTO_PARAMS;
    public BooleanInsightProperty MEMBERS_INCLUDE_CLASSES;
    public BooleanInsightProperty MEMBERS_INCLUDE_DEPRECATED;
    public BooleanInsightProperty PARAMS_INCLUDE_DEPRECATED;
    public BooleanInsightProperty PARAMS_USE_STRIKE_THRU;
    public BooleanInsightProperty SHOW_ERROR_MESSAGES;
    public BooleanInsightProperty MEMBERS_SYMBOLS_COMMIT;

    public IntegerInsightProperty MEMBER_DELAY;
    public IntegerInsightProperty MEMBER_FONTSIZE;
    public IntegerInsightProperty MEMBER_VISIBLE_ROWS;
    public IntegerInsightProperty MEMBER_WIDTH;
    public IntegerInsightProperty PARAM_DELAY;
    public IntegerInsightProperty PARAM_FONTSIZE;
    public IntegerInsightProperty PARAM_WIDTH;

    public ColorArrayInsightProperty CUSTOM_COLORS;

    public ColorInsightProperty MEMBER_SELECTION_BACKGROUND;
    public ColorInsightProperty MEMBER_SELECTION_FOREGROUND;
    public ColorInsightProperty MEMBER_BACKGROUND;
    public ColorInsightProperty MEMBER_FOREGROUND;

    public ColorInsightProperty PARAM_BACKGROUND;
    public ColorInsightProperty PARAM_FOREGROUND;
    public StringInsightProperty MEMBER_FONTFAMILY;
    public StringInsightProperty PARAM_FONTFAMILY;

    public BooleanInsightProperty CUSTOM_MEMBER_DISPLAY;
    public BooleanInsightProperty CUSTOM_PARAMETER_DISPLAY;
    public BooleanInsightProperty MEMBER_USE_ICONS;
    public BooleanInsightProperty MEMBER_USE_STRIKE_THRU;
    public BooleanInsightProperty SHOW_PARAM_CONTEXT;
    public BooleanInsightProperty SHOW_MEMBER_CONTEXT;

    /**
     * Set in its declaration, so this runs after super() and before the rest of the constructor.
     * It is therefore the first of the instance's wrappers added to the shared registry.
     */
    public BooleanInsightProperty AUTO_MEMBERS = new BooleanInsightProperty("javainsight", "members.auto", true);

    /**
     * Shared registry of every InsightProperty built, in creation order. Vector methods are
     * synchronized.
     */
    private static Vector properties = new Vector();
    private static final String GROUP_NAME = "javainsight";

    /**
     * Returns the live registry, not a copy. It is package-private, so only classes in this
     * package reach it.
     */
    static Vector getProperties() {
        return JavaInsightSettings.properties;
    }

    /**
     * The single instance, created by the first getInstance call.
     */
    private static JavaInsightSettings instance;
    private static final int defaultAutoCompleteMemberDelay = -1;
    private static final boolean defaultAutoCompleteMembers = true;
    private static final boolean defaultAutoCompleteMembersInPopup = false;
    private static final boolean defaultAutoMembers = true;
    private static final boolean defaultAutoMembersImport = true;
    private static final boolean defaultAutoMembersNew = false;
    private static final boolean defaultAutoParams = true;
    private static final boolean defaultCustomMemberDisplay = false;
    private static final boolean defaultCustomParamDisplay = false;
    private static final int defaultMemberDelay = 250;
    private static final boolean defaultMemberUseIcons = true;
    private static final boolean defaultMemberUseStrikeThru = true;
    private static final int defaultMemberVisibleRows = 10;
    private static final int defaultMemberWidth = 35;
    private static final boolean defaultMembersIncludeClasses = true;
    private static final boolean defaultMembersIncludeDeprecated = true;
    private static final boolean defaultMembersSymbolsCommit = true;
    private static final int defaultParamDelay = 400;
    private static final boolean defaultParamsIncludeDeprecated = true;
    private static final boolean defaultParamsUseStrikeThru = true;
    private static final boolean defaultShowErrors = false;
    private static final boolean defaultShowMemberContext = true;
    private static final boolean defaultShowParamContext = true;
    private static final int defaultParamWidth = 30;
    private static final Color tooltipBackground;
    private static final Color tooltipForeground;
    private static final int tooltipFontSize;
    private static final String tooltipFontFamily;

    static {
        // Parameter view defaults come from the look and feel's tooltip colors and font when this
        // class initializes. They are static finals, so a look and feel installed later does not
        // change them.
        tooltipBackground = UIManager.getColor("ToolTip.background");
        tooltipForeground = UIManager.getColor("ToolTip.foreground");
        tooltipFontSize = UIManager.getFont("ToolTip.font").getSize();
        tooltipFontFamily = UIManager.getFont("ToolTip.font").getFamily();
    }

    private final static Color listSelectionBackground;
    private final static Color listSelectionForeground;
    private final static Color listBackground;
    private final static Color listForeground;
    private final static int listFontSize;
    private final static String listFontFamily;
    static {
        // Member list defaults likewise come from the look and feel's list font and colors when
        // the class initializes.
        listFontFamily = UIManager.getFont("List.font").getFamily();
        listFontSize = UIManager.getFont("List.font").getSize();
        listForeground = UIManager.getColor("List.foreground");
        listBackground = UIManager.getColor("List.background");
        listSelectionForeground = UIManager.getColor("List.selectionForeground");
        listSelectionBackground = UIManager.getColor("List.selectionBackground");
    }

    /**
     * Builds each wrapper once. Each construction also registers the wrapper, so the order of
     * these assignments is the order in which readProperties and writeProperties visit them.
     */
    private JavaInsightSettings() {
        super();
        this.AUTO_MEMBERS_NEW = new BooleanInsightProperty("javainsight", "members.auto.new", false);
        this.AUTO_MEMBERS_IMPORT = new BooleanInsightProperty("javainsight", "members.auto.import", true);
        this.MEMBER_DELAY = new IntegerInsightProperty("javainsight", "members.delay", 250);
        this.AUTO_COMPLETE_MEMBERS = new BooleanInsightProperty("javainsight", "members.autocomplete", true);
        this.AUTO_COMPLETE_MEMBERS_INPOPUP = new BooleanInsightProperty("javainsight", "members.autocompleteinpopup", false);
        this.AUTO_COMPLETE_MEMBER_DELAY = new IntegerInsightProperty("javainsight", "members.autocomplete.delay", -1);
        this.MEMBERS_INCLUDE_CLASSES = new BooleanInsightProperty("javainsight", "members.include.classes", true);
        this.MEMBERS_INCLUDE_DEPRECATED = new BooleanInsightProperty("javainsight", "members.include.deprecated", true);
        this.MEMBERS_SYMBOLS_COMMIT = new BooleanInsightProperty("javainsight", "members.include.symbolscommit", true);
        this.SHOW_ERROR_MESSAGES = new BooleanInsightProperty("javainsight", "showerrors", false);
        this.SHOW_MEMBER_CONTEXT = new BooleanInsightProperty("javainsight", "showmembercontext", true);
        this.SHOW_PARAM_CONTEXT = new BooleanInsightProperty("javainsight", "showparamcontext", true);
        this.CUSTOM_MEMBER_DISPLAY = new BooleanInsightProperty("javainsight", "members.customdisp", false);
        this.MEMBER_FONTFAMILY = new StringInsightProperty("javainsight", "members.fontname", JavaInsightSettings.listFontFamily);
        this.MEMBER_FONTSIZE = new IntegerInsightProperty("javainsight", "members.fontsize", JavaInsightSettings.listFontSize);
        this.MEMBER_FOREGROUND = new ColorInsightProperty("javainsight", "members.fgcolor", JavaInsightSettings.listForeground);
        this.MEMBER_BACKGROUND = new ColorInsightProperty("javainsight", "members.bgcolor", JavaInsightSettings.listBackground);
        this.MEMBER_SELECTION_FOREGROUND = new ColorInsightProperty("javainsight", "members.selectfgcolor", JavaInsightSettings.listSelectionForeground);
        this.MEMBER_SELECTION_BACKGROUND = new ColorInsightProperty("javainsight", "members.selectbgcolor", JavaInsightSettings.listSelectionBackground);
        this.MEMBER_USE_ICONS = new BooleanInsightProperty("javainsight", "members.useicons", true);
        this.MEMBER_USE_STRIKE_THRU = new BooleanInsightProperty("javainsight", "members.strikethru", true);
        this.MEMBER_VISIBLE_ROWS = new IntegerInsightProperty("javainsight", "members.height", 10);
        this.MEMBER_WIDTH = new IntegerInsightProperty("javainsight", "members.width", 35);
        this.AUTO_PARAMS = new BooleanInsightProperty("javainsight", "params.auto", true);
        this.PARAM_DELAY = new IntegerInsightProperty("javainsight", "params.delay", 400);
        this.PARAMS_INCLUDE_DEPRECATED = new BooleanInsightProperty("javainsight", "params.include.deprecated", true);
        this.CUSTOM_PARAMETER_DISPLAY = new BooleanInsightProperty("javainsight", "params.customdisp", false);
        this.PARAMS_USE_STRIKE_THRU = new BooleanInsightProperty("javainsight", "params.use.strikethru", true);
        this.PARAM_FONTFAMILY = new StringInsightProperty("javainsight", "params.fontname", JavaInsightSettings.tooltipFontFamily);
        this.PARAM_FONTSIZE = new IntegerInsightProperty("javainsight", "params.fontsize", JavaInsightSettings.tooltipFontSize);
        this.PARAM_FOREGROUND = new ColorInsightProperty("javainsight", "params.fgcolor", JavaInsightSettings.tooltipForeground);
        this.PARAM_BACKGROUND = new ColorInsightProperty("javainsight", "params.bgcolor", JavaInsightSettings.tooltipBackground);
        this.PARAM_WIDTH = new IntegerInsightProperty("javainsight", "params.width", 30);
        // Eight lightGray entries make count 8, so fetch trims or pads any stored colors to eight.
        this.CUSTOM_COLORS = new ColorArrayInsightProperty("javainsight", "CustomColors", new Color[] {
                Color.lightGray, 
                Color.lightGray, 
                Color.lightGray, 
                Color.lightGray, 
                Color.lightGray, 
                Color.lightGray, 
                Color.lightGray, 
                Color.lightGray, });
        this.listeners = null;
    }

    /**
     * The first call constructs the instance and thereby creates and registers all its wrappers.
     * Later calls return the same object.
     */
    public static JavaInsightSettings getInstance() {
        if (JavaInsightSettings.instance == null) {
            JavaInsightSettings.instance = new JavaInsightSettings();
        }

        return JavaInsightSettings.instance;
    }

    // An explicit system property wins; otherwise the patch is on for non-English locales on SunOS
    private static boolean isSunOsKeyPatch() {
        // The decision is made once and cached in sunOsKeyPatch. Later changes to these system
        // properties have no effect.
        if (!JavaInsightSettings.sunOsKeyPatchResolved) {
            String setting = System.getProperty("javainsight.sunos.jkeypatch", "default");
            if (!setting.equals("default")) {
                // Any value other than "default" counts as explicit. "true" or "on" enables the
                // patch, and every other string, such as "off" or "yes", disables it.
                JavaInsightSettings.sunOsKeyPatch = setting.equals("true") || setting.equals("on");
            }
            else {
                // The ternary applies to the whole || expression. With no explicit setting,
                // user.language "de" and os.name "SunOS", both operands are false, so the result
                // is true. An English language or any other OS gives false.
                JavaInsightSettings.sunOsKeyPatch = (System.getProperty("user.language", "en").equals("en")) || 
                        (!System.getProperty("os.name").equals("SunOS")) ? false : true;
            }

            JavaInsightSettings.sunOsKeyPatchResolved = true;
        }

        return JavaInsightSettings.sunOsKeyPatch;
    }

    /**
     * Cached result, meaningful only once sunOsKeyPatchResolved is true.
     */
    private static boolean sunOsKeyPatch;

    private static boolean sunOsKeyPatchResolved = false;
}
