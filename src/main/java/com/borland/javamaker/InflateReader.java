package com.borland.javamaker;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.util.Convert;

import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

 /**
 * Reads elements out of a byte array read from a storage.
 */
class InflateReader {

    // Cache of the inflater
    private static Inflater inflater;

    /** The raw data that will be read from */
    private byte[] buffer;
    private int position;

    public InflateReader() {
    }

    /**
     * Reads the storage, which starts with the expected length followed by
     * deflated data, and inflates it into the buffer.
     */
    void readInflatedFrom(Storage storage) throws IOException {
        buffer = storage.read();
        storage.close();
        position = 0;
        // The first four bytes give the inflated size; inflation starts right after them.
        byte[] b = new byte[readInt()];
        if (inflateTo(b)) {
            buffer = b;
        } else {
            buffer = null;
            throw new IOException("inflate failed:" + storage);
        }
    }

    /**
     * Reads the storage into the buffer without inflating it.
     */
    void readRawFrom(Storage storage) throws IOException {
        buffer = storage.read();
        position = 0;
        storage.close();
    }

    /**
     * Inflate the buffer from the current position into the specified array.
     * @return true if the inflated value succeeded
     */
    public boolean inflateTo(byte[] b) {

        if (inflater == null) {
            inflater = new Inflater(true);
        } else {
            inflater.reset();
        }

        inflater.setInput(buffer, position, buffer.length - position);
        boolean ok;
        try {
            inflater.inflate(b);
            // Success requires the inflater to have consumed all input; a short target array makes
            // it fail.
            ok = inflater.needsInput();
        } catch (DataFormatException e) {
            ok = false;
        }
        return ok;
    }

    /**
     * read a string out of the buffer, assuming that the
     * length is in the first 2 bytes, followed by the string as 1 byte chars.
     */
    public String readString() {
        int length = readChar();
        // Length 0 returns null, matching writeString for null and "".
        if (length == 0) {
            return null;
        }
        String string = Convert.ascii2string(buffer, position, length);
        position += length;
        return string;
    }

    /**
     * read a long out of the buffer as two big-endian integers.
     */
    public long readLong() {
        // The low word is masked so a negative low int does not borrow from the high word.
        return ((long)readInt() << 32) + (readInt() & 0xffffffffL);
    }

    /**
     * read a big-endian integer out of the buffer.
     */
    public int readInt() {
        int rtn = (((buffer[position    ] & 0xff) << 24) +
                   ((buffer[position + 1] & 0xff) << 16) +
                   ((buffer[position + 2] & 0xff) << 8) +
                   (buffer[position + 3] & 0xff));
        position += 4;
        return rtn;
    }

    /**
     * read an unsigned big-endian 16 bit value out of the buffer.
     */
    public int readChar() {
        int rtn = (((buffer[position    ] & 0xff) << 8) +
                   (buffer[position + 1] & 0xff));
        position += 2;
        return rtn;
    }

    /**
     * Read a single byte at the current position
     */
    public byte readByte() {
        return buffer[position++];
    }
}
