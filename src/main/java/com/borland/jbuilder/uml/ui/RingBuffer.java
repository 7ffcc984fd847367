/*
 * Holds four 512-element arrays (int slots and counts, double weights and values), with head,
 * tail, size and capacity left at zero.
 */
package com.borland.jbuilder.uml.ui;

class RingBuffer
{
   int[] slots;
   double[] weights;
   double[] values;
   int capacity;
   int size;
   int[] counts = new int[512];
   int head;
   int tail;

   RingBuffer()
   {
      slots = new int[512];
      weights = new double[512];
      values = new double[512];
   }
}
