/*
 * Groups static helpers over int handles, byte buffers and keys. Every method except reset throws
 * InternalError as soon as it is called, so none of them ever returns a value. reset returns
 * without doing anything. The class keeps no state besides the enabled flag, so no order of calls
 * matters.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Obj;

class CodeStubs implements CodeEmitter, Constants {
  /**
   * Static, so every reader of CodeStubs.enabled sees the same value; it starts false.
   */
  static boolean enabled = false;

  /**
   * InternalError is an unchecked Error, so these methods need no throws clause, and a caller's
   * catch of Exception does not intercept the failure; the tree argument is never inspected.
   */
  static int getFlags(int tree) { throw new InternalError(); }

  static int getBase() { throw new InternalError(); }

  static int getTag(int tree) { throw new InternalError(); }

  static int getLine(int tree) { throw new InternalError(); }

  static int getWidth(int tree) { throw new InternalError(); }

  static int getHeight(int d) { throw new InternalError(); }

  /**
   * No bytes are read and no bounds are checked, because the call fails before buf or off is used,
   * whatever their values, including a null buffer.
   */
  static int readShortAt(byte[] buf, int off) { throw new InternalError(); }

  /**
   * destArr is left untouched because the throw happens before any copy.
   */
  static void copyBytesTo(byte[] src, int srcPos, int srcEnd, int destBase,
                          int[] destArr) { throw new InternalError(); }

  static int matchBytes7(byte[] a, int a0, byte[] b, int b0, int n, int t0, int t1) {
    throw new InternalError();
  }

  static int matchThreeBuffers(byte[] a, int a0, byte[] b, int b0, byte[] c, int c0,
                               int n, int t0, int t1, int t2) { throw new InternalError(); }

  static int matchBytes8(byte[] a, int a0, byte[] b, int b0, int n,
                         int t0, int t1, int t2) { throw new InternalError(); }

  static void setFrame(int d, int f) { throw new InternalError(); }

  static void setNext(int next) { throw new InternalError(); }

  static void setIndex(int idx, int val) { throw new InternalError(); }

  static void putOffset(int off) { throw new InternalError(); }

  static void setBlock(int b) { throw new InternalError(); }

  static void alignSlots(int d, int off, int h, int cap) { throw new InternalError(); }

  static void defineLocal3(int a, int b, int c) { throw new InternalError(); }

  static void defineSlots(int a, int b, int c, int d) { throw new InternalError(); }

  static void setStackSize(int d) { throw new InternalError(); }

  static void copyRange(byte[] src, byte[] dst, int s0, int s1, int d0) {
    throw new InternalError();
  }

  static void setLimit(int base, int limit) { throw new InternalError(); }

  static void setMark(int p, int tag) { throw new InternalError(); }

  static int getGroup(int v, int b) { throw new InternalError(); }

  static void putPointer(int p) { throw new InternalError(); }

  static void setNextPair(int a, int b) { throw new InternalError(); }

  static int combineFlags(int a, int b, int c, int d) { throw new InternalError(); }

  static int combineThree(int x, int y, int z) { throw new InternalError(); }

  static int buildEntry8(int d, int i, int a, int b, int c, int d2, int e, int f) {
    throw new InternalError();
  }

  static int computeKey9(int a, int b, int c, int d, int e, int f, int g, int h, int i) {
    throw new InternalError();
  }

  static int computeKey7(int a, int b, int c, int d, int e, int f, int g) {
    throw new InternalError();
  }

  static int combineSix(int a, int b, int c, int d, int e, int f) {
    throw new InternalError();
  }

  static int defineRange7(int d, int off, int h, int x, int y, int z, int lim) {
    throw new InternalError();
  }

  static int defineRange6(int d, int off, int h, int cap, int x, int y) {
    throw new InternalError();
  }

  static int computeKey8(int a, int b, int c, int d, int e, int f, int g, int h) {
    throw new InternalError();
  }

  static int buildEntry6(int d, int off, int h, int n, int a, int b) {
    throw new InternalError();
  }

  static int buildEntry4(int d, int off, int h, int len) { throw new InternalError(); }

  static int readIntAt(byte[] buf, int off) { throw new InternalError(); }

  static void setAddress(int tree, int addr) { throw new InternalError(); }

  static void definePair(int a, int b) { throw new InternalError(); }

  static void setCount(int base, int count) { throw new InternalError(); }

  static void putPair(int a, int b) { throw new InternalError(); }

  static int getCount() { throw new InternalError(); }

  static void setOffset(int off, int p) { throw new InternalError(); }

  static int buildEntry3(int d, int h, int len) { throw new InternalError(); }

  static int getValueSlot(int d) { throw new InternalError(); }

  static int getIndex(int a) { throw new InternalError(); }

  static int getExtra(int entry) { throw new InternalError(); }

  static void defineLocal(int x) { throw new InternalError(); }

  static int getRange(int kind, int count) { throw new InternalError(); }

  static int getLength(int tree) { throw new InternalError(); }

  static int getSlot(int d) { throw new InternalError(); }

  static int getKind(int tree) { throw new InternalError(); }

  static void setQuota(int base, int q) { throw new InternalError(); }

  static void setKind(int t, int k) { throw new InternalError(); }

  static int getJumpPair(int a, int b) { throw new InternalError(); }

  static int computeKey3(int a, int b, int c) { throw new InternalError(); }

  static int getUpper(int e) { throw new InternalError(); }

  static int getDepth() { throw new InternalError(); }

  static int getDefault() { throw new InternalError(); }

  static int getHash(int mask, int h) { throw new InternalError(); }

  static int computeKey6(int a, int b, int c, int d, int e, int f) {
    throw new InternalError();
  }

  static int getQualifier(int x) { throw new InternalError(); }

  static void setEnd(int base, int end) { throw new InternalError(); }

  static int lookupChars(int base, char[] ch, int len) { throw new InternalError(); }

  static int getConstant(int e) { throw new InternalError(); }

  static int getAddress(int p) { throw new InternalError(); }

  static int getCode(int base) { throw new InternalError(); }

  static int getJump(int e) { throw new InternalError(); }

  static int getKey(int e) { throw new InternalError(); }

  static void storePair(int a, int b) { throw new InternalError(); }

  /**
   * Never returns an Obj, not even null; a caller only ever gets an InternalError.
   */
  static Obj getEntry(int e) { throw new InternalError(); }

  /**
   * Like the hashing and key-building methods around it, this computes nothing from its arguments
   * before throwing.
   */
  static int computeSymbolKey(int kind, int mod, int q, int arg1, int arg2, int a, Obj o, byte[] buf, int off) {
    throw new InternalError();
  }

  static int hashDouble(double v) { throw new InternalError(); }

  static int hashLong(long v) { throw new InternalError(); }

  /**
   * The only member that completes normally; it changes no state, so calling it any number of
   * times has no effect.
   */
  static void reset() {}
}
