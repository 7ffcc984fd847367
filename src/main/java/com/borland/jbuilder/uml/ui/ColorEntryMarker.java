/*
 * Empty interface whose only shown use is the ColorEntry constructor parameter, which is passed
 * null.
 */
package com.borland.jbuilder.uml.ui;

interface ColorEntryMarker
{
}
