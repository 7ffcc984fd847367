/*
 * Exposes a component method as a feature backed by a jot method.
 */
package com.borland.jbuilder.cmt;

import com.borland.jbuilder.jot.JotMethod;

public interface CmtMethod extends CmtFeature {
    public JotMethod getJotMethod ();
}
