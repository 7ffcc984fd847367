/*
 * Writes an image as an 8-bit indexed PNG. The public method builds a 256-color quantizer with a
 * reserved transparent slot. The private one writes the signature, then the header, palette,
 * transparency, compressed pixel data and end chunks to out in that order.
 */
package com.borland.jbuilder.uml.ui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

class PngWriter
{
   /**
    * The standard eight-byte PNG signature, with bytes above 127 written as negative values.
    */
   private static final byte[] pngSignature = { -119, 80, 78, 71, 13, 10, 26, 10 };

   private static void writePng(BufferedImage image, OutputStream out, PaletteQuantizer quantizedPalette)
      throws IOException
   {
      PngChunk ihdr = new PngChunk("IHDR");
      PngChunk plte = new PngChunk("PLTE");
      PngChunk trns = new PngChunk("tRNS");
      PngChunk idat = new PngChunk("IDAT");
      PngChunk iend = new PngChunk("IEND");
      DeflaterOutputStream dout = new DeflaterOutputStream(idat.getOutputStream());
      try
      {
         out.write(pngSignature);
         int width = image.getWidth();
         int height = image.getHeight();
         ihdr.writeInt(width);
         ihdr.writeInt(height);
         // Bit depth 8 and color type 3 (palette), followed by default compression, default
         // filtering and no interlace.
         ihdr.writeByte(8);
         ihdr.writeByte(3);
         ihdr.writeByte(0);
         ihdr.writeByte(0);
         ihdr.writeByte(0);
         ihdr.writeTo(out);
         for (int i = 0; i < quantizedPalette.getPaletteSize(); ++i)
         {
            plte.writeByte(quantizedPalette.getRedAt(i));
            plte.writeByte(quantizedPalette.getGreenAt(i));
            plte.writeByte(quantizedPalette.getBlueAt(i));
         }
         plte.writeTo(out);
         // Entries before the transparent slot get alpha 255 and the slot itself gets 0; with the
         // slot at index 0 this is the single byte 0.
         for (int i = 0; i < quantizedPalette.getTransparentIndex(); ++i)
            trns.writeByte(255);
         trns.writeByte(0);
         trns.writeTo(out);
         int[] scan = new int[width];
         for (int y = 0; y < height; ++y)
         {
            image.getRGB(0, y, width, 1, scan, 0, width);
            byte[] map = quantizedPalette.mapPixels(scan, 0, scan.length);
            // Each scanline starts with filter byte 0 (none), followed by one palette index per
            // pixel.
            dout.write(0);
            dout.write(map, 0, width);
         }
         // finish pushes the deflater's remaining output into IDAT, which must happen before that
         // chunk is written.
         dout.finish();
         idat.writeTo(out);
         iend.writeTo(out);
      }
      finally
      {
         ihdr.close();
         plte.close();
         trns.close();
         idat.close();
         iend.close();
         try
         {
            dout.close();
         }
         catch (IOException ignored)
         {
         }
      }
   }

   static void writePng(BufferedImage image, OutputStream out) throws IOException
   {
      PaletteQuantizer quantizedPalette = new PaletteQuantizer(image, 256, true);
      writePng(image, out, quantizedPalette);
   }
}
