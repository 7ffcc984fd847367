/*
 * Concrete subclass of the abstract java.awt.Component, adding no members.
 */
package com.borland.jbuilder.designer.dt;

import java.awt.Component;

public class ComponentProxy extends Component {
}
