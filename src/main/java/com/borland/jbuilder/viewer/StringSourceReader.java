package com.borland.jbuilder.viewer;

import java.io.IOException;
import java.io.Reader;

class StringSourceReader extends Reader {
    int position;
    String text = "";

    public void close() throws IOException {
    }

    /**
     * Characters land in buf starting at offset. Reading continues from the current position in
     * the text.
     */
    public int read(char[] buf, int offset, int length) {
        if (text == null || position >= text.length())
            return -1;

        if (length > text.length() - position)
            length = text.length() - position;

        text.getChars(position, position + length, buf, offset);
        position += length;

        return (length);
    }

    protected StringSourceReader(String txt) {
        if (text != null) {
            text = txt;
        }
        position = 0;
    }
}
