package com.borland.compiler.util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.MalformedInputException;

/**
 * Converts source files from their local character encoding to the compiler's source form:
 * ASCII, with every other character written as a unicode escape.
 */
public class LocalConvert
{
	/**
	 * @return the encoding named, or the platform's own one for "default".
	 */
	public static String getEncoding(String name)
	{	if (name == null || name.equals("default"))
			return Charset.defaultCharset().name();
		return name;
	}

	public static byte[] local2source(byte[] bytes, String encoding)
		throws MalformedInputException, UnsupportedEncodingException
	{	CharsetDecoder decoder;
		// Illegal and unknown encoding names both surface as UnsupportedEncodingException.
		try
		{	decoder = Charset.forName(getEncoding(encoding)).newDecoder()
				.onMalformedInput(CodingErrorAction.REPORT)
				.onUnmappableCharacter(CodingErrorAction.REPORT);
		} catch (IllegalCharsetNameException exc)
		{	throw new UnsupportedEncodingException(encoding);
		} catch (java.nio.charset.UnsupportedCharsetException exc)
		{	throw new UnsupportedEncodingException(encoding);
		}
		CharBuffer chars;
		try
		{	chars = decoder.decode(ByteBuffer.wrap(bytes));
		} catch (MalformedInputException exc)
		{	throw exc;
		} catch (CharacterCodingException exc)
		{	throw new MalformedInputException(0);
		}
		int len = chars.remaining();
		int ascii = 0;
		for (int i = 0; i < len; i++)
			if (chars.get(i) < 128)
				ascii++;
		// Only when every byte decoded to one ASCII char is the input array itself returned; it is
		// not a copy.
		if (ascii == len && len == bytes.length)
			return bytes;
		// Each non-ASCII char takes six bytes: backslash, 'u' and four digits, one per nibble,
		// highest first. Two ASCII chars and one other char give 2 + 6 = 8.
		byte[] result = new byte[ascii + (len - ascii) * 6];
		int j = 0;
		for (int i = 0; i < len; i++)
		{	char c = chars.get(i);
			if (c < 128)
				result[j++] = (byte)c;
			else
			{	result[j++] = '\\';
				result[j++] = 'u';
				result[j++] = Convert.int2digit((c >>> 12) & 0xF);
				result[j++] = Convert.int2digit((c >>> 8) & 0xF);
				result[j++] = Convert.int2digit((c >>> 4) & 0xF);
				result[j++] = Convert.int2digit(c & 0xF);
			}
		}
		return result;
	}
}
