package com.borland.javamaker;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.util.Convert;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.zip.Deflater;

/**
 * Writes elements into a growing byte array, which can then be written
 * out to a storage as is or deflated.
 */
class DeflateWriter {

    /**
     * The underlying buffer that stores the data.
     */
    private byte[] buffer = new byte[INITIAL_CAPACITY];
    private int position;

    /** Default number of bytes allocated for the buffer */
    private static final int INITIAL_CAPACITY = 0x10000;


    /**
     * Deflates the current contents of the buffer, prefixes them with the deflated
     * length and writes the result to the specified storage.
     */
    void writeDeflatedTo(Storage storage) throws IOException {
        // Four bytes are reserved for the length prefix and one extra byte of room for output.
        byte[] b = new byte[position + 5];

        int k = deflateInto(b);
        if (k > 0) {
            buffer = b;
            position = 0;
            // The deflated length overwrites the first four bytes; the whole array is written,
            // including any unused tail.
            writeInt(k);
            storage.write(buffer, 0, buffer.length);
        } else {
            throw new IOException("deflate failed:" + storage);
        }
    }

    /**
     * Writes the current contents of the buffer to the storage as is.
     */
    void flushTo(Storage storage) throws IOException {
        storage.write(buffer, 0, position);
    }

    /**
     * Deflates the buffer into b, starting at offset 4.
     * @return the number of deflated bytes
     */
    private int deflateInto(byte[] b) {
        Deflater deflater = new Deflater(Deflater.BEST_SPEED, true);
        deflater.setInput(buffer, 0, position);
        deflater.finish();

        // Output is limited to the input size; if deflating would not fit, no bytes are
        // reported.
        int k = deflater.deflate(b, 4, position);
        if (!deflater.finished()) {
            k = 0;
        }
        // The deflater is ended after every use.
        deflater.end();
        return k;
    }

    /** write the number of elements followed by each element */
    public void writeCollection(Collection c) {
        // Only the low 16 bits of the size are written, so collections over 65535 entries do not
        // round-trip.
        writeChar(c.size()); // length of table
        Iterator i = c.iterator();
        while (i.hasNext()) {
            ((NamedEntry)i.next()).writeTo(this);
        }
    }

    /**
     * write a string out into the buffer.
     * Write the length then the characters of the
     * string out as ascii; null is written as length 0.
     */
    public void writeString(String text) {
        // null and "" both write length 0 and are read back as null.
        if (text == null) {
            writeChar(0);
        } else {
            byte[] b = Convert.string2ascii(text);
            writeChar(b.length);
            writeBytes(b, 0, b.length);
        }
    }

    /**
     * write a long out into the buffer as two big-endian integers
     */
    public void writeLong(long l) {
        writeInt((int)(l >> 32));
        // The low word is written as the low 32 bits of the long, e.g. 0x100000002L gives 1 then
        // 2.
        writeInt((int)(l & 0xFFFFFFFF));
    }

    /**
     * write an integer out into the buffer in big-endian form
     */
    public void writeInt(int i) {
        ensureCapacity(0x04);
        buffer[position++] = (byte)((i >> 24) & 0xFF);
        buffer[position++] = (byte)((i >> 16) & 0xFF);
        buffer[position++] = (byte)((i >>  8) & 0xFF);
        buffer[position++] = (byte)(i & 0xFF);
    }

    /**
     * write the low 16 bits of an integer out into the buffer in big-endian form
     */
    public void writeChar(int i) {
        ensureCapacity(0x02);
        buffer[position++] = (byte)((i >> 8) & 0xFF);
        buffer[position++] = (byte)(i & 0xFF);
    }

    /**
     * Write length bytes of data into the buffer
     */
    public void writeBytes(byte[] data, int start, int length) {
        ensureCapacity(length);
        System.arraycopy(data, start, buffer, position, length);
        position += length;
    }

    /**
     * Write one byte into the buffer
     */
    public void writeByte(byte data) {
        ensureCapacity(1);
        buffer[position++] = data;
    }

    /**
     * Ensure that the buffer has the specified number of spare bytes
     * by growing the buffer if necessary.
     */
    public void ensureCapacity(int bytes) {
        // The buffer doubles until the request fits; an empty buffer would never grow.
        while (position + bytes > buffer.length) {
            byte[] n = new byte[buffer.length * 2];
            System.arraycopy(buffer, 0, n, 0, buffer.length);
            buffer = n;
        }
    }

    /**
     * Creates a new DeflateWriter with the default initial capacity.
     */
    public DeflateWriter() {
        this(INITIAL_CAPACITY);
    }

    /**
     * Creates a new DeflateWriter with the specified initial capacity.
     */
    public DeflateWriter(int initialCapacity) {
        buffer = new byte[initialCapacity];
        position = 0;
    }

}
