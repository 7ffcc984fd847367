/*
 * A subcomponent key built from a model, keeping the model alongside.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtModel;

class ModelKey extends SubcomponentKey {
  CmtModel model;

  ModelKey(CmtModel model) {
    // A model without a root gets a null subcomponent, which SubcomponentKey.equals treats as
    // matching any subcomponent.
    super(model.getName(), model.getRoot() != null ? model.getRoot().getSubcomponent() : null);
    this.model = model;
  }
}
