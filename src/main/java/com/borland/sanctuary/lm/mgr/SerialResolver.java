/*
 * Decodes license attributes from the masked 20-digit serial by gathering single bits scattered
 * across the digits into a host mask, a platform ID, a non-commercial bit and four flag bits.
 * Every field is set once in the constructor and afterwards only read through getters, which
 * report any nonzero value as true.
 */
package com.borland.sanctuary.lm.mgr;

public class SerialResolver {
  private int hostMask;
  private int flags;
  private int platformId;
  private int nonCommercial;
  private int trial;
  private int upgrade;
  private int internal;
  private int preAssigned;

  public boolean isPreAssigned() {
    if(preAssigned != 0) return true;
    else return false;
  }

  public boolean isInternal() {
    if(internal != 0) return true;
    else return false;
  }

  public boolean isUpgrade() {
    if(upgrade != 0) return true;
    else return false;
  }

  public boolean isTrial() {
    if(trial != 0) return true;
    else return false;
  }

  public boolean isNonCommercial() {
    if(nonCommercial != 0) return true;
    else return false;
  }

  public int getPlatformId() {
    return platformId;
  }

  public int getHostMask() {
    return hostMask;
  }

  public SerialResolver(int serialArray[]) {
    trial = 0;
    upgrade = 0;
    internal = 0;
    preAssigned = 0;
    platformId = 0;
    nonCommercial = 0;
    hostMask = 0;
    // Each line takes one bit of a digit, moves it down to bit 0, then shifts it to its place in
    // the result; for example, digit 1 with value 3 sets hostMask bits 8 and 6.
    hostMask |= ((serialArray[1] & 1) >> 0) << 8;
    hostMask |= ((serialArray[1] & 2) >> 1) << 6;
    hostMask |= ((serialArray[2] & 2) >> 1) << 5;
    hostMask |= ((serialArray[4] & 8) >> 3) << 7;
    hostMask |= ((serialArray[7] & 4) >> 2) << 0;
    hostMask |= ((serialArray[8] & 1) >> 0) << 1;
    hostMask |= ((serialArray[9] & 16) >> 4) << 2;
    hostMask |= ((serialArray[15] & 4) >> 2) << 4;
    hostMask |= ((serialArray[18] & 4) >> 2) << 3;
    hostMask |= ((serialArray[18] & 8) >> 3) << 9;
    flags = 0;
    flags |= ((serialArray[2] & 1) >> 0) << 2;
    flags |= ((serialArray[5] & 8) >> 3) << 3;
    flags |= ((serialArray[6] & 2) >> 1) << 0;
    flags |= ((serialArray[16] & 16) >> 4) << 1;
    platformId = 0;
    platformId |= ((serialArray[0] & 2) >> 1) << 0;
    platformId |= ((serialArray[2] & 4) >> 2) << 3;
    platformId |= ((serialArray[3] & 16) >> 4) << 2;
    platformId |= ((serialArray[7] & 2) >> 1) << 4;
    platformId |= ((serialArray[16] & 1) >> 0) << 1;
    nonCommercial |= ((serialArray[15] & 8) >> 3) << 0;

    // In flags, bit 0 is trial, bit 1 upgrade, bit 2 internal and bit 3 preassigned.
    trial = flags & 1;
    upgrade = (flags & 2) >> 1;
    internal = (flags & 4) >> 2;
    preAssigned = (flags & 8) >> 3;
  }
}
