/*
 * Holds a length and an int array of byte values, and turns such an array into a String by
 * decoding it as UTF-8.
 */
package com.borland.jbuilder.wizard.deployment;

import java.io.UnsupportedEncodingException;

class CpUtf8
{
    private int tag;
    private int length;
    private int bytes[];

    public static String convertBytesToString(int chars[])
    {
        int numChars = chars.length;
        byte[] str2Bytes = new byte[numChars];
        // Each int is cast to byte, keeping only its low 8 bits, so 0x1C3 becomes 0xC3.
        for (int index = 0; index < chars.length; index++) {
            str2Bytes[index] = (byte) chars[index];
        }

        String str = null;
        try {
            str = new String(str2Bytes, "UTF8");
        }
        catch (UnsupportedEncodingException uee) {
            // If the UTF8 charset name is rejected, the bytes are decoded with the platform
            // default charset instead.
            str = new String(str2Bytes);
        }
        return str;
    }

    public int[] getBytes()
    {
        return bytes;
    }

    public void setBytes(int abyte0[])
    {
        bytes = abyte0;
    }

    public int getLength()
    {
        return length;
    }

    public void setLength(int i)
    {
        length = i;
    }

    /**
     * The array is allocated with i slots, so length and bytes.length agree here; setLength and
     * setBytes change them independently.
     */
    CpUtf8(int i)
    {
        tag = 1;
        length = 0;
        length = i;
        bytes = new int[i];
    }

    CpUtf8()
    {
        tag = 1;
        length = 0;
        bytes = new int[0];
    }
}
