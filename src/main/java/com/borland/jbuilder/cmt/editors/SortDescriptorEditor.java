package com.borland.jbuilder.cmt.editors;

import com.borland.dx.dataset.SortDescriptor;
import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.jot.JotSourceFile;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

/**
 * SortDescriptorEditor is an editor for SortDescriptor objects that provides
 * a custom editor panel.
 */
public class SortDescriptorEditor implements CmtPropertyEditor {
  static Class cachedClass;

  SortDescriptor sortDescriptor;
  private CmtPropertyState propertyState;
  private SortDescriptorPanel customEditor;

  PropertyChangeListener changeListener;

  static Class loadClass(String clsname) {
    try {
      return Class.forName(clsname);
    }
    catch (ClassNotFoundException f) {
      throw new NoClassDefFoundError(f.getMessage());
    }
  }

  /**
   * Fire a property changed event to listeners.
   */
  void firePropertyChanged() {
    // Notifies the one registered listener, with a fixed property name and a null old value.
    if (changeListener != null) {
      changeListener.propertyChange(
        new PropertyChangeEvent(this, "SortDescriptorEditor???", null, getValue()));
    }
  }

  /**
   * Clears whichever listener is registered, whatever pcl is passed.
   */
  public void removePropertyChangeListener(PropertyChangeListener pcl) {
    // can register only one listener at a time
    changeListener = null;
  }

  public void addPropertyChangeListener(PropertyChangeListener pcl) {
    changeListener = pcl;
  }

  public boolean supportsCustomEditor() {
    return true;
  }

  /**
   * Created on first request and reused until setPropertyState is given null.
   */
  public Component getCustomEditor() {
    if (customEditor == null) {
      customEditor = new SortDescriptorPanel(this);
    }

    return customEditor;
  }

  public String[] getTags() {
    return null;
  }

  private void throwInvalidText(String message) throws IllegalArgumentException {
    // Throw illegal argument exception with the given message
    throw new IllegalArgumentException(message);
  }

  // accessor

  private void setSortDescriptor(SortDescriptor newDescriptor) {
    sortDescriptor = newDescriptor;
  }

  /**
   * Parts are split at commas or semicolons and trimmed. The first part holds key names separated
   * by "|". The second is compared, ignoring case, with the text getCaseInsensitiveText gives for
   * true. The third is compared with the message used as the descending column header. Missing
   * parts keep false or null, and any constructor failure becomes an IllegalArgumentException.
   */
  public void setAsText(String text) throws IllegalArgumentException {
    boolean descending = false;
    boolean caseInsensitive = false;
    boolean sortAsInserted = false;
    String keys[] = null;
    boolean descendings[] = null;

    int k = 0;
    int len = 0;

    // For example, "a|b; X" gives the tokens "a|b" and "X", and the keys {"a", "b"}.
    StringTokenizer tk = new StringTokenizer(text, ",;");
    String[] tokens = new String[tk.countTokens()];
    while (tk.hasMoreTokens()) {
      String tok = tk.nextToken();
      tokens[k++] = tok.trim();
    }

    // The text has the form "keys, caseInsensitive, descending";
    // the parts may also be separated by semicolons.

    // handle the keys string: split by "|" separators
    // to build the array of key names.
    if (tokens.length > 0) {
      keys = StringArrayUtil.arrayOfStrings(tokens[0], "|");
    }

    // handle the case insensitive string
    if (tokens.length > 1) {
      caseInsensitive = tokens[1].equalsIgnoreCase(EditorMessages.get(37));
    }

    // handle the descending string
    if (tokens.length > 2) {
      descending = tokens[2].equalsIgnoreCase(EditorMessages.get(60));
    }

    // create the new sort descriptor
    try {
      setValue(new SortDescriptor(keys, caseInsensitive, descending));
    }
    catch (Exception f) {
      throw new IllegalArgumentException();
    }
  }

  /**
   * The Java form casts null as (String[]) null so the generated constructor call stays
   * unambiguous between overloads.
   */
  private String getKeysText(boolean java) {
    if (java) { // format a string to create a java array of strings
      return sortDescriptor.getKeys() == null ? "(String[]) null" : //NOI18N
          StringArrayEditor.javaInitializationForArrayOfStrings(sortDescriptor.
          getKeys());
    }
    return sortDescriptor.getKeys() == null ? null : //NOI18N
        StringArrayUtil.stringFromArray(sortDescriptor.getKeys());
  }

  /**
   * The display form leaves the index name empty.
   */
  private String getIndexNameText(boolean java) {
    if (java) { // format a string to create a java String object.
      String indexName = sortDescriptor.getIndexName();
      return (indexName == null ? "null" : //NOI18N
              "\"" + indexName + "\""); //NOI18N
    }
    return "";
  }

  private String getLocaleNameText(boolean java) {
    String localeName = sortDescriptor.getLocaleName();
    return localeName == null ? "null" : //NOI18N
        (java ? "\"" + localeName + "\"" : localeName); //NOI18N
  }

  /**
   * Get the Sort options associated with this sort descriptor
   */
  private String getOptionsText(boolean java) {
    // The Java form joins Sort constants with " | ", for example "Sort.CASEINSENSITIVE |
    // Sort.UNIQUE", and yields "0" when no option is set.
    StringBuffer result = new StringBuffer();

    if (java) {
      if (sortDescriptor.isCaseInsensitive()) {
        result.append("Sort.CASEINSENSITIVE");
      }
      if (sortDescriptor.isUnique()) {
        if (result.length() > 0) {
          result.append(" | "); //NOI18N
        }
        result.append("Sort.UNIQUE");
      }
      if (sortDescriptor.isSortAsInserted()) {
        if (result.length() > 0) {
          result.append(" | "); //NOI18N
        }
        result.append("Sort.SORT_AS_INSERTED");
      }
      if (result.length() == 0) {
        result.append("0");
      }
      else {
        // Since we're going to be using Sort.* constants, we need to
        // add an import for com.borland.dx.dataset.Sort (using try-catch
        // in case we don't have a designer, like at runtime)
        try {
          // Adding the import needs a source file from the designer; where none is reachable the
          // exception is ignored and the constants stay unimported.
          JotSourceFile file = (JotSourceFile)
              propertyState.getSubcomponent().getOuterComponent().getFile();
          file.addImport("com.borland.dx.dataset.Sort");
        }
        catch (Exception exc) {
          // ignore if there is no designer
        }
      }
      return new String(result);
    }
    else {
      return (sortDescriptor.isCaseInsensitive()
          ? EditorMessages.get(37)
          : EditorMessages.get(38))
          + (sortDescriptor.isUnique()
             ? EditorMessages.get(205) : "")
          + (sortDescriptor.isSortAsInserted()
             ? EditorMessages.get(172) : "")
          ;
    }
  }

  private String getUniqueText(boolean java) {
    if (java) {
      return sortDescriptor.isUnique() ? "true" : "false";
    }
    else {
      return sortDescriptor.isUnique()
          ? EditorMessages.get(204)
          : "";
    }
  }

  private String getCaseInsensitiveText(boolean java) {
    if (java) {
      return sortDescriptor.isCaseInsensitive() ? "true" : "false";
    }
    else {
      return sortDescriptor.isCaseInsensitive()
          ? EditorMessages.get(37)
          : EditorMessages.get(38);
    }
  }

  /**
   * Create a java string representing an array of descending booleans, or
   * create a string listing the descending states ascending or descending
   */
  private String getDescendingText(boolean java) {
    // Each element is followed by ", ", so the result has a trailing comma, as in "new boolean[]
    // {true, false, }", which Java array initializers accept.
    boolean[] descendings = sortDescriptor.getDescending();

    String result = "{";
    if (java) {
      result = "new boolean[] " + result; //NOI18N
      for (int i = 0; i < descendings.length; i++) {
        result += (descendings[i] ? "true" : "false") + ", "; //NOI18N
      }
    }
    else {
      for (int i = 0; i < descendings.length; i++) {
        result += (descendings[i]
                   ? EditorMessages.get(60)
                   : EditorMessages.get(6)) + ", "; //NOI18N
      }
    }
    return result + "}"; //NOI18N
  }

  /**
   * Emits a constructor call whose five arguments come from getAsText(true): index name, keys,
   * descending, locale and options.
   */
  public String getJavaInitializationString() {
    return getSortDescriptorValue() == null
        ? "null" //NOI18N
        :
        "new com.borland.dx.dataset.SortDescriptor(" + getAsText(true) + ")"; //NOI18N
  }

  public String getAsText(boolean java) {
    SortDescriptor sort = getSortDescriptorValue();

    // Only the display form has a fixed message for a null descriptor.
    if (!java && sort == null) {
      return EditorMessages.get(128);
    }
    else {
      return new String(getIndexNameText(java) + ", " + //NOI18N
                        getKeysText(java) + ", "
                        + getDescendingText(java) + ", "
                        + getLocaleNameText(java) + ", "
                        + getOptionsText(java));
    }
  }

  public String getAsText() {
    return getAsText(false);
  }


  public void paintValue(Graphics g, Rectangle box) {
  }

  public boolean isPaintable() {
    return false;
  }

  public Object getValue() {
    return getSortDescriptorValue();
  }

  public void setValue(Object value) {
    setSortDescriptorValue( (SortDescriptor) value);
  }

  /**
   * Set the sort descriptor, passing it to the custom editor when one is
   * attached to a property state, else notifying the listener.
   */
  public void setSortDescriptorValue(SortDescriptor newValue) {
    // With a panel bound to a property state, the panel is loaded and no event is fired. Otherwise
    // the single listener is told of the new value.
    if (customEditor != null && propertyState != null) {
      customEditor.setSortDescriptorValue(newValue);
      setSortDescriptor(newValue);
    }
    else {
      setSortDescriptor(newValue);
      firePropertyChanged();
    }
  }

  /**
   * return the sort descriptor selected by the user.
   */
  public SortDescriptor getSortDescriptorValue() {
    return sortDescriptor;
  }

  /**
   * Called when the <code>SortDescriptorPanel</code>'s sort descriptor
   * changes.
   *
   * @param newDescriptor the <code>SortDescriptor</code>'s new value.
   */
  public void SortDescriptorChanged(SortDescriptor newDescriptor) {
    // Stores the panel's descriptor without firing an event, unlike setSortDescriptorValue.
    setSortDescriptor(newDescriptor);
  }

  /**
   * The property state provides access to the Cmt Dataset property.
   *
   * @param state the property state.
   */
  public void setPropertyState(CmtPropertyState state) {
    // The panel gets the new state first so it can release the old data set. A null state drops
    // the panel, so the next getCustomEditor builds a fresh one.
    if (customEditor != null) {
      customEditor.setPropertyState(state);
    }

    if (state == null) {
      customEditor = null;
    }
    this.propertyState = state;
  }

}
