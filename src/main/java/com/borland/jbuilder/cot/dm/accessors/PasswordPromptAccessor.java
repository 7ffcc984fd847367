/*
 * Treats a password-prompt flag as default when it matches whether the live ConnectionDescriptor
 * has no password. This agrees with the fallback used when a descriptor is rebuilt.
 */
package com.borland.jbuilder.cot.dm.accessors;

import com.borland.dx.sql.dataset.ConnectionDescriptor;

class PasswordPromptAccessor extends BooleanAccessor {
  public boolean isDefault(Object value) {
    // For example, with no stored password, TRUE is the default and gets no hint. A null value or
    // no live instance is never treated as default.
    if (value != null && getLiveInstance() != null)
      return (new Boolean( ( (ConnectionDescriptor) liveInstance).getPassword() == null)).
          equals(value);
    return false;
  }
}
