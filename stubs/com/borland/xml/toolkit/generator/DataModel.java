/*
 * Stand-in for DataModel of the maker's XML data-binding toolkit (com.borland.xml.toolkit), which can't be had.
 */
package com.borland.xml.toolkit.generator;

public class DataModel
{
}
