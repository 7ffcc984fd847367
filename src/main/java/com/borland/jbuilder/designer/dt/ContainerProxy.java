/*
 * Subclass of java.awt.Container that adds no members or behaviour.
 */
package com.borland.jbuilder.designer.dt;

import java.awt.Container;

public class ContainerProxy extends Container {
}
