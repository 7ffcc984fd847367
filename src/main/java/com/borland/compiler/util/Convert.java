/*
 * Converts between Java strings and a backslash-escaped byte form. string2source escapes control
 * characters, backslashes and chars outside space..127; source2ascii decodes such bytes into UTF-8
 * style bytes; ascii2string turns those back into chars. The in-place methods fill the shared
 * static arrays buffer and ascii and return only a length, so their wrappers copy that prefix out
 * before the next call overwrites it.
 */
package com.borland.compiler.util;

/**
 * The Convert utility provides static methods to convert between
 * Java strings and escaped ascii strings.
 */
public class Convert
{
	/**
	 * Both scratch arrays are replaced by larger ones when needed and never shrink; ascii is
	 * public, so callers can read an in-place result directly.
	 */
	static byte[] buffer = new byte[1024];
	public static byte[] ascii = new byte[1024];

	public static String
	escape(char c)
	{
		char[] cbuf = {c};
		return escape(new String(cbuf));
	}

	/**
	 * Escapes and then decodes, and the deprecated hibyte String constructor widens each byte to a
	 * char from 0 to 255. So U+00E9 comes back as the two chars C3 and A9, its UTF-8 bytes, while
	 * a tab stays a tab.
	 */
	public static String
	escape(String str)
	{
		return new String(string2ascii(str), 0);
	}

	public static byte[]
	string2ascii(String str)
	{
		byte[] result = new byte[string2ascii_inplace(str)];
		System.arraycopy(ascii, 0, result, 0, result.length);
		return result;
	}

	public static int
	string2ascii_inplace(String str)
	{
		int len = string2source_inplace(str);
		return source2ascii_inplace(buffer, 0, len);
	}

	public static byte[]
	string2source_noescape(String str)
	{
		byte[] bytes;
		bytes = new byte[string2source_noescape_inplace(str)];
		System.arraycopy(buffer, 0, bytes, 0, bytes.length);
		return bytes;
	}

	public static byte[]
	string2source(String str)
	{
		byte[] bytes;
		bytes = new byte[string2source_inplace(str)];
		System.arraycopy(buffer, 0, bytes, 0, bytes.length);
		return bytes;
	}

	/**
	 * Unlike string2source_inplace, backslashes pass through unchanged and control chars such as
	 * newline get the four-hex-digit form.
	 */
	public static int
	string2source_noescape_inplace(String str)
	{
		int i, j;
		int len = str.length();

		// Six bytes is the widest output for one char: a backslash, 'u' and four hex digits.
		if (len * 6 > buffer.length)
			buffer = new byte[len * 6];
		for (i = 0, j = 0; i < len; i++)
			{char c = str.charAt(i);
			if (' ' <= c && c <= 127) // printable ASCII
				buffer[j++] = (byte)c;
			else // unicode escape
				{buffer[j++] = '\\';
				buffer[j++] = 'u';
				buffer[j++] = int2digit((c >>> 12) & 0xF);
				buffer[j++] = int2digit((c >>> 8) & 0xF);
				buffer[j++] = int2digit((c >>> 4) & 0xF);
				buffer[j++] = int2digit(c & 0xF);
				} // unicode escape
			} // for
		return j;
	}

	public static int
	string2source_inplace(String str)
	{
		int i, j;
		int len = str.length();

		if (len * 6 > buffer.length)
			buffer = new byte[len * 6];
		for (i = 0, j = 0; i < len; i++)
			{char c = str.charAt(i);
			// Doubling the backslash keeps it from being read as an escape when decoded; quotes
			// and DEL (127) pass through unchanged.
			switch (c)
				{
				case '\b' :
					{buffer[j++] = '\\';
					buffer[j++] = 'b';
					break;
					}
				case '\t' :
					{buffer[j++] = '\\';
					buffer[j++] = 't';
					break;
					}
				case '\n' :
					{buffer[j++] = '\\';
					buffer[j++] = 'n';
					break;
					}
				case '\f' :
					{buffer[j++] = '\\';
					buffer[j++] = 'f';
					break;
					}
				case '\r' :
					{buffer[j++] = '\\';
					buffer[j++] = 'r';
					break;
					}
				case '\\' :
					{buffer[j++] = '\\';
					buffer[j++] = '\\';
					break;
					}
				default :
					{if (' ' <= c && c <= 127) // printable ASCII
						buffer[j++] = (byte)c;
					else // unicode escape
						{buffer[j++] = '\\';
						buffer[j++] = 'u';
						buffer[j++] = int2digit((c >>> 12) & 0xF);
						buffer[j++] = int2digit((c >>> 8) & 0xF);
						buffer[j++] = int2digit((c >>> 4) & 0xF);
						buffer[j++] = int2digit(c & 0xF);
						} // unicode escape
					break; 
					}
				} // switch
			} // for
		return j;
	}

	public static String
	source2string(byte[] bytes, int start, int len)
	{
		int i;
		i = source2ascii_inplace(bytes, start, len);
		return ascii2string(ascii, 0, i);
	}

	public static String
	ascii2string(byte[] bytes, int start, int len)
	{
		char[] cbuf = new char[len];
		int i = 0, j = 0;
		while (i < len)
		{	int c = bytes[start + i++] & 0xFF;
			// Lead bytes from 0xE0 up take two continuation bytes and 0xC0-0xDF take one, each
			// adding six bits, so C3 A9 gives (3 << 6) | 0x29 = 0xE9. Any other byte maps to the
			// char of the same value.
			if (c >= 0xe0)
			{	c &= 0xf; // 1110 0000  (bits 12-15)
				c = (c << 12) | ((bytes[start + i++] & 0x3f) << 6) | (bytes[start + i++] & 0x3f);
			} else if (c >= 0xc0)
			{	c &= 0x1f; // 110x xxxx  (bits 6-10)
				c = (c << 6) | (bytes[start + i++] & 0x3f);
			}
			cbuf[j++] = (char)c;
		}
		return new String(cbuf, 0, j);
	}

	public static int
	source2ascii_inplace(byte[] bytes, int start, int len)
	{
		int i, j;

		// Each source byte yields at most two output bytes, so len*2 bounds the result. Because j
		// advances in the loop header, multi-byte branches post-increment every write except their
		// last.
		if (len * 2 > ascii.length)
			ascii = new byte[len * 2];
		for (i = 0, j = 0; i < len; j++)
			{if (bytes[start + i] == '\\' && i + 1 < len)
				{i++;
				switch (bytes[start + i])
					{case 'b' :
						{ascii[j] = (byte)'\b';
						i++;
						break;}
					case 't' :
						{ascii[j] = (byte)'\t';
						i++;
						break;}
					case 'n' :
						{ascii[j] = (byte)'\n';
						i++;
						break;}
					case 'f' :
						{ascii[j] = (byte)'\f';
						i++;
						break;}
					case 'r' :
						{ascii[j] = (byte)'\r';
						i++;
						break;}
					case 'u' :
						{	// look for unicode escape:
						// Repeated 'u's are skipped, and the four hex digits must lie within len.
						// The digit loop stops at the first bad digit, leaving digit at -1.
						int k = i + 1;
						while (k < len && bytes[start + k] == 'u') k++;
						if ((k + 4) <= len)
							{// convert hex string to unicode value
							int code = 0;
							int digit = 0;
							for (int x = 0; x < 4 && digit >= 0; x++)
								{digit = digit2int(bytes[start + k + x], 16);
								code = code * 16 + digit;
								} // for
							if (digit >= 0)
								{// have ok escape sequence:
								// encode the code point as UTF-8:
								if (0 < code && code <= 127)
									{ascii[j] = (byte)code;}
								else if (code <= 2047)
									{ascii[j++] = (byte)(0xc0 | ((code >>> 6) & 0x1f));
									ascii[j] = (byte)(0x80 | (code & 0x3f));
									} // 2-byte unicode
								else
									{ascii[j++] = (byte)(0xe0 | ((code >>> 12) & 0xf));
									ascii[j++] = (byte)(0x80 | ((code >>> 6) & 0x3f));
									ascii[j] = (byte)(0x80 | (code & 0x3f));
									} // 3-byte unicode
								i = k + 4;
								break;
								} // digit < 0
							} // len
						// otherwise error, fall thru..
						}
					// Reached for unknown escapes and for a failed hex escape. Only the byte after
					// the backslash is kept, so a doubled backslash yields one backslash and a bad
					// hex escape yields 'u'.
					default :
						{int k = bytes[start + i++];
						if (k > 0)
							ascii[j] = (byte)k;
						else // byte is snarfed unicode
							{ascii[j++] = (byte)(0xc0 | ((k >>> 6) & 0x3));
							ascii[j] = (byte)(0x80 | (k & 0x3f));
							} // snarfed unicode
						break;}
					} // switch found '\'
				} // i < len-1
			else
				{int k = bytes[start + i++];
				if (k > 0)
					ascii[j] = (byte)k;
				else // byte is snarfed unicode
					{ascii[j++] = (byte)(0xc0 | ((k >>> 6) & 0x3));
					ascii[j] = (byte)(0x80 | (k & 0x3f));
					} // snarfed unicode
				} // else
			} // for (i=0; i<len; j++)
		return j;
	}

	public static byte
	int2digit(int i) // not valid for i>36
	{
		if (i <= 9)
			return (byte)(i + '0');
		return (byte)(i - 10 + 'A');
	}

	public static int
	digit2int(byte b, int base)
	{
		// Accepts either letter case and returns -1 for any byte outside the base, which is how
		// the hex-escape decoder rejects a sequence.
		if (('0' <= b) && (b <= '9') && (b < ('0' + base)))
			return b - '0';
		if (('A' <= b) && (b < ('A' + base - 10)))
			return b - 'A' + 10;
		if (('a' <= b) && (b < ('a' + base - 10)))
			return b - 'a' + 10;
		return -1; // error
	}
}
