/*
 * Reduces the colors of one or more images to an indexed palette of at most maxSize entries and
 * then maps pixels to palette indices. The constructor counts each distinct opaque ARGB value as a
 * weighted ColorEntry. It can reserve index 0 for a transparent slot that absorbs every non-opaque
 * pixel. It then repeatedly folds the lightest entry into its nearest neighbour until the palette
 * fits, and finally numbers the survivors and registers their RGB values in colorTree.
 * getPaletteIndex and mapPixels look colors up there and fall back to a nearest-color search whose
 * result is cached, so the tree keeps growing as pixels are mapped.
 */
package com.borland.jbuilder.uml.ui;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

class PaletteQuantizer
{
   /**
    * Sparse lookup indexed by red, then green, then blue; the inner arrays are allocated only when
    * a color in that row is first stored.
    */
   private ColorEntry[][][] colorTree;
   /**
    * Entries in final order; after the constructor each entry's index equals its position here.
    */
   private Vector palette = new Vector();
   /**
    * 0 when a transparent slot is reserved, otherwise -1.
    */
   private int transparentIndex;

   /**
    * Alpha is dropped, so colors that differ only in alpha share one slot and a later insert
    * overwrites an earlier one.
    */
   private void insertEntry(int color, ColorEntry entry)
   {
      int r = (color >> 16) & 0xFF;
      int g = (color >> 8) & 0xFF;
      int b = color & 0xFF;
      if (colorTree[r] == null)
         colorTree[r] = new ColorEntry[256][];
      if (colorTree[r][g] == null)
         colorTree[r][g] = new ColorEntry[256];
      colorTree[r][g][b] = entry;
   }

   private ColorEntry findEntry(int color)
   {
      int r = (color >> 16) & 0xFF;
      int g = (color >> 8) & 0xFF;
      int b = color & 0xFF;
      if (colorTree[r] == null || colorTree[r][g] == null)
         return null;
      return colorTree[r][g][b];
   }

   int getPaletteIndex(int color)
   {
      // When no transparent slot exists, non-opaque pixels fall through and are matched on RGB
      // like opaque ones.
      if (color >>> 24 != 0xFF && transparentIndex != -1)
         return transparentIndex;

      ColorEntry rc = findEntry(color);
      // A miss scans the whole palette for the smallest squared distance, skipping the transparent
      // slot, and caches the winner so the same color is not searched again.
      if (rc == null)
      {
         int distance = Integer.MAX_VALUE;
         int index = 0;
         for (int i = 0; i < palette.size(); ++i)
         {
            if (i != transparentIndex)
            {
               ColorEntry ce = (ColorEntry)palette.elementAt(i);
               int d = ce.distanceTo(color);
               if (d < distance)
               {
                  distance = d;
                  index = i;
               }
            }
         }
         rc = (ColorEntry)palette.elementAt(index);
         insertEntry(color, rc);
      }
      return rc.index;
   }

   byte[] mapPixels(int[] pixels, int offset, int n)
   {
      // The byte cast keeps the low eight bits, so index 200 becomes -56 but still carries the
      // right bit pattern; indices therefore fit only while the palette has at most 256 entries.
      byte[] rc = new byte[n];
      int pi = offset;
      for (int i = 0; i < n; ++i)
         rc[i] = (byte)getPaletteIndex(pixels[pi++]);
      return rc;
   }

   int getTransparentIndex()
   {
      return transparentIndex;
   }

   int getPaletteSize()
   {
      return palette.size();
   }

   int getBlueAt(int index)
   {
      return ((ColorEntry)palette.elementAt(index)).getBlue();
   }

   int getGreenAt(int index)
   {
      return ((ColorEntry)palette.elementAt(index)).getGreen();
   }

   int getRedAt(int index)
   {
      return ((ColorEntry)palette.elementAt(index)).getRed();
   }

   PaletteQuantizer(BufferedImage image, int maxSize, boolean keepSpecificTransparentPixel)
   {
      this(new BufferedImage[] { image }, null, maxSize, keepSpecificTransparentPixel);
   }

   PaletteQuantizer(BufferedImage[] images, Color[] moreColors, int maxSize, boolean keepSpecificTransparentPixel)
   {
      colorTree = new ColorEntry[256][][];
      Hashtable colors = new Hashtable();
      // Created even when no slot is reserved, so translucent pixels can still be counted against
      // one shared entry.
      ColorEntry transparent = new ColorEntry(null);
      if (keepSpecificTransparentPixel)
      {
         transparent.weight = 0;
         transparent.packed = 0x0; 
         palette.addElement(transparent);
         transparentIndex = 0;
      }
      else
         transparentIndex = -1;
      int approxPixelCount = 0;
      for (int imgno = 0; imgno < images.length; ++imgno)
      {
         BufferedImage im = images[imgno];
         int w = im.getWidth();
         int h = im.getHeight();
         int[] scan = new int[w];
         approxPixelCount += w * h;
         for (int y = 0; y < h; ++y)
         {
            im.getRGB(0, y, w, 1, scan, 0, w);
            for (int x = 0; x < w; ++x)
            {
               int color = scan[x];
               Integer key = new Integer(color);
               ColorEntry colorEntry = (ColorEntry)colors.get(key);
               if (colorEntry == null)
               {
                  // Any pixel with alpha below 0xFF joins the shared transparent entry and never
                  // gets a palette slot of its own.
                  if (color >>> 24 != 0xFF)
                     colorEntry = transparent;
                  else
                  {
                     colorEntry = new ColorEntry(null);
                     colorEntry.packed = color;
                     colorEntry.weight = 0;
                     palette.add(colorEntry);
                  }
                  colors.put(key, colorEntry);
               }
               colorEntry.weight += 1;
            }
         }
      }
      if (moreColors != null)
      {
         for (int i = 0; i < moreColors.length; ++i)
         {
            int color = moreColors[i].getRGB();
            Integer key = new Integer(color);
            ColorEntry colorEntry = (ColorEntry)colors.get(key);
            if (colorEntry == null)
            {
               if (color >>> 24 != 0xFF)
                  colorEntry = transparent;
               else
               {
                  colorEntry = new ColorEntry(null);
                  colorEntry.packed = color;
                  colorEntry.weight = 0;
                  palette.add(colorEntry);
               }
               colors.put(key, colorEntry);
            }
            // Each extra color gets an equal share of the total pixel count, e.g. 1000 pixels and
            // 4 colors give 250 each, so together they weigh about as much as the images.
            colorEntry.weight += approxPixelCount / moreColors.length;
         }
      }
      // Index 0 is never picked as the lightest entry nor as a merge target, which keeps a
      // reserved transparent slot in place; the loop needs maxSize of at least 2 so that three
      // entries exist.
      while (palette.size() > maxSize)
      {
         int n = palette.size();
         int minWeight = Integer.MAX_VALUE;
         int minIndex = 1;
         ColorEntry minEntry = (ColorEntry)palette.elementAt(1);
         minWeight = minEntry.weight;
         for (int i = 2; i < n; ++i)
         {
            ColorEntry ce = (ColorEntry)palette.elementAt(i);
            if (ce.weight < minWeight)
            {
               minEntry = ce;
               minWeight = ce.weight;
               minIndex = i;
            }
         }
         // Starting at 2 when the lightest entry is at 1 stops it from being compared with itself.
         int mergeInto = 1;
         if (minIndex == 1)
            mergeInto = 2;
         ColorEntry mergeIntoEntry = (ColorEntry)palette.elementAt(mergeInto);
         int minDistance = mergeIntoEntry.distanceTo(minEntry);
         for (int i = mergeInto + 1; i < n; ++i)
         {
            if (i != minIndex)
            {
               ColorEntry ce = (ColorEntry)palette.elementAt(i);
               int d = ce.distanceTo(minEntry);
               if (d < minDistance)
               {
                  minDistance = d;
                  mergeIntoEntry = ce;
                  mergeInto = i;
               }
            }
         }
         // Channels are averaged by weight with truncation: weight 3 with red 100 plus weight 1
         // with red 200 gives (300 + 200) / 4 = 125.
         int newWeight = mergeIntoEntry.weight + minEntry.weight;
         int newR = (mergeIntoEntry.getRed() * mergeIntoEntry.weight +
            minEntry.getRed() * minEntry.weight) / newWeight;
         int newG = (mergeIntoEntry.getGreen() * mergeIntoEntry.weight +
            minEntry.getGreen() * minEntry.weight) / newWeight;
         int newB = (mergeIntoEntry.getBlue() * mergeIntoEntry.weight +
            minEntry.getBlue() * minEntry.weight) / newWeight;
         mergeIntoEntry.setRed(newR);
         mergeIntoEntry.setGreen(newG);
         mergeIntoEntry.setBlue(newB);
         mergeIntoEntry.weight = newWeight;
         minEntry.mergedInto = mergeIntoEntry;
         palette.removeElementAt(minIndex);
      }
      if (keepSpecificTransparentPixel)
      {
         // Walks down from -1 (opaque 0xFFFFFF) until an ARGB value is absent from colors, then
         // gives its RGB to the transparent entry, so the transparent entry's colorTree slot
         // matches no opaque color that was counted.
         int transparent2 = -1;
         while (colors.get(new Integer(transparent2)) != null)
            transparent2 -= 1;
         transparent.packed = (transparent2 & 0xFFFFFF);
      }
      // Must run after the transparent color is chosen because insertEntry keys on packed;
      // merged-away and averaged-out colors are not registered here and are found later by the
      // nearest search in getPaletteIndex.
      for (int i = 0; i < palette.size(); ++i)
      {
         ColorEntry colorEntry = (ColorEntry)palette.elementAt(i);
         colorEntry.index = i;
         insertEntry(colorEntry.packed, colorEntry);
      }
   }
}
