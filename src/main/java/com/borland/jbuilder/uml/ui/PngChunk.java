package com.borland.jbuilder.uml.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;

/**
 * One chunk of a PNG file: its data is collected first, then written with the chunk's length,
 * four-letter type and the CRC-32 of type and data.
 */
class PngChunk
{
   private final byte[] type;
   private ByteArrayOutputStream data = new ByteArrayOutputStream();

   /**
    * The stream the chunk's data is written to.
    */
   OutputStream getOutputStream()
   {
      return data;
   }

   void writeByte(int b)
   {
      data.write(b);
   }

   /**
    * Writes the value in network byte order, as PNG stores integers.
    */
   void writeInt(int value)
   {
      // write keeps only the low eight bits of its argument, so each shift picks one byte:
      // 0x01020304 gives 01 02 03 04.
      data.write(value >>> 24);
      data.write(value >>> 16);
      data.write(value >>> 8);
      data.write(value);
   }

   void writeTo(OutputStream out) throws IOException
   {
      byte[] bytes = data.toByteArray();
      CRC32 crc = new CRC32();
      // The CRC covers the type and the data but not the length, as PNG requires.
      crc.update(type);
      crc.update(bytes);
      int length = bytes.length;
      out.write(new byte[] {(byte)(length >>> 24), (byte)(length >>> 16), (byte)(length >>> 8), (byte)length});
      out.write(type);
      out.write(bytes);
      // getValue holds the CRC in the low 32 bits of a long; the casts keep those four bytes.
      long value = crc.getValue();
      out.write(new byte[] {(byte)(value >>> 24), (byte)(value >>> 16), (byte)(value >>> 8), (byte)value});
   }

   void close()
   {
      // Discards the collected data so the chunk can be filled again. A stream taken from
      // getOutputStream before this still writes to the old buffer.
      data = new ByteArrayOutputStream();
   }

   PngChunk(String type)
   {
      // Type names are ASCII, so "IHDR" gives four bytes.
      this.type = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
   }
}
