/*
 * Growable byte array: append copies bytes in after the used count, first growing the backing
 * array through ensureCapacity, and toString turns only the used bytes into a String with the
 * platform default charset. Appends and growth are synchronized on the instance, while length,
 * capacity and getBuffer are not.
 */
package com.borland.jbuilder.insight.java;

public class ByteBuffer
{
   private int used;
   private byte[] buffer;

   /**
    * Returns the backing array itself, whose slots at and past length() hold no appended data.
    */
   final byte[] getBuffer()
   {
      return buffer;
   }

   public String toString()
   {
      return new String(buffer, 0, used);
   }

   public synchronized ByteBuffer append(byte bytes[], int i, int j)
   {
      ensureCapacity(used + j);
      System.arraycopy(bytes, i, buffer, used, j);
      used += j;
      return this;
   }

   public synchronized ByteBuffer append(byte bytes[])
   {
      int i = bytes.length;
      ensureCapacity(used + i);
      System.arraycopy(bytes, 0, buffer, used, i);
      used += i;
      return this;
   }

   public synchronized void ensureCapacity(int i)
   {
      int j = buffer.length;
      if(i > j)
      {
         // The new capacity is twice the old capacity plus one, e.g. 16 needing 20 grows to 34; a
         // larger need, such as 100, is used as the capacity instead.
         int k = (j + 1) * 2;
         if(i > k)
            k = i;
         byte[] grown = new byte[k];
         System.arraycopy(buffer, 0, grown, 0, used);
         buffer = grown;
      }
   }

   public int capacity()
   {
      return buffer.length;
   }

   public int length()
   {
      return used;
   }

   public ByteBuffer(byte bytes[])
   {
      // Leaves 16 spare bytes past the initial content.
      this(bytes.length + 16);
      append(bytes);
   }

   public ByteBuffer(int i)
   {
      buffer = new byte[i];
   }

   public ByteBuffer()
   {
      this(16);
   }
}
