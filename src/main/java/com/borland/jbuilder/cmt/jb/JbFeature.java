package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtFeature;

import java.beans.FeatureDescriptor;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;

/**
 * Name, display name and flags of a bean feature. They come from a FeatureDescriptor or from one
 * comma-separated line of the PME format.
 */
public class JbFeature implements CmtFeature {

  FeatureDescriptor descriptor;

  String shortDescription;

  boolean lateSetting;

  boolean hidden;

  boolean expert;

  String displayName;

  String name;

  JbComponent component;

  static final char SEPARATOR = ',';

  /**
   * Lets a client know whether this feature's setting is applied late.
   *
   * @return true if this feature is set late.
   */
  public boolean isLateSetting() {
    return lateSetting;
  }

  /**
   * Determines whether a feature should be shown to users.
   *
   * @return true indicates that the feature shouldn't be displayed to end users
   */
  public boolean isHidden() {
    return hidden;
  }

  /**
   * Whether this is an "advanced" feature that the normal end user
   * doesn't care about.
   * @return true if the feature is "advanced"
   */
  public boolean isExpert() {
    return expert;
  }

  /**
   * Get short usage string.
   * The value returned should be suitable for displaying as "ToolTip" or "short helpText".
   */
  public String getShortDescription() {
    return shortDescription;
  }

  /**
   * Returns the display name of the property.
   *
   * @return a string value that contains the feature's display name
   */
  public String getDisplayName() {
    return (displayName != null) ? displayName : name;
  }

  /**
   * Sets the name of the property.
   *
   * @param name The name of the property.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Gets the name of the property.
   *
   * @return The name of the property.
   */
  public String getName() {
    return name;
  }

  /**
   * Gets the component that this feature applies to.
   *
   * @return The component that owns this feature.
   */
  public CmtComponent getComponent() {
    return component;
  }

  public void setFeatureDescriptor(FeatureDescriptor fd) {
    this.descriptor = fd;
  }

  public FeatureDescriptor getFeatureDescriptor() {
    return descriptor;
  }

  /**
   * Field order must match the stream constructor: name, display name, expert, hidden, short
   * description. For example, name "text", display "Text", expert false, hidden true and no
   * description write "text,Text,,true,". A display name or description equal to the name is
   * written empty, and lateSetting is not written.
   */
  void write(java.io.PrintStream out) throws java.io.IOException {
    out.print(name);
    writeUnquoted(out, ((displayName != null) && !displayName.equals(name))
      ? displayName : null);
    writeFlag(out, expert);
    writeFlag(out, hidden);
    writeQuoted(out,
                ((shortDescription != null) && !shortDescription.equals(name))
                ? shortDescription : null);
  }

  final void writeQuoted(java.io.PrintStream out, String str) {
    if(str != null)
      out.print("," + "\"" + str + "\"");
    else
      out.print(SEPARATOR);
  }

  final void writeFlag(java.io.PrintStream out, boolean value) {
    if(value)
      out.print(SEPARATOR + "true");
    else
      out.print(SEPARATOR);
  }

  final void writeUnquoted(java.io.PrintStream out, String str) {
    if(str != null)
      out.print(SEPARATOR + str);
    else
      out.print(SEPARATOR);
  }

  /**
   * Only reports to stderr. Scanning continues after a bad token.
   */
  final void checkToken(java.io.StreamTokenizer st, boolean t) {
    if(!t)
      System.err.println("Bad feature token scanning feature " + name + " @ " +
                         st);
  }

  /**
   * Stops on the EOL or EOF token itself and does not consume it.
   */
  final void skipLine(java.io.StreamTokenizer st) throws java.io.IOException {
    while(st.ttype != java.io.StreamTokenizer.TT_EOL &&
          st.ttype != java.io.StreamTokenizer.TT_EOF)
      st.nextToken();
  }

  final boolean readFlag(java.io.StreamTokenizer st) throws java.io.IOException {
    // Anything but "true", in any case, reads as false, including an empty field.
    String str = readString(st);

    return (str != null) && str.equalsIgnoreCase("true");
  }

  /**
   * Returns -1 when the field is not a number, and consumes the following separator unless at end
   * of line.
   */
  final int readInt(java.io.StreamTokenizer st, int dflt) throws java.io.IOException {
    int i = -1;

    if(st.ttype == java.io.StreamTokenizer.TT_NUMBER) {
      i = (int)st.nval;
      st.nextToken();
    }

    if((st.ttype != java.io.StreamTokenizer.TT_EOL) &&
       (st.ttype != java.io.StreamTokenizer.TT_EOF))
      st.nextToken();

    return i;
  }

  /**
   * An empty field yields null. Otherwise the word or quoted string is taken, then the separator
   * after it is consumed, so the next call starts on the next field.
   */
  final String readString(java.io.StreamTokenizer st) throws java.io.IOException {
    String str = null;

    if((st.ttype == '"') || (st.ttype == java.io.StreamTokenizer.TT_WORD)) {
      str = st.sval;
      st.nextToken();
    }

    if((st.ttype != java.io.StreamTokenizer.TT_EOL) &&
       (st.ttype != java.io.StreamTokenizer.TT_EOF))
      st.nextToken();

    return str;
  }

  /**
   * Expects st on the first token of a line. It does not skip to the next line, and lateSetting
   * stays false.
   */
  JbFeature(JbComponent parent, java.io.StreamTokenizer st) throws
    java.io.IOException {
    component = parent;

    // 1. Feature name.
    name = readString(st);

    // 2. Display name.
    displayName = readString(st);

    // 3. Expert?
    expert = readFlag(st);

    // 4. Hidden?
    hidden = readFlag(st);

    // 5. Short description.
    shortDescription = readString(st);
  }

  JbFeature(JbComponent parent, FeatureDescriptor fd) {
    component = parent;
    descriptor = fd;
    name = fd.getName();
    displayName = fd.getDisplayName();
    expert = fd.isExpert();

    // Accepts a Boolean or the exact string "true", which is case-sensitive, unlike readFlag.
    Object o = fd.getValue("lateSetting");

    if(o instanceof Boolean)
      lateSetting = ((Boolean)o).booleanValue();
    else if((o instanceof String) && ((String)o).equals("true"))
      lateSetting = true;

    hidden = fd.isHidden();
    shortDescription = fd.getShortDescription();
  }

  /**
   * Only the name is set, so getDisplayName falls back to it.
   */
  JbFeature(JbComponent parent, String name) {
    component = parent;
    this.name = name;
  }

  /**
   * Defines the current version of the PME file format.
   */
  public static final int PMEVERSION = 200;
}
