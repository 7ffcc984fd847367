package com.borland.jbuilder.cot;

/**
 * An attribute member that reports whether it is read-only.
 */
public interface CotAttribute extends CotScoped, CotMember {
  boolean isReadonly();
}
