/*
 * Adds no behaviour to PropertyEditorSupport; every method is inherited.
 */
package com.borland.jbuilder.cmt.jb;

import java.beans.PropertyEditorSupport;

class JbPropertyEditor extends PropertyEditorSupport {
}
