package com.borland.compiler.util;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class Host
{
	private static Inflater inflater;
	/**
	 * Decompress raw deflate data into an array
	 * @param dst the array to receive decompressed data
	 * @param src the source data, assumed to be compressed
	 * @return true if the inflater needs more input after filling dst,
	 *   false otherwise or on a format error
	 */
	public static boolean
		inflateFully(byte[] dst, byte[] src)
	{
		boolean complete;
		// One Inflater is shared and reset between calls, so calls from several threads at once
		// are unsafe. The true flag expects raw deflate data with no zlib header.
		if (inflater == null)
			inflater = new Inflater(true);
		else
			inflater.reset();
		inflater.setInput(src);
		try
		{
			inflater.inflate(dst);
			// needsInput() is true when all input was consumed, which is the success signal. Any
			// data that does not fit in dst is silently dropped.
			complete = inflater.needsInput();
		} catch (DataFormatException exc)
		{
			complete = false;
		}
		return complete;
	}

	public static String
		getSourcePath()
	{
		return null;
	}

	/**
	 * @param t a timestamp
	 * @return t rounded to the nearest multiple of 450
	 */
	public static long
		timeStampOffset(long t)
	{
		final int INTERVAL = 450;
		// Rounding is away from zero: 224 gives 0, and 225 gives 450.
		t += (t >= 0 ? 1 : -1) * (INTERVAL / 2); // add half the interval
		return t - (t % INTERVAL); // truncate to the interval bound
	}

	/**
	 * @return the timestamp corresponding to the current time.
	 */
	public static long
		nowTimeStamp()
	{
		return javaTimeToTimeStamp(System.currentTimeMillis());
	}

	public static long
		dosTime2timeStamp(int dosTime)
	{
		// DOS date and time: year since 1980 in bits 25-31, month in 21-24, day in 16-20, hour in
		// 11-15, minute in 5-10, and seconds/2 in 0-4. The deprecated Date constructor expects the
		// year minus 1900 and a zero-based month.
		Date d = new Date(80 + ((dosTime >> (16 + 9)) & 127),
											((dosTime >> (16 + 5)) & 15) - 1,
											(dosTime >> 16) & 31,
											(dosTime >> (8 + 3)) & 31,
											(dosTime >> 5) & 63,
											(dosTime << 1) & 62);
		return javaTimeToTimeStamp(d.getTime());
	}

	/**
	 * @param filename the name of a file
	 * @return the timestamp from the OS's filesystem of the last modification of the file
	 */
	public static long
		fileTimeStamp(String filename)
	{
		long t = javaTimeToTimeStamp((new File(filename)).lastModified());
		return t;
	}

	/**
	 * @param t a Java time (millisecs)
	 * @return the timestamp corresponding to the date/time t,
	 *   adjusted for the current time zone and daylight savings
	 *   and counted in 2-second units
	 */
	public static long
		javaTimeToTimeStamp(long t)
	{
		synchronized (calendar)
			{calendar.setTimeZone(TimeZone.getDefault());
			// The offset is for the current instant, not for t, so times on the other side of a
			// DST change are off by the DST amount.
			calendar.setTime(new Date());
			t += calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
			} // synch
		// convert ms to units of 100 ns and adjust epoch:
		t = (t * 10000) + EPOCH_DIFFERENCE_100NS;
		// round up to 2-second units
		t = (t + 20000000 - 1) / 20000000;
		return t;
	}

	private static Calendar calendar = new GregorianCalendar();
	private static final long EPOCH_DIFFERENCE_100NS = 116444736000000000L; // 1601 to 1970
	private Host() {}
}
