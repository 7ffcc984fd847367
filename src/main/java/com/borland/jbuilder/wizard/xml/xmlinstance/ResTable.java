/*
 * Holds the default strings for a StringArrayResourceBundle, addressed by array position; each
 * entry's trailing comment gives that index.
 */
package com.borland.jbuilder.wizard.xml.xmlinstance;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * This class is used as a String Resource information.
 *
 */
public class ResTable extends StringArrayResourceBundle
{
  /**
   * Twenty-five entries, indexed 0 to 24. Callers use these positions, so inserting or removing an
   * entry shifts every later index; new strings belong at the end.
   */
  private static final String[] defaultStrings = {
  "Choose the DTD document you want to use for XML generation and set the root element.",	// 0
  "Choose DTD File",																	// 1
  "Input DTD file:",																	// 2
  "Enter XML file name",																// 3
  "Error at line no: ",																	// 4   														
  "Error",																				// 5
  "Identifiers",																		// 6
  "Incomplete information. Please check again",											// 7
  "Output XML file:",																	// 8
  "X",																					// 9
  "Public:",																			// 10
  "u",																					// 11
  "Root element:",																		// 12
  "R",																					// 13
  "D",																					// 14
  "System:",																			// 15
  "S",																					// 16
  "Unexpected parser error",															// 17 	
  "Enter input for XML generation",														// 18
  "XML",																				// 19
  "Generate XML document from DTD ",													// 20
  "DTD to XML",																			// 21
  "D",																					// 22
  "XML generation",																		// 23
  "DTD to XML Wizard",																	// 24
  };

  public ResTable()
  {
    // Assigns the static array to the inherited strings field, so every instance refers to the
    // same array.
    this.strings = defaultStrings;
  };
}
