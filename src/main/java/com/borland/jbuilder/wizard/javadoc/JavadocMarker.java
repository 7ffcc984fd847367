package com.borland.jbuilder.wizard.javadoc;

/**
 * Empty marker interface.
 */
interface JavadocMarker
{
}
