/*
 * Keeps the editor's printing options as static global properties in the "printing" group, each
 * created with a default and read or saved through the shared GlobalProperty methods. The paper
 * size is created by its own field initializer and the rest in the static block, so every field is
 * set once the class is initialized. Several defaults depend on the default locale's language. The
 * three header templates are built from localized messages, with placeholder tokens passed in as
 * arguments.
 */
package com.borland.primetime.printer;

import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalFloatProperty;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.util.Strings;

import java.util.Locale;

public class EditorPrintSettings {
  public static GlobalIntegerProperty codeFontSize;
  public static GlobalIntegerProperty headerFontSize;
  public static GlobalProperty codeFontFace;
  public static GlobalProperty headerFontName;
  public static GlobalBooleanProperty showHeadersInShadedBox;
  public static GlobalBooleanProperty showHeadersOnFirstPageOnly;
  public static GlobalBooleanProperty headerEnabled;
  public static GlobalBooleanProperty drawBorderEnabled;
  public static GlobalFloatProperty botMargin;
  public static GlobalFloatProperty topMargin;
  public static GlobalFloatProperty rightMargin;
  public static GlobalFloatProperty leftMargin;
  public static GlobalIntegerProperty fontSelectionSettings;
  public static GlobalIntegerProperty wrapSettings;
  public static GlobalIntegerProperty lineNumberingInterval;
  public static GlobalBooleanProperty lineNumberingEnabled;
  public static GlobalBooleanProperty sectionNumberingEnabled;
  public static GlobalIntegerProperty sectionsPerPage;
  public static GlobalBooleanProperty usePortraitOrientation;
  public static GlobalBooleanProperty useInchesUnits;
  public static GlobalBooleanProperty colorEnabled;
  public static GlobalBooleanProperty syntaxPrintEnabled;
  public static GlobalBooleanProperty printToHtmlFile;

  public static GlobalProperty unFormattedDateHeader;
  public static GlobalProperty unFormattedTitleHeader;
  public static GlobalProperty unFormattedPageHeader;
  /**
   * Defaults to letter when the default locale's language is English and to A4 otherwise. The
   * PAPER_SIZE constants are compile-time constants, so they can be used here although they are
   * declared below; for example, a French default locale stores 2.
   */
  public static GlobalIntegerProperty paperSize =
      new GlobalIntegerProperty("printing",
                                "paperSize",
                                Locale.getDefault().
                                getLanguage().equals("en") ? EditorPrintSettings.PAPER_SIZE_LETTER :
                                EditorPrintSettings.PAPER_SIZE_A4);

  /**
   * These values are held by paperSize; the FONT_ values are held by fontSelectionSettings and the
   * WRAP_ values by wrapSettings.
   */
  public static final int PAPER_SIZE_A4 = 2;
  public static final int PAPER_SIZE_LEGAL = 1;
  public static final int PAPER_SIZE_LETTER = 0;
  public static final int FONT_LET_ME_SELECT = 1;
  public static final int FONT_USE_DEFAULT_SIZE = 0;
  public static final int WRAP_AT_END_OF_PAGE = 2;
  public static final int WRAP_AT_WORD_BREAKS = 1;
  public static final int WRAP_NONE = 0;
  /**
   * Placeholder tokens passed into the header message templates below; the title header's %f is
   * appended directly instead.
   */
  private static final String userToken = "%u";
  private static final String titleToken = "%t";
  private static final String dateToken = "%d";
  private static final String pageCountToken = "%n";
  private static final String pageToken = "%p";

  /**
   * Delegates to GlobalProperty's static read method, so what gets loaded is decided there rather
   * than by this class.
   */
  public static void readProperties() {
    GlobalProperty.readProperties();
  }

  /**
   * Delegates saving to GlobalProperty's static write method in the same way.
   */
  public static void writeProperties() {
    GlobalProperty.writeProperties();
  }

  static {

    printToHtmlFile = new GlobalBooleanProperty("printing",
                                                "printToHtmlFile", false);

    syntaxPrintEnabled = new GlobalBooleanProperty("printing",
        "syntaxPrintEnabled", true);

    colorEnabled = new GlobalBooleanProperty("printing",
                                             "colorEnabled", false);
    useInchesUnits = new GlobalBooleanProperty("printing",
                                               "useInchesUnits", true);

    usePortraitOrientation = new GlobalBooleanProperty("printing",
        "usePortraitOrientation", true);
    sectionsPerPage = new GlobalIntegerProperty("printing", "sectionsPerPage",
        1);
    sectionNumberingEnabled = new GlobalBooleanProperty("printing",
        "sectionNumberingEnabled", true);
    lineNumberingEnabled = new GlobalBooleanProperty("printing",
        "lineNumberingEnabled", false);

    lineNumberingInterval = new GlobalIntegerProperty("printing",
        "lineNumberingInterval", 5);

    // Holds one of the WRAP_ constants and defaults to wrapping at word breaks.
    wrapSettings = new GlobalIntegerProperty("printing",
                                             "wrapSettings",
                                             WRAP_AT_WORD_BREAKS);
    // Holds one of the FONT_ constants and defaults to using the default size.
    fontSelectionSettings = new GlobalIntegerProperty("printing",
        "fontSelectionSettings", FONT_USE_DEFAULT_SIZE);

    leftMargin = new GlobalFloatProperty("printing", "leftMargin", 0.5f);
    rightMargin = new GlobalFloatProperty("printing", "rightMargin", 0.5f);
    topMargin = new GlobalFloatProperty("printing", "topMargin", 0.5f);
    botMargin = new GlobalFloatProperty("printing", "botMargin", 0.5f);
    drawBorderEnabled = new GlobalBooleanProperty("printing", "drawBorderEnabled", true);

    headerEnabled = new GlobalBooleanProperty("printing", "headerEnabled",
                                              true);

    showHeadersOnFirstPageOnly = new GlobalBooleanProperty("printing",
        "showHeadersOnFirstPageOnly", false);
    showHeadersInShadedBox = new GlobalBooleanProperty("printing",
        "showHeadersInShadedBox", true);

    headerFontName = new GlobalProperty("printing", "headerFontName",
                                        "DialogInput");

    // Uses Courier for English default locales and DialogInput otherwise, the same language test
    // that paperSize uses.
    codeFontFace = new GlobalProperty("printing",
                                      "codeFontFace",
                                      Locale.getDefault().
                                      getLanguage().equals("en") ? "Courier" :
                                      "DialogInput");

    headerFontSize = new GlobalIntegerProperty("printing", "headerFontSize", 7);
    codeFontSize = new GlobalIntegerProperty("printing",
                                             "codeFontSize", 8);

    // The page token and page-count token are the arguments of the localized template, so the
    // stored default carries those tokens rather than actual page numbers. These ResourceMessages
    // lookups run during class initialization, so a missing resource table fails it.
    unFormattedPageHeader = new GlobalProperty("printing",
                                               "unFormattedPageHeader",
                                               Strings.format(
                                                   ResourceMessages.
                                                   getMessage(59),
                                                   pageToken,
                                                   pageCountToken));

    // Joins two localized messages with a dash and ends with the literal %f token, without calling
    // Strings.format.
    unFormattedTitleHeader = new GlobalProperty("printing",
        "unFormattedTitleHeader",
        ResourceMessages.
        getMessage(11) + " - " +
        ResourceMessages.getMessage(22) + "%f");

    // Passes the date, title and user tokens, in that order, as arguments to the localized
    // template.
    unFormattedDateHeader = new GlobalProperty("printing",
                                               "unFormattedDateHeader",
                                               Strings.format(
                                                   ResourceMessages.
                                                   getMessage(75),
                                                   dateToken,
                                                   titleToken,
                                                   userToken));
  }
}
