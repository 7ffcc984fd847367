package com.borland.jbuilder.jot;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.editor.EditorPropertyGroup;

/**
 * A set of properties related to code generation.
 */
public class JotCodeGen {
  /** A constant used to set/get the project property holding the code style */
  public static final String CODE_STYLE = "CodeStyle";
  /** A constance used to set/get the project properties used for holding instance var visibility */
  public static final String INSTANCE_VISIBILITY = "InstanceVisibility";
  /** A constance used to set/get the project properties used for Beans.instantiate usage */
  public static final String BEANS_INSTANTIATE = "BeansInstantiate";
  /** A constant used to set/get the project property holding the tab usage */
  public static final String USE_TABS = "EditorUseTabs";
  /** A constance used to set/get the project properties used for Event Styles */
  public static final String EVENT_MATCH = "EventMatch";
  /** A constance used to set/get the project properties used for Event Styles */
  public static final String EVENT_STYLE = "EventStyle";

  /** A constant used to set/get the project property holding the brace style */
  public static final String BRACE_STYLE = "BraceStyle";

  /** An event adapter type that creates anonymous inner classes as its style. */
  public static final int ANONYMOUS_INNER_ADAPTER_TYPE = 1;

  /** An event adaptor type that creates named inner classes as its style. */
  public static final int NAMED_CLASS_ADAPTER_TYPE = 0;

  /**
   * One static formatting instance serves every caller, so initProperties for one project changes
   * indentation for all later code generation.
   */
  static JotFormatting formatting = new JotFormatting();

  // EVENT STYLES ---------------------------------------------------------------
  static boolean matchEventStyle = true;
  /**
   * Defaults apply until initProperties or a setter changes them; instance visibility starts at 0.
   */
  static int eventAdapterType = ANONYMOUS_INNER_ADAPTER_TYPE;
  // END EVENT STYLES ---------------------------------------------------------------
  static boolean useBeansInstantiate = false;

  static int instanceVisibility = 0;

  /** Return a string consisting of the indentation needed for
   * the given indentation level. Only whitespace characters (' ', or '\t') are used.
   * @param lineNumber the indentation level, multiplied by the indent size.
   * @return the string that represents the indentation to the base to which the code applies.
   */
  public static String getIndentWhitespace(int lineNumber) {
    // The level is scaled by indentSize before indenting, e.g. level 2 with indentSize 4 gives an
    // indent of 8.
    return formatting.getIndent(lineNumber * formatting.basicOffset);
  }

  /** Return a string consisting of the indentation plus an
   * opening curly brace. Only whitespace characters (' ', or '\t') are used
   * to form the indentation.  The number of spaces on a line is generally what
   * is computed - fixed tab settings take precedence right now.
   * @param lineNumber the indentation level, multiplied by the indent size.
   * @return the string that represents the indentation to the base '{' to which the code applies.
   */
  public static String getIndentedBraces(int lineNumber) {
    return formatting.getBraces(lineNumber * formatting.basicOffset);
  }

  /**
   * Uses the computed <i>continuedOffset</i> and
   * <i>braceOffset</i> of the JotCodeGen to return the
   * value of a the base plus offset values.
   * @param base the starting base to which the two offsets are added.
   * @return int value of base plus braceOffset plus continuedOffset.
   */
  public static int addContinuedBraceOffset(int base) {
    return formatting.addContinuedBraceOffset(base);
  }

  /**
   * Uses the computed <i>continuedOffset</i> property
   * of the JotCodeGen to return the value of base
   * plus the continuedOffset.
   * @param base the starting base to which the continued offset is added.
   * @return base plus offset.
   */
  public static int addContinuedOffset(int base) {
    return formatting.addContinuedOffset(base);
  }

  /** Return the value of the base plus the label offset associated with this instance.
   * @param base the starting base to which the offset is added.
   * @return base plus offset.
   */
  public static int addLabelOffset(int base) {
    return formatting.addLabelOffset(base);
  }

  /** Return the value of the base plus the brace offset associated with this instance.
   * @param base the starting base to which the offset is added.
   * @return base plus offset.
   */
  public static int addBraceOffset(int base) {
    return formatting.addBraceOffset(base);
  }

  /** Return the value of the base plus the computed basic offset for the current style.
   * @param base the starting base to which the offset is added.
   * @return base plus offset.
   */
  public static int addBasicOffset(int base) {
    return formatting.addBasicOffset(base);
  }

  /** Return the indentation needed for open curly braces to
   * line numbers specified.
   * @param lineNumber the base for computing the continued offset
   * @return a string that represents the offset at which to place an open brace.
   */
  public static String getContinuedBraces(int lineNumber) {
    // Unlike getIndentedBraces, lineNumber is not scaled by indentSize; it is used as a base with
    // the continued-brace offset added.
    return formatting.getBraces(formatting.addContinuedBraceOffset(lineNumber));
  }

  /** Return the indentation needed for open curly braces belonging to
   * line numbers specified.  Because the concept of the line numbers is
   * somewhat meaningless in this context, this method exists solely for
   * the sake of completeness, i.e., if we can create continued braces,
   * then we need to be able to create plain old braces.
   * @param base the base to which a brace is to be added.
   * @return a string at which the open '{' should be placed.
   */
  public static String getBraces(int base) {
    return formatting.getBraces(base);
  }

  /** Return the label-aligned position for the given lineNumber.
   * @param lineNumber the base for computing the label indent -- the actual statement base.
   * @return a string that represents the offset for the given label.
   */
  public static String getLabelIndent(int lineNumber) {
    return formatting.getLabelIndent(lineNumber);
  }

  /** Return the indentation for the given base.
   * @param base the base for computing the indent.
   * @return a string that represents the indentation.
   */
  public static String getIndent(int base) {
    return formatting.getIndent(base);
  }

  /**
   * Specifies if anonymous inner class creation should be used for method
   * references in adapters, or if a name inner clases should be used.
   * @param matched true if inner clss are used, otherwise false.
   */
  public static void setMatchEventStyle(boolean matched) {
    matchEventStyle = matched;
  }

  /**
   * Returns the value last set by setMatchEventStyle().
   * @return true if events are declared in an anonymous inner class, otherwise false.
   */
  public static boolean isMatchEventStyle() {
    return matchEventStyle;
  }

  /**
   * Sets the anonymous inner adapter type used when adapters (events) are added using
   * the format <i>object.event += (ListenerType). . .</i> where the event is added
   * with a code block body of statements added afterwards.  Valid type values are:
   * <li><code>NAMED_CLASS_ADAPTER_TYPE</code><br>Creates a named inner class to be used as the
   * adapter.</li>
   * <li><code>ANONYMOUS_INNER_ADAPTER_TYPE</code><br>Creates an anonymous inner adapter class.
   * This is the default style.</li>
   * @param type the type of style used--set via the final int fields of this class.
   */
  public static void setEventAdapterType(int type) {
    eventAdapterType = type;
  }

  /**
   * Returns an integer value representing the style of inner adapter class used whne creating event
   * code blocks.
   * @return the currently set anonymous inner adapter type - one of the static values in this class.
   */
  public static int getEventAdapterType() {
    return eventAdapterType;
  }

  /**
   * Sets whether or not the java.beans.Instantiate facility should be used for writing
   * properties to the designer at design time, or if setInstance() should be used instead.
   * @param  useBeans true if java.beans.Instantiate should be used
   */
  public static void setUseBeansInstantiate(boolean useBeans) {
    useBeansInstantiate = useBeans;
  }

  /**
   * Returns the value last set with setUseBeansInstantiate().
   * @return true if beans.Instantiate should be used during de-serialization of visual objects in the
   *         designer, otherwise false.
   */
  public static boolean isUseBeansInstantiate() {
    return useBeansInstantiate;
  }

  /**
   * Sets the visibility of instance variables created by the designer.
   * @param visibility an integer representing the visibility.
   */
  public static void setInstanceVisibility(int visibility) {
    instanceVisibility = visibility;
  }

  /**
   * Gets the currently set visibility value for instance vars declared by the designer -
   * returns the value last set using setInstanceVisibility().
   * @return int representing instance variable visibility.
   */
  public static int getInstanceVisibility() {
    return instanceVisibility;
  }

  /**
   * Initialize internal values with new values taken from the project given.
   * @param project A JBProject containing settings to be used.
   */
  public static void initProperties(JBProject project) {
    // The editor's block indent becomes the basic offset before the style is chosen.
    final int TabCount = EditorPropertyGroup.BLOCK_INDENT.getInteger();
    formatting.setBasicOffset(TabCount);
    // CodeStyle takes precedence; BraceStyle is read only when CodeStyle is absent. A non-numeric
    // CodeStyle makes parseInt throw out of this method, leaving the later properties unread.
    String val = project.getProperty(CODE_STYLE);
    if (val != null) {
      formatting.setStyle(Integer.parseInt(val));
    }
    else { // val is null
      val = project.getProperty(BRACE_STYLE);
      // Any BraceStyle other than "0" selects style 1; an absent one selects style 0.
      if (val != null && !val.equals("0"))
        formatting.setStyle(1);
      else
        formatting.setStyle(0);
    }
    // Each remaining property is applied only when present; an absent one keeps the value left by
    // a previous project or setter call.
    val = project.getProperty(USE_TABS);
    if (val != null)
      formatting.useTabs = parseBoolean(val);

    val = project.getProperty(EVENT_STYLE);
    if (val != null)
      setEventAdapterType(val.equals("0") ? NAMED_CLASS_ADAPTER_TYPE : ANONYMOUS_INNER_ADAPTER_TYPE);

    val = project.getProperty(EVENT_MATCH);
    if (val != null)
      setMatchEventStyle(parseBoolean(val));

    val = project.getProperty(BEANS_INSTANTIATE);
    if (val != null)
      setUseBeansInstantiate(parseBoolean(val));

    val = project.getProperty(INSTANCE_VISIBILITY);
    if (val != null) {
      // An unparsable value prints a message and still sets visibility to 0.
      int testval = 0;
      try {
        testval = Integer.parseInt(val);
      }
      catch (NumberFormatException nfe) {
        System.err.println(JotResourceLookup.getString(0));
      }
      setInstanceVisibility(testval);
    }
  }

  // utility method
  private static boolean parseBoolean(String val) {
    // Only "true" in any case, or "1", is true; "yes" or "on" give false.
    return val.equalsIgnoreCase("true") || val.equals("1");
  }
}
