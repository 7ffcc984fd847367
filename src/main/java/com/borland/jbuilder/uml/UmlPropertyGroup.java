/*
 * Defines the UML diagram settings as static property objects and registers them with the property
 * manager, which asks getPageFactory for a settings page. That page is the project page for a
 * JBProject target and the global page for a null target, offered only when enterprise features
 * are enabled. Colors, font and display flags are mostly global, while class filters and the
 * generated-source flag are stored per project. Several show and trim flags also have a per-node
 * override, which the lookup methods check before falling back to the matching global value.
 * getFont keeps a static cache of the last font it built.
 */
package com.borland.jbuilder.uml;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.NodeBooleanProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.properties.ProjectAutoArrayProperty;
import com.borland.primetime.properties.ProjectAutoProperty;
import com.borland.primetime.ui.ColorCombo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.util.Arrays;

import javax.swing.UIManager;

public class UmlPropertyGroup implements PropertyGroup
{

    /**
     * Returns null when enterprise features are off, and also for any target that is neither a
     * JBProject nor null, so no UML page is offered then. Both factories use the same two title
     * strings and differ only in the page they build.
     */
    public PropertyPageFactory getPageFactory(final Object target)
    {
        if (JBuilderInfo.isEnterpriseEnabled())
        {
            if (target instanceof JBProject)
            {
                final JBProject project = (JBProject) target;
                // The project is held in a final local so the anonymous factory can pass it to
                // each page it creates.
                return new PropertyPageFactory(UmlStrings.getString(63),
                                               UmlStrings.getString(62))
                {
                    public PropertyPage createPropertyPage()
                    {
                        return new UmlPropertyPage(project);
                    }
                };
            } else if (target == null)
                return new PropertyPageFactory(UmlStrings.getString(63),
                                               UmlStrings.getString(62))
                {
                    public PropertyPage createPropertyPage()
                    {
                        return new UmlGlobalPropertyPage();
                    }
                };
        }

        return null;
    }


    /**
     * Registers one new group instance so the property manager can later call getPageFactory and
     * initializeProperties on it.
     */
    public static void initOpenTool(byte major, byte minor)
    {
        PropertyManager.registerPropertyGroup(new UmlPropertyGroup());
    }


    /**
     * Releases any cached information about this node.
     * @param node the node to flush.
     */
    public static final void releaseCache(Node node)
    {
        ((UmlNodeBooleanProperty) LOCAL_SHOW_ASSOCIATIONS).clearValue(node);
        ((UmlNodeBooleanProperty) LOCAL_SHOW_REVERSE_ASSOCIATIONS).clearValue(node);
        ((UmlNodeBooleanProperty) LOCAL_SHOW_DEPENDENCIES).clearValue(node);
        ((UmlNodeBooleanProperty) LOCAL_SHOW_REVERSE_DEPENDENCIES).clearValue(node);
        ((UmlNodeBooleanProperty) LOCAL_ENABLE_CLASS_FILTERS).clearValue(node);
    }


    /**
     * Lists the colors offered for editing: six single colors plus the composite border and arrow
     * properties, whose setColor also updates the finer-grained colors they cover. The individual
     * arrow, outline and separator colors are not in this list.
     */
    public static final UmlGlobalColorProperty[] getColorProperties()
    {
        UmlGlobalColorProperty[] array =
            new UmlGlobalColorProperty[] { BACKGROUND_COLOR,
                                           TEXT_COLOR,
                                           BACKGROUND_COLOR_CLASS,
                                           BACKGROUND_COLOR_INTERFACE,
                                           BACKGROUND_COLOR_PACKAGE,
                                           BACKGROUND_COLOR_DIAGRAM_PACKAGE,
                                           COLOR_BORDERS, COLOR_ARROWS };
        // Arrays.sort uses the natural ordering of UmlGlobalColorProperty, so callers get that
        // order rather than the declaration order above. A fresh array is built on every call, so
        // a caller may reorder it freely.
        Arrays.sort(array);
        return array;
    }

    /**
     * Nothing to prepare, since every property here is created by a static initializer when the
     * class loads.
     */
    public void initializeProperties()
    {
    }


    /**
     * Creates a Font instance using the font family and size properties in this
     * property group. <p> An empty font family means the UIManager
     * TextField.font instance is used, resized if a size is set. A font size
     * of 0 means the size of the UIManager TextField.font is used. </p>
     * @return Font a font based on font family & size. Returned value cached to
     *         avoid the cost of reinstantiation.
     */
    public static final Font getFont()
    {
        // Both settings are read on every call so that a changed value is noticed; the cache below
        // only avoids building a new Font.
        String family = FONT_FAMILY.getValue();
        int size = FONT_SIZE.getInteger();

        // check if can return cached instance;
        // cache parameters are same as current params
        if (cachedFont != null)
            if (family.equals(cachedFontFamily) &&
                size == cachedFontSize)
                return cachedFont;

        Font newFont;
        // A non-empty family gives a plain font of that family. With family Dialog and size 0, for
        // example, the size of TextField.font, say 12, is used and a plain 12-point Dialog is
        // built. An empty family uses TextField.font itself, and a positive size derives a copy at
        // that point size, so an empty family with size 14 gives the text field font at 14 points.
        if (family != null && family.length() != 0)
        {

            if (size == 0)
            {
                // UIManager TextField.font size is used for default size
                size = UIManager.getFont("TextField.font").getSize();
            }

            // Size is never 0 here, because a zero size was replaced with the TextField.font size
            // just above.
            newFont = new Font(family, Font.PLAIN, size);
        } else
        {
            // default nullValue is the UIManager TextField.font instance
            newFont = UIManager.getFont("TextField.font");
            // change size
            if (size > 0)
                newFont = newFont.deriveFont((float) size);
        }

        // updates cache vars
        cachedFont = newFont;
        // The cache fields are static, so every caller shares the one cached font. They record the
        // family and the size as resolved above.
        cachedFontFamily = family;
        cachedFontSize = size;
        return newFont;
    }


    /**
     * All five show and trim lookups resolve the same way: a value stored on the node wins,
     * otherwise the global setting applies. With nothing stored on the node and the global
     * trimDependencies at its default, the result is true. The cast holds because the field is
     * constructed as a UmlNodeBooleanProperty, whose hasValue decides whether the node value is
     * used.
     */
    public static boolean trimDependencies(Node node)
    {
        if (((UmlNodeBooleanProperty) LOCAL_TRIM_DEPENDENCIES).hasValue(node))
            return LOCAL_TRIM_DEPENDENCIES.getBoolean(node);
        else
            return GLOBAL_TRIM_DEPENDENCIES.getBoolean();
    }


    /**
     * Same node-then-global lookup for reverse dependencies. The node property and the global
     * property both use the key showReverseDependencies in the uml category.
     */
    public static boolean showReverseDependencies(Node node)
    {
        if (((UmlNodeBooleanProperty) LOCAL_SHOW_REVERSE_DEPENDENCIES).hasValue(node))
            return LOCAL_SHOW_REVERSE_DEPENDENCIES.getBoolean(node);
        else
            return GLOBAL_SHOW_REVERSE_DEPENDENCIES.getBoolean();
    }


    /**
     * Uses the node's showDependencies value if one is stored, otherwise the global flag, which
     * defaults to true.
     */
    public static boolean showDependencies(Node node)
    {
        if (((UmlNodeBooleanProperty) LOCAL_SHOW_DEPENDENCIES).hasValue(node))
            return LOCAL_SHOW_DEPENDENCIES.getBoolean(node);
        else
            return GLOBAL_SHOW_DEPENDENCIES.getBoolean();
    }


    /**
     * Node override for reverse associations if present, else GLOBAL_SHOW_REVERSE_ASSOCIATIONS.
     */
    public static boolean showReverseAssociations(Node node)
    {
        if (((UmlNodeBooleanProperty) LOCAL_SHOW_REVERSE_ASSOCIATIONS).hasValue(node))
            return LOCAL_SHOW_REVERSE_ASSOCIATIONS.getBoolean(node);
        else
            return GLOBAL_SHOW_REVERSE_ASSOCIATIONS.getBoolean();
    }


    /**
     * If a node stores false for showAssociations, this returns false even when the global setting
     * is true.
     */
    public static boolean showAssociations(Node node)
    {
        if (((UmlNodeBooleanProperty) LOCAL_SHOW_ASSOCIATIONS).hasValue(node))
            return LOCAL_SHOW_ASSOCIATIONS.getBoolean(node);
        else
            return GLOBAL_SHOW_ASSOCIATIONS.getBoolean();
    }


    /**
     * Every property declared below is stored under this category together with its own key
     * string.
     */
    public static final String CATEGORY = "uml";

    // =========================================================================
    // various globals
    // =========================================================================

    private static final Color classColor = new Color(255, 250, 205);

    /**
     * These private RGB colors only supply the encoded defaults of the background and outline
     * color properties below.
     */
    private static final Color diagramPackageColor = new Color(152, 251, 152);

    private static final Color packageColor = new Color(176, 224, 176);

    private static final Color interfaceColor = new Color(244, 142, 122);

    private static final Color outlineColor = new Color(127, 127, 127);

    /**
     * Solid stroke of width 1, the counterpart of dashedLine.
     */
    public static final Stroke solidLine = new BasicStroke(1.0f);

    /**
     * Width 1, square caps, bevel joins and a miter limit of 1. The dash pattern draws 12 units
     * and leaves 4 blank, and phase 0 makes each line start with a full dash.
     */
    public static final Stroke dashedLine =
        new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL,
                        1.0f, new float[] { 12f, 4f }, 0f);

    // =========================================================================
    // GLOBAL shape colors properties
    // =========================================================================

    public static final UmlGlobalColorProperty BACKGROUND_COLOR =
        new UmlGlobalColorProperty(UmlStrings.getString(68),
                                   CATEGORY, "backgroundColor",
                                   ColorCombo.encodeColor(Color.white));

    public static final UmlGlobalColorProperty TEXT_COLOR =
        new UmlGlobalColorProperty(UmlStrings.getString(58),
                                   CATEGORY, "textColor",
                                   ColorCombo.encodeColor(Color.black));


    /**
     * Each color default is stored as the string that ColorCombo.encodeColor produces, not as a
     * Color object.
     */
    public static final UmlGlobalColorProperty BACKGROUND_COLOR_CLASS =
        new UmlGlobalColorProperty(UmlStrings.getString(4),
                                   CATEGORY, "backgroundColorClass",
                                   ColorCombo.encodeColor(classColor));


    public static final UmlGlobalColorProperty BACKGROUND_COLOR_INTERFACE =
        new UmlGlobalColorProperty(UmlStrings.getString(18),
                                   CATEGORY, "backgroundColorInterface",
                                   ColorCombo.encodeColor(interfaceColor));


    public static final UmlGlobalColorProperty BACKGROUND_COLOR_PACKAGE =
        new UmlGlobalColorProperty(UmlStrings.getString(22),
                                   CATEGORY, "backgroundColorPackage",
                                   ColorCombo.encodeColor(packageColor));


    public static final UmlGlobalColorProperty BACKGROUND_COLOR_DIAGRAM_PACKAGE =
        new UmlGlobalColorProperty(UmlStrings.getString(23),
                                   CATEGORY,
                                   "backgroundColorPackageDiagrammed",
                                   ColorCombo.encodeColor(diagramPackageColor));

    // =========================================================================
    // GLOBAL border, line & arrow color properties
    // =========================================================================

    public static final UmlGlobalColorProperty COLOR_OUTLINE_BORDERS =
        new UmlGlobalColorProperty("Package output border", CATEGORY,
                                   "colorOutlineBorders",
                                   ColorCombo.encodeColor(outlineColor));

    /**
     * This and the next three arrow colors are all set at once through COLOR_ARROWS, which passes
     * its new color on to each of them.
     */
    public static final UmlGlobalColorProperty COLOR_INHERITANCE_ARROWS =
        new UmlGlobalColorProperty("Inheritance arrow", CATEGORY,
                                   "colorInheritanceArrows",
                                   ColorCombo.encodeColor(Color.black));

    public static final UmlGlobalColorProperty COLOR_ASSOCIATION_ARROWS =
        new UmlGlobalColorProperty("Association arrow", CATEGORY,
                                   "colorAssociationArrows",
                                   ColorCombo.encodeColor(Color.black));

    public static final UmlGlobalColorProperty COLOR_DEPENDENCY_ARROWS =
        new UmlGlobalColorProperty("Dependency arrow", CATEGORY,
                                   "colorDependencyArrows",
                                   ColorCombo.encodeColor(Color.black));

    public static final UmlGlobalColorProperty COLOR_REVERSE_DEPENDENCY_ARROWS =
        new UmlGlobalColorProperty("Reverse dependency arrow", CATEGORY,
                                   "colorReverseDependencyArrows",
                                   ColorCombo.encodeColor(Color.black));

    /**
     * The separator line color is set along with the outline border color whenever COLOR_BORDERS
     * receives a color.
     */
    public static final UmlGlobalColorProperty COLOR_SEPARATOR_LINE =
        new UmlGlobalColorProperty("Separator line", CATEGORY,
                                   "colorSeparatorLine",
                                   ColorCombo.encodeColor(Color.black));

    // lines & arrows
    public static final UmlGlobalColorProperty COLOR_ARROWS =
        new UmlGlobalColorProperty(UmlStrings.getString(2),
                                   CATEGORY, "colorReverseDependencyArrows",
                                   ColorCombo.encodeColor(Color.black))
    {
        // Stores the encoded color on this composite property, then calls setColor on each of the
        // four arrow properties, so one value recolors all four arrow kinds. Those fields are
        // declared above, so they are already initialized when this runs.
        public void setColor(Color color)
        {
            setValue(ColorCombo.encodeColor(color));
            COLOR_INHERITANCE_ARROWS.setColor(color);
            COLOR_ASSOCIATION_ARROWS.setColor(color);
            COLOR_DEPENDENCY_ARROWS.setColor(color);
            COLOR_REVERSE_DEPENDENCY_ARROWS.setColor(color);
        }
    };

    public static final UmlGlobalColorProperty COLOR_BORDERS =
        new UmlGlobalColorProperty(UmlStrings.getString(3),
                                   CATEGORY, "colorBorders",
                                   ColorCombo.encodeColor(Color.black))
    {
        // Same pattern for borders: saves its own value, then copies the color to the outline
        // border and separator line properties.
        public void setColor(Color color)
        {
            setValue(ColorCombo.encodeColor(color));
            COLOR_OUTLINE_BORDERS.setColor(color);
            COLOR_SEPARATOR_LINE.setColor(color);
        }
    };

    // =========================================================================
    // other JBuilder properties
    // =========================================================================

    public static final GlobalBooleanProperty USE_VISIBILITY_ICONS =
        new GlobalBooleanProperty(CATEGORY, "useVisibilityIcons", true);

    public static final GlobalBooleanProperty SEPARATE_PROPERTY_ATTRIBUTES =
        new GlobalBooleanProperty(CATEGORY, "separatePropertyAttributes", true);

    public static final GlobalBooleanProperty GROUP_BY_VISIBILITY =
        new GlobalBooleanProperty(CATEGORY, "groupByVisibility", true);

    public static final GlobalBooleanProperty SORT_ALPHABETICALLY =
        new GlobalBooleanProperty(CATEGORY, "sortAlphabetically", true);

    /**
     * The empty default makes getFont fall back to the UIManager TextField.font.
     */
    public static final GlobalProperty FONT_FAMILY =
        new GlobalProperty(CATEGORY, "fontFamily", "");

    /**
     * Zero means no explicit size. getFont then takes the size of TextField.font for a named
     * family, or returns TextField.font unchanged when the family is empty.
     */
    public static final GlobalIntegerProperty FONT_SIZE =
        new GlobalIntegerProperty(CATEGORY, "fontSize", 0);

    // =========================================================================
    // Global Properties, overriden by the Node properties below
    // =========================================================================

    public static final GlobalBooleanProperty GLOBAL_SHOW_ASSOCIATIONS =
        new GlobalBooleanProperty(CATEGORY, "showAssociations", true);

    /**
     * The global flags are the fallback for the node lookups above, and each shares its key with
     * the matching LOCAL_ node property.
     */
    public static final GlobalBooleanProperty GLOBAL_SHOW_REVERSE_ASSOCIATIONS =
        new GlobalBooleanProperty(CATEGORY, "showReverseAssociations", true);

    public static final GlobalBooleanProperty GLOBAL_SHOW_DEPENDENCIES =
        new GlobalBooleanProperty(CATEGORY, "showDependencies", true);

    public static final GlobalBooleanProperty GLOBAL_SHOW_REVERSE_DEPENDENCIES =
        new GlobalBooleanProperty(CATEGORY, "showReverseDependencies", true);

    public static final GlobalBooleanProperty GLOBAL_TRIM_DEPENDENCIES =
        new GlobalBooleanProperty(CATEGORY, "trimDependencies", true);

    /**
     * Global only; this class declares no node counterpart for printing the colored background.
     */
    public static final GlobalBooleanProperty GLOBAL_PRINT_COLOR_BACKGROUND =
        new GlobalBooleanProperty(CATEGORY, "printColorBackground", false);

    // project properties ----

    public static final ProjectAutoArrayProperty CLASS_FILTERS =
        new ProjectAutoArrayProperty(CATEGORY, "classFilters");

    /**
     * Stored as the string 1 or 0, with 0 as the default. The project page writes 1 when its
     * checkbox is selected, and it treats only 1 as selected when reading.
     */
    public static final ProjectAutoProperty SHOW_GENERATED_SOURCE =
        new ProjectAutoProperty(CATEGORY, "showGeneratedSource", "0");

    // =========================================================================
    // node properties : override values of GLOBAL properties
    // =========================================================================

    public static final NodeBooleanProperty LOCAL_SHOW_ASSOCIATIONS =
        new UmlNodeBooleanProperty(CATEGORY, "showAssociations", true);

    /**
     * Each node property here is declared as NodeBooleanProperty but constructed as
     * UmlNodeBooleanProperty, which is what lets releaseCache and the lookup methods cast it.
     */
    public static final NodeBooleanProperty LOCAL_SHOW_REVERSE_ASSOCIATIONS =
        new UmlNodeBooleanProperty(CATEGORY, "showReverseAssociations", true);

    public static final NodeBooleanProperty LOCAL_SHOW_DEPENDENCIES =
        new UmlNodeBooleanProperty(CATEGORY, "showDependencies", true);

    public static final NodeBooleanProperty LOCAL_SHOW_REVERSE_DEPENDENCIES =
        new UmlNodeBooleanProperty(CATEGORY, "showReverseDependencies", true);

    /**
     * trimDependencies consults this before falling back to GLOBAL_TRIM_DEPENDENCIES.
     */
    public static final NodeBooleanProperty LOCAL_TRIM_DEPENDENCIES =
        new UmlNodeBooleanProperty(CATEGORY, "trimDependencies", true);

    // determines whether class filters should be enabled for a node (class)
    public static final NodeBooleanProperty LOCAL_ENABLE_CLASS_FILTERS =
        new UmlNodeBooleanProperty(CATEGORY, "enableClassFilters", true);

    /**
     * Node-level flag with no global counterpart in this class; it defaults to true.
     */
    public static final NodeBooleanProperty OPAQUE_BACKGROUND =
        new UmlNodeBooleanProperty(CATEGORY, "useOpaqueBackground", true);

    // cache for getFont()
    private static int cachedFontSize;
    /**
     * These fields start as 0 and null, so the first getFont call always builds a font, because
     * cachedFont is still null.
     */
    private static String cachedFontFamily;
    private static Font cachedFont;
}
