package com.borland.jbuilder.repository;

import com.borland.jbuilder.java.ClassInfo;

/**
 * A RepositoryEntry that represents a member (method or field) of a ClassEntry.
 *
 */

public class MemberEntry extends RepositoryEntry {

  private String signature;
  private int flags;
  private ClassEntry owner;

  /**
   * The signature of this member.
   */
  public String getSignature() {
    return signature;
  }

  public int getFlags() {
    return flags;
  }

  /**
   * Takes the repository from the owning class and copies the name, flags and signature at
   * construction.
   */
  MemberEntry(ClassEntry owner, ClassInfo.Member member) {
    super(owner.repository, member.getName());
    this.owner = owner;
    this.flags = member.getFlags();
    this.signature = member.getSignature();
  }
}
