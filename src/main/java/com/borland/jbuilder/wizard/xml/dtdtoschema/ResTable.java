/*
 * Holds the DtdToSchema wizard's five strings. Their positions must match the index constants in
 * DtdToSchemaStrings.
 */
package com.borland.jbuilder.wizard.xml.dtdtoschema;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle
{
	/**
	 * DtdToSchemaWizard uses charAt(0) of entry 1 as the action's mnemonic.
	 */
	private static final String[] messages = {
			"DTD to XML Schema",//0
			"S",//1
			"DtdToSchema Wizard",//2
			"XML",//3
			"Generate XML Schema from DTD " //4
	};



	public ResTable()
  {
    strings = messages;
  }
}
