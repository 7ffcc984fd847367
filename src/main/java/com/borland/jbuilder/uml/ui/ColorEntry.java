/*
 * Holds one palette color as 0xRRGGBB in the low 24 bits of packed, along with a usage weight, its
 * final palette index and the entry it was merged into; distanceTo gives the squared RGB distance.
 */
package com.borland.jbuilder.uml.ui;

class ColorEntry
{
   int index;
   int packed;        
   int weight;        
   ColorEntry mergedInto = null;

   ColorEntry(ColorEntryMarker marker)
   {
      this();
   }

   /**
    * Each setter masks out only its own byte, so the value must lie in 0..255 or its high bits
    * spill into the neighbouring channels.
    */
   void setBlue(int blue)
   {
      packed = (packed & 0xFFFFFF00) | blue;
   }

   void setGreen(int green)
   {
      packed = (packed & 0xFFFF00FF) | (green << 8);
   }

   void setRed(int red)
   {
      packed = (packed & 0xFF00FFFF) | (red << 16);
   }

   int getGreen()
   {
      return (packed >> 8) & 0xFF;
   }

   int getBlue()
   {
      return packed & 0xFF;
   }

   int getRed()
   {
      return (packed >> 16) & 0xFF;
   }

   int distanceTo(int color)
   {
      int a = packed;
      int b = color;
      int rc = 0;
      // Three passes compare blue, then green, then red, and ignore the alpha byte; for 0x0A0000
      // against 0x000000 the result is 10*10 = 100.
      for (int i = 0; i < 3; ++i)
      {
         int d = (a & 0xFF) - (b & 0xFF);
         rc += d * d;
         a >>>= 8; b >>>= 8;
      }
      return rc;
   }

   int distanceTo(ColorEntry color)
   {
      int a = packed;
      int b = color.packed;
      int rc = 0;
      for (int i = 0; i < 3; ++i)
      {
         int d = (a & 0xFF) - (b & 0xFF);
         rc += d * d;
         a >>>= 8; b >>>= 8;
      }
      return rc;
   }

   private ColorEntry()
   {
   }
}
