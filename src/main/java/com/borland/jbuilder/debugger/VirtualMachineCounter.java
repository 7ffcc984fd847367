/*
 * Pairs a debuggee virtual machine with a countdown. Each count() call decrements before
 * returning, so a counter built with 2 returns 1 and then 0; reading it changes its state.
 */
package com.borland.jbuilder.debugger;

import com.sun.jdi.VirtualMachine;

class VirtualMachineCounter {
  private VirtualMachine virtualMachine;
  private int count;

  public int count() {
    return --this.count;
  }

  public VirtualMachine virtualMachine() {
    return this.virtualMachine;
  }

  public VirtualMachineCounter(int count, VirtualMachine virtualMachine) {
    super();
    this.count = count;
    this.virtualMachine = virtualMachine;
  }
}
