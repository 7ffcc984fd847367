/*
 * Holds a deployment descriptor as raw bytes together with its name, extra location and timestamp,
 * and works out the text encoding from those bytes. getEncoding first checks for a UTF-16 byte
 * order mark, then for an encoding attribute in a leading XML declaration found after any leading
 * comments, and toString decodes the bytes with the result. The file accessor is resolved lazily:
 * one set explicitly wins, otherwise the subclass default is fetched on first use and kept.
 */
package com.borland.jbuilder.enterprise;

import com.borland.primetime.util.CharsetName;

import java.io.UnsupportedEncodingException;

public abstract class AbstractDeploymentDescriptor
{
    private String extraLocation = "";
    private String name;
    private byte[] bytes;
    private GrpFileAccess fileAccessor;

    /**
     * Stays -1 until setTimestamp is called.
     */
    private long timestamp = -1;

    /**
     * Trims, then drops leading comments one at a time by recursion, so "<!--a--> <!--b--><?xml"
     * becomes "<?xml"; an unclosed comment yields an empty string.
     */
    private String stripLeadingComments(String text)
    {
        text = text.trim();

        if (text.charAt(0) == '<' && text.indexOf("<!--") == 0)
        {
            int pos = text.indexOf("-->");

            if (pos == -1)
                return "";
            else
                return stripLeadingComments(text.substring(pos + 3));
        }
        else
            return text;
    }

    public AbstractDeploymentDescriptor()
    {
        this.bytes = new byte[0];
    }

    /**
     * Accessor for the file encoding.
     *
     * @return the file encoding.
     */
    public String getEncoding()
    {
        try
        {
            // Fewer than two bytes cannot hold a byte order mark, so the default is returned at
            // once.
            if (bytes.length < 2)
                return "UTF-8";

            //check for UTF-16 Big/Little Endian Byte Order Marks
          if (bytes[0] == (byte) 0xFF || bytes[0] == (byte) 0xFE)
            {
                // FE FF is the big-endian mark and FF FE the little-endian one; either returns
                // UTF-16.
                if ( (bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF) ||
                    (bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE))
                    return "UTF-16";
            }

            // Decoded with the platform default charset only to look for the declaration.
            String file = stripLeadingComments(new String(bytes));

            if (file.toLowerCase().indexOf("<?xml") == 0)
            {
                int body = file.indexOf("?>");
                if (body == -1)
                    return "UTF-8";
                // The declaration text runs from just after the five characters of "<?xml" up to
                // the first "?>".
                body = 5; //skip the <?xml

                String declaration = file.substring(body, file.indexOf("?>"));
                int i = declaration.indexOf("encoding");
                if (i != -1)
                {
                    // Skips the eight letters of "encoding"; for encoding = 'ISO-8859-1' the
                    // spaces around '=' are passed over and the text between the matching quotes
                    // is taken.
                    i += 8;
                    //eat whitespace
                    while (i < declaration.length() && Character.isWhitespace(declaration.charAt(i)))
                        i++;
                    if (i < declaration.length() && declaration.charAt(i) == '=')
                    {
                        i++;
                        //eat whitespace again
                        while (i < declaration.length() && Character.isWhitespace(declaration.charAt(i)))
                            i++;
                        if (i < declaration.length() &&
                            (declaration.charAt(i) == '\"' || declaration.charAt(i) == '\''))
                        {
                            char quote = declaration.charAt(i);
                            i++;
                            int j = i;
                            while (i < declaration.length() && declaration.charAt(i) != quote)
                                i++;
                            // An unclosed quote falls through to the UTF-8 default; a closed one
                            // is normalized by CharsetName.
                            if (i < declaration.length())
                                return CharsetName.getCanonicalEncoding(declaration.substring(j, i));
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception while parsing is printed and UTF-8 is returned.
            e.printStackTrace();
        }
        return "UTF-8";
    }

    /**
     * Accessor for the time stamp on the file.
     *
     * @return the time stamp.
     */
    public long getTimestamp()
    {
        return timestamp;
    }

    public static void setFileAccessor(AbstractDeploymentDescriptor[] ddArray,
                                       GrpFileAccess fa)
    {
        for (int i = 0; i < ddArray.length; i++)
            ddArray[i].setFileAccessor(fa);
    }

    public void setFileAccessor(GrpFileAccess fa)
    {
        fileAccessor = fa;
    }

    public GrpFileAccess getFileAccessor()
    {
        // Caches the subclass default on the first call, so later calls return that accessor until
        // setFileAccessor replaces it.
        if (fileAccessor == null)
            fileAccessor = getDefaultAccessor();
        return fileAccessor;
    }

    protected abstract GrpFileAccess getDefaultAccessor();

    public String toString(String encoding) throws UnsupportedEncodingException
    {
        return new String(bytes, 0, bytes.length, encoding);
    }

    //because file may be in UTF-16, need to do this
    public String toString()
    {
        // If the detected name is not a supported charset, the platform default charset decodes
        // the bytes instead.
        String enc = getEncoding();

        try
        {
            return new String(bytes, 0, bytes.length, enc);
        }
        catch (UnsupportedEncodingException e)
        {
        //fall back to the platform default charset
            return new String(bytes, 0, bytes.length);
        }
    }

    public byte[] getBytes()
    {
        return bytes;
    }

    public void setBytes(byte[] b)
    {
        // Null becomes an empty array, so getEncoding and toString never see null bytes.
        if (b == null)
            b = new byte[0];
        bytes = b;
    }

    public String getExtraLocation()
    {
        return extraLocation;
    }

    public String getName()
    {
        return name;
    }

    public void setExtraLocation(String extraLocation)
    {
        // Null is ignored and the previous value, initially the empty string, is kept.
        if (extraLocation != null)
            this.extraLocation = extraLocation;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }
}
