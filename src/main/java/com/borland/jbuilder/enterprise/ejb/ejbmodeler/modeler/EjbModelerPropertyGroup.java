/*
 * Defines the EJB modeler's global display settings under the "uml" category and hands them to the
 * drawing code. A static block creates the nine color properties, each with a label looked up by
 * index, a storage key and an encoded default color. It also creates a font family property
 * defaulting to empty and a font size property defaulting to 0. initOpenTool registers an instance
 * with PropertyManager, which then asks getPageFactory for the editing page. Drawing code reads
 * colors from the public fields, shares the two strokes, and calls getFont, which builds a new
 * Font only when the family or size differs from the last call.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.properties.GlobalColorProperty;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.ui.ColorCombo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.util.Arrays;

import javax.swing.UIManager;

public class EjbModelerPropertyGroup implements PropertyGroup {
    public static final GlobalIntegerProperty FONT_SIZE;
    public static final GlobalProperty FONT_FAMILY;


    public static final GlobalColorProperty BACKGROUND_COLOR_EDITOR;
    public static final GlobalColorProperty COLOR_RELATIONSHIP;
    public static final GlobalColorProperty COLOR_SELECTION;
    public static final GlobalColorProperty COLOR_BORDERS;
    public static final GlobalColorProperty BACKGROUND_COLOR_MESSAGE_DRIVEN;
    public static final GlobalColorProperty BACKGROUND_COLOR_SESSION;
    public static final GlobalColorProperty BACKGROUND_COLOR_ENTITY;
    public static final GlobalColorProperty TEXT_COLOR;
    public static final GlobalColorProperty BACKGROUND_COLOR;

    private static final Color paleYellowColor = new Color(255, 250, 205);
    private static final Color paleGreenColor = new Color(152, 251, 152);
    private static final Color salmonColor = new Color(244, 142, 122);
    private static final Color grayColor = new Color(127, 127, 127);

    public static final Stroke solidLine = new BasicStroke(1.0f);
    /**
     * Dash pattern draws 12 pixels and skips 4, starting at phase zero, with a 1-pixel width and
     * square caps.
     */
    public static final Stroke dashedLine = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE,
                                                           BasicStroke.JOIN_BEVEL, 1.0f,
                                                           new float[] {12.0f, 4.0f},
                                                           0.0f);

    public static final String CATEGORY = "uml";

    static {
        // Each color property takes a label from ModelerResources, the shared category, its key
        // and a default color encoded by ColorCombo.encodeColor.
        BACKGROUND_COLOR = new GlobalColorProperty(ModelerResources.getString(83),
                                                   CATEGORY,
                                                   "backgroundColor",
                                                   ColorCombo.encodeColor(Color.white));
        TEXT_COLOR = new GlobalColorProperty(ModelerResources.getString(74),
                                             CATEGORY,
                                             "textColor",
                                             ColorCombo.encodeColor(Color.black));
        BACKGROUND_COLOR_ENTITY = new GlobalColorProperty(ModelerResources.getString(24),
                CATEGORY,
                "backgroundColorEntity",
                ColorCombo.encodeColor(new Color(238, 238, 242)));
        BACKGROUND_COLOR_SESSION = new GlobalColorProperty(ModelerResources.getString(73),
                CATEGORY,
                "backgroundColorSession",
                ColorCombo.encodeColor(new Color(247, 229, 204)));
        BACKGROUND_COLOR_MESSAGE_DRIVEN = new GlobalColorProperty(ModelerResources.getString(29),
                CATEGORY,
                "backgroundColorMessageDriven",
                ColorCombo.encodeColor(new Color(238, 238, 216)));
        COLOR_BORDERS = new GlobalColorProperty(ModelerResources.getString(13),
                                                CATEGORY,
                                                "colorBorders",
                                                ColorCombo.encodeColor(Color.black));
        COLOR_SELECTION = new GlobalColorProperty(ModelerResources.getString(72),
                                                  CATEGORY,
                                                  "colorSelection",
                                                  ColorCombo.encodeColor(new Color(204, 51, 51)));
        COLOR_RELATIONSHIP = new GlobalColorProperty(ModelerResources.getString(42),
                                                     CATEGORY,
                                                     "colorRelationship",
                                                     ColorCombo.encodeColor(Color.black));
        BACKGROUND_COLOR_EDITOR = new GlobalColorProperty(ModelerResources.getString(21),
                CATEGORY,
                "backgroundColorEditor",
                ColorCombo.encodeColor(new Color(204, 204, 204)));
        // An empty family and a size of 0 make getFont fall back to the look-and-feel text-field
        // font and its size.
        FONT_FAMILY = new GlobalProperty(CATEGORY, "fontFamily", "");
        FONT_SIZE = new GlobalIntegerProperty(CATEGORY, "fontSize", 0);
    }

    /**
     * Family, size and Font from the last getFont call; this static state is shared by every
     * caller.
     */
    private static int cachedFontSize;
    private static String cachedFontFamily;
    private static Font cachedFont;

    public void initializeProperties() {}

    /**
     * A page is offered only for the global context (a null argument), and only when enterprise
     * features are enabled; otherwise the method returns null.
     */
    public PropertyPageFactory getPageFactory(Object obj) {
        if (JBuilderInfo.isEnterpriseEnabled() && obj == null) {
            return new EjbModelerGlobalPropertyPageFactory(ModelerResources.getString(23), ModelerResources.getString(22));
        }
        return null;
    }

    public static void initOpenTool(byte j, byte k) {
        PropertyManager.registerPropertyGroup(new EjbModelerPropertyGroup());
    }

    /**
     * Builds a new array of the nine color properties on every call and sorts it with Arrays.sort,
     * which uses the properties' natural ordering, so callers receive that order rather than the
     * listed one.
     */
    public static final GlobalColorProperty[] getColorProperties() {
        GlobalColorProperty[] colors = new GlobalColorProperty[] {
                                                          BACKGROUND_COLOR,
                                                          TEXT_COLOR,
                                                          BACKGROUND_COLOR_ENTITY,
                                                          BACKGROUND_COLOR_SESSION,
                                                          BACKGROUND_COLOR_MESSAGE_DRIVEN,
                                                          COLOR_BORDERS,
                                                          COLOR_SELECTION,
                                                          COLOR_RELATIONSHIP,
                                                          BACKGROUND_COLOR_EDITOR,
        };
        Arrays.sort(colors);
        return colors;
    }

    public static final int getFontHeight() {
        // Measures the sample string with a render context that has no transform, no antialiasing
        // and no fractional metrics; the height is truncated to an int.
        FontRenderContext frc = new FontRenderContext(null, false, false);
        return (int) getFont().getStringBounds("ABCD", frc).getHeight();
    }

    public static final Font getFont() {
        String fontFamily = FONT_FAMILY.getValue();
        int fontSize = FONT_SIZE.getInteger();

        Font font;

        // A cache hit needs a cached font plus an equal family and size, so changing either
        // setting yields a new Font on the next call.
        if (cachedFont != null &&
            fontFamily.equals(cachedFontFamily) &&
            fontSize == cachedFontSize) {
            font = cachedFont;
        } else if (fontFamily == null || fontFamily.length() == 0) {
            // With an empty family, start from the look-and-feel text-field font and resize it
            // only for a positive size; for example, size 14 derives a 14-point copy, while size 0
            // keeps the UI size.
            font = UIManager.getFont("TextField.font");

            if (fontSize > 0) {
                font = font.deriveFont( (float) fontSize);
            }
        } else {
            // A named family with size 0 takes the point size of the text-field font, then builds
            // a plain-style font.
            if (fontSize == 0) {
                fontSize = UIManager.getFont("TextField.font").getSize();
            }

            font = new Font(fontFamily, Font.PLAIN, fontSize);
        }

        // These are stored whether or not the cache was hit, so the next call compares against the
        // values just used.
        cachedFont = font;
        cachedFontFamily = fontFamily;
        cachedFontSize = fontSize;

        return font;
    }

}
