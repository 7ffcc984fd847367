/*
 * Supplies the databinding wizard's localized strings as one fixed array; the constructor hands
 * that array to the StringArrayResourceBundle base, and DatabindingStrings.get(id) fetches an
 * entry by its number.
 */
package com.borland.jbuilder.wizard.xml.databinding;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle
{
	/**
	 * The position of each entry is its id, as the trailing comments show, so inserting or
	 * removing an entry shifts every later id onto a different string. Duplicate texts such as
	 * "Error" at 5, 11 and 31 are separate ids. Several entries are single letters placed after a
	 * label.
	 */
	private static final String[] messages = {
			"Description",//0
			"Enter Borland XML databinding settings",//1
			"BorlandXML works off a DTD. You provide the DTD and the root element as input. ",//2
			"Based on this, BorlandXML generates java beans. Use the beans getter and setter methods along with ",//3
			"the toolkit methods to create and manipulate XML documents that confine to the DTD.",//4
			"Error",//5
			"Invalid package name",//6
			"Borland XML",//7
			"Castor works off a XML Schema document. You provide the XSD as input. ",//8
			"Based on this, Castor generates java beans. Use the beans getter and setter methods along with ",//9
			"the toolkit methods to create and manipulate XML documents that confine to the XSD.",//10
			"Error",//11
			"Invalid package name",//12
			"Castor XML",//13
			"Enter Castor databinding settings",//14
			"Choose the Databinding framework you intend to use.",//15
			"Choose the DTD source and set the options for automatic class generation.",//16
			"Choose the XML Schema source and set the options for automatic class generation.",//17
			"Databinding",//18
			"Databinding is a convenient mechanism to manipulate XML documents from within Java classes.",//19
			"Generate Java classes from XML Schema or DTD ",//20
			"D",/*21*/"Choose Databinding option",//22
			"Databinding type:",//23
			"D",/*24*/"Databinding Wizard",//25
			"DTD and class information",//26
			"DTD file:",//27
			"Choose DTD File",//28
			"D",/*29*/"Error at line no: ",//30
			"Error",//31
			"Generate descriptor classes",//32
			"d",/*33*/"Identifiers",//34
			"Options",//35
			"Output dir:",//36
			"Package:",//37
			"P",/*38*/"Public:",//39
			"u",/*40*/"Root element:",//41
			"R",/*42*/"Schema and class information",//43
			"S",/*44*/"System:",//45
			"S",/*46*/"unable to open XML schema file",//47
			"Use Java2 collections",//48
			"j",/*49*/"Verbose",//50
			"v",/*51*/"XML",//52
			"Choose XML Schema File",//53
			"XML Schema:",//54
			"Supress non-fatal errors",//55
			"n" /*56*/}; //index = code



	public ResTable()
  {
    // Assigns the shared static array to the inherited field, so every instance reads the same
    // array.
    strings = messages;
  }
}
