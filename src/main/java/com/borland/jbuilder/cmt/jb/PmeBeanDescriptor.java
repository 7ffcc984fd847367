/*
 * Holds bean-level design metadata for a component: container flag and delegate, hidden state,
 * icons, default event and property indexes, and customizer class. The four-argument constructor
 * copies it from a BeanInfo and BeanDescriptor, write emits it as key=value lines, and
 * readProperty parses one such line back. Negative timestamp and index values mean unset and are
 * left out when writing. pmeWritable starts true and is cleared by a container delegate, a
 * hidden_state value or an attribute outside knownAttributeNames.
 */
package com.borland.jbuilder.cmt.jb;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.util.Enumeration;

class PmeBeanDescriptor extends JbFeature {
  boolean pmeWritable;

  String containerDelegate;

  /**
   * Null means not set, and write then leaves the isContainer line out.
   */
  Boolean containerFlag;

  /**
   * Null means not set; isHiddenState reads that as false.
   */
  Boolean hiddenState;

  Image monoIcon32;

  Image monoIcon16;

  Image colorIcon32;

  Image colorIcon16;

  /**
   * The four icon names are filled only by readProperty, while the Image fields are filled only by
   * the BeanInfo constructor.
   */
  String monoIcon32Name;

  String monoIcon16Name;

  String colorIcon32Name;

  String colorIcon16Name;

  /**
   * -1 means no default, the same value BeanInfo returns when it has no default.
   */
  int defaultEventIndex;

  int defaultPropertyIndex;

  Class customizerClass;

  String customizerClassName;

  String className;

  /**
   * Stays -1 until a pmeversion line is read.
   */
  int pmeVersion;

  /**
   * -1 when unknown; write skips any negative timestamp.
   */
  long timestamp;

  /**
   * Space-separated names; the constructor tests membership by substring search in this text.
   */
  static final String knownAttributeNames = "isContainer hidden-state preferred expert visualUpdate";

  /**
   * A non-null delegate clears pmeWritable, and setting null afterwards does not restore it.
   */
  public void setContainerDelegate(String containerDelegate) {
    this.containerDelegate = containerDelegate;
    if (containerDelegate != null) {
      this.pmeWritable = false;
    }

  }

  public void setIsContainer(boolean isContainer) {
    this.containerFlag = new Boolean(isContainer);
  }

  /**
   * Always starts with pmeversion=200, then one line per set value. Each icon is written as the
   * class name of its Image object rather than image data, and readProperty reads it back into the
   * matching name field.
   */
  void write(PrintStream out) throws IOException {
    out.println("pmeversion=200");
    if (this.timestamp >= 0L) {
      out.println("timestamp=" + this.timestamp);
    }

    if (super.name != null) {
      out.println("name=" + super.name);
    }

    if (super.name != null) {
      out.println("className=" + this.className);
    }

    if (this.customizerClass != null) {
      out.println("customizerClass=" + this.customizerClass.getName());
    }

    if (this.defaultEventIndex >= 0) {
      out.println("defaultEventIndex=" + this.defaultEventIndex);
    }

    if (this.defaultPropertyIndex >= 0) {
      out.println("defaultPropertyIndex=" + this.defaultPropertyIndex);
    }

    if (this.colorIcon16 != null) {
      out.println("icon_color_16x16=" + this.colorIcon16.getClass().getName());
    }

    if (this.colorIcon32 != null) {
      out.println("icon_color_32x32=" + this.colorIcon32.getClass().getName());
    }

    if (this.monoIcon16 != null) {
      out.println("icon_mono_16x16=" + this.monoIcon16.getClass().getName());
    }

    if (this.monoIcon32 != null) {
      out.println("icon_mono_32x32=" + this.monoIcon32.getClass().getName());
    }

    if (this.containerFlag != null) {
      out.println("isContainer=" + this.containerFlag.booleanValue());
    }

    if (this.containerDelegate != null) {
      out.println("containerDelegate=" + this.containerDelegate);
    }

    if (this.hiddenState != null) {
      out.println("hidden_state=" + this.hiddenState.toString());
    }

  }

  // Reads one "key=value" line; the value is either a word (-3) or a number (-2).
  void readProperty(StreamTokenizer tokenizer) throws IOException {
    String key = tokenizer.sval;
    // The token after the key must be the equals sign; checkToken receives the result of that
    // test.
    this.checkToken(tokenizer, tokenizer.nextToken() == 61);
    // These defaults stand when the value has the other kind. A numeric key given a word stores
    // -1, for example timestamp=abc sets timestamp to -1, and a string key given a number stores
    // an empty string.
    String stringValue = "";
    double numberValue = -1.0;
    tokenizer.nextToken();
    if (tokenizer.ttype == -3) {
      stringValue = tokenizer.sval;
      this.skipLine(tokenizer);
    } else {
      // When the value is neither a word nor a number, the rest of the line is skipped and nothing
      // is set.
      if (tokenizer.ttype != -2) {
        this.skipLine(tokenizer);
        return;
      }

      numberValue = tokenizer.nval;
      this.skipLine(tokenizer);
    }

    // Keys match ignoring case, and unknown keys are ignored. Numbers are truncated by the casts,
    // so 3.7 becomes 3.
    if (key.equalsIgnoreCase("timestamp")) {
      this.timestamp = (long) numberValue;
    } else if (key.equalsIgnoreCase("pmeversion")) {
      this.pmeVersion = (int) numberValue;
    } else if (key.equalsIgnoreCase("name")) {
      super.name = stringValue;
    } else if (key.equalsIgnoreCase("className")) {
      this.className = stringValue;
    } else if (key.equalsIgnoreCase("customizerClass")) {
      this.customizerClassName = stringValue;
    } else if (key.equalsIgnoreCase("defaultEventIndex")) {
      this.defaultEventIndex = (int) numberValue;
    } else if (key.equalsIgnoreCase("defaultPropertyIndex")) {
      this.defaultPropertyIndex = (int) numberValue;
    } else if (key.equalsIgnoreCase("icon_color_16x16")) {
      this.colorIcon16Name = stringValue;
    } else if (key.equalsIgnoreCase("icon_color_32x32")) {
      this.colorIcon32Name = stringValue;
    } else if (key.equalsIgnoreCase("icon_mono_16x16")) {
      this.monoIcon16Name = stringValue;
    } else if (key.equalsIgnoreCase("icon_mono_32x32")) {
      this.monoIcon32Name = stringValue;
    } else if (key.equalsIgnoreCase("hidden_state")) {
      // Boolean.valueOf gives TRUE only for "true" in any case; any other text, including an empty
      // value, gives FALSE.
      this.hiddenState = Boolean.valueOf(stringValue);
    } else if (key.equalsIgnoreCase("isContainer")) {
      this.containerFlag = Boolean.valueOf(stringValue);
    } else if (key.equalsIgnoreCase("containerDelegate")) {
      this.containerDelegate = stringValue;
    }

  }

  public boolean isPMEWritable() {
    return this.pmeWritable;
  }

  public String getContainerDelegate() {
    return this.containerDelegate;
  }

  public Boolean isContainer() {
    return this.containerFlag;
  }

  public boolean isHiddenState() {
    return this.hiddenState != null && this.hiddenState;
  }

  /**
   * Loads the class by name through the component's packages on the first call and caches it. A
   * failed load prints the stack trace and returns null, and because nothing is cached the next
   * call tries again.
   */
  public Class getCustomizerClass() {
    if (this.customizerClass == null && this.customizerClassName != null) {
      try {
        this.customizerClass = super.component.components.getPackages().loadClass(this.customizerClassName);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    return this.customizerClass;
  }

  PmeBeanDescriptor(JbComponent component, String name, long timestamp) {
    this(component, name);
    this.timestamp = timestamp;
  }

  /**
   * Starts with every optional value unset (-1 or null), pmeWritable true and the class name of
   * the component's source type.
   */
  PmeBeanDescriptor(JbComponent component, String name) {
    super(component, name);
    this.timestamp = -1L;
    this.pmeVersion = -1;
    this.defaultPropertyIndex = -1;
    this.defaultEventIndex = -1;
    this.pmeWritable = true;
    this.className = component.sourceType.getName();
  }

  /**
   * Opens with the same defaults as the name-based constructor and then overwrites them from the
   * bean's metadata.
   */
  PmeBeanDescriptor(JbComponent component, BeanInfo info, BeanDescriptor descriptor, long timestamp) {
    super(component, descriptor);
    this.timestamp = -1L;
    this.pmeVersion = -1;
    this.defaultPropertyIndex = -1;
    this.defaultEventIndex = -1;
    this.pmeWritable = true;
    this.timestamp = timestamp;
    this.className = descriptor.getBeanClass().getName();
    this.customizerClass = descriptor.getCustomizerClass();
    this.defaultPropertyIndex = info.getDefaultPropertyIndex();
    this.defaultEventIndex = info.getDefaultEventIndex();
    // The getIcon arguments 1 to 4 are BeanInfo's color 16x16, color 32x32, mono 16x16 and mono
    // 32x32 constants, matching the fields they fill.
    this.colorIcon16 = info.getIcon(1);
    this.colorIcon32 = info.getIcon(2);
    this.monoIcon16 = info.getIcon(3);
    this.monoIcon32 = info.getIcon(4);
    Enumeration attributeNames = descriptor.attributeNames();
    // Any attribute outside the known set makes the descriptor non-writable.
    if (attributeNames != null) {
      while (attributeNames.hasMoreElements()) {
        // indexOf searches the whole list, so "expert" is found at a non-negative index while
        // "displayName" returns -1 and stops the loop.
        if ("isContainer hidden-state preferred expert visualUpdate".indexOf((String) attributeNames.nextElement()) < 0) {
          this.pmeWritable = false;
          break;
        }
      }
    }

    // A Boolean hidden_state value is kept, and it also makes the descriptor non-writable.
    Object value = descriptor.getValue("hidden_state");
    if (value != null && value instanceof Boolean) {
      this.hiddenState = (Boolean) value;
      this.pmeWritable = false;
    }

    value = descriptor.getValue("isContainer");
    if (value != null && value instanceof Boolean) {
      this.containerFlag = (Boolean) value;
    }

    // A delegate forces the container flag to true and overrides any isContainer value read above,
    // so this step must stay last. An empty name (the JDK's own descriptors carry one) is no delegate.
    value = descriptor.getValue("containerDelegate");
    if (value instanceof String && ((String) value).length() > 0) {
      this.containerDelegate = (String) value;
      this.containerFlag = Boolean.TRUE;
    }

  }

  public String toString() {
    return "[Bean]name=" + super.name;
  }
}
