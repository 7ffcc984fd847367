package com.borland.jbuilder.viewer;

import java.io.IOException;
import java.io.Reader;

class StringSourceReader extends Reader {
    int position;
    String text = "";

    public void close() throws IOException {
    }

    /**
     * Characters always land at the start of buf. The offset only shifts the read position in the
     * text.
     */
    public int read(char[] buf, int offset, int length) {
        if (text == null || offset + position >= text.length())
            return -1;

        if (length > text.length() - position)
            length = text.length() - position;

        text.getChars(offset + position, offset + position + length, buf, 0);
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
