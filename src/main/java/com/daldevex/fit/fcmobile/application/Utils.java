package com.daldevex.fit.fcmobile.application;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/// <summary>
/// A collection of miscellaneous static utility methods.
/// </summary>
public class Utils
{
	/// <summary>
	/// Cast an object to a different type
	/// </summary>
	/// <typeparam name="T">The type to cast the object to.</typeparam>
	/// <param name="obj">The object to cast.</param>
	/// <returns>The object cast to type T or null if the cast fails.</returns>
	@SuppressWarnings("unchecked")
	public static <T> T as(Object obj, Class<T> type)
	{
		// Returns null for a null object or an incompatible type, and never throws
		// ClassCastException.
		return obj != null && type.isAssignableFrom(obj.getClass()) ? type.cast(obj) : null;
	}
	
	/// <summary>
	/// Construct a new object with a "default" value.
	/// </summary>
	/// <typeparam name="T">The type of object to construct.</typeparam>
	/// <returns>For Boolean, Byte, Short, Integer, Long, Double and Character, their zero value.  For an enum, its first constant.  Otherwise null.</returns>
	@SuppressWarnings("unchecked")
	public static <T> T defaultValue(Class<T> type)
	{
        Object o = null;
        
        if (type == Boolean.class) { o = false; }
        else if (type == Byte.class) { o = (byte)0; }
        else if (type == Short.class) { o = (short)0; }
        else if (type == Integer.class) { o = 0; }
        else if (type == Long.class) { o = 0L; }
        else if (type == Double.class) { o = 0.0; }
        else if (type == Character.class) { o = '\0'; }
        else if (type.isEnum())
        {
            // An enum with no constants falls through and returns null.
            T[] enums = type.getEnumConstants();
            if (enums != null && enums.length > 0)
            {
                return enums[0];
            }
        }
        
        return (T)o;
	}
	
	/// <summary>
	/// Checks if an object is a number
	/// </summary>
	/// <param name="n">The object to check</param>
	/// <returns>true if the object is a number, false otherwise</returns>
	public static boolean isNumber(Object n)
	{
		// Only boxed primitives count. Null, BigDecimal and other Number subclasses give false.
		return 	n instanceof Byte ||
				n instanceof Short ||
				n instanceof Integer ||
				n instanceof Long ||
 				n instanceof Float ||
				n instanceof Double;
	}
	
	private static List<Class<?>> _NumberTypes = new ArrayList<Class<?>>();
	
	static
	{
		// Both wrapper and primitive classes are listed, so Integer.class and int.class both
		// match.
		_NumberTypes.add(Byte.class); _NumberTypes.add(Byte.TYPE);
		_NumberTypes.add(Short.class); _NumberTypes.add(Short.TYPE);
		_NumberTypes.add(Integer.class); _NumberTypes.add(Integer.TYPE);
		_NumberTypes.add(Long.class); _NumberTypes.add(Long.TYPE);
		_NumberTypes.add(Float.class); _NumberTypes.add(Float.TYPE);
		_NumberTypes.add(Double.class); _NumberTypes.add(Double.TYPE);
	}

    public static boolean isNumberType(Class<?> type)
    {
        return _NumberTypes.contains(type);
    }
	
	/// <summary>
	/// Unboxes a number object
	/// </summary>
	/// <param name="n">The number to convert</param>
	/// <returns>The value as a double or NAN, if the object is not a number</returns>
	public static double unboxNumber(Object n)
	{
		if (isNumber(n))
		{
			if (n instanceof Byte) return (Byte)n;
			if (n instanceof Short) return (Short)n;
			if (n instanceof Integer) return (Integer)n;
			if (n instanceof Long) return (Long)n;
			if (n instanceof Float) return (Float)n;
			if (n instanceof Double) return (Double)n;
		}
		
		// Reached for null and for any non-number, so callers must test with Double.isNaN.
		return Double.NaN;
	}
	
	/// <summary>
	/// Converts a String to UTF-8 bytes.
	/// </summary>
	/// <param name="s">String to convert</param>
	/// <returns>A byte[] of s's UTF-8 encoding.</returns>
	public static byte[] getBytes(String s)
	{
		byte[] buffer;
		
		try
		{
			buffer = s.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// An empty array is returned instead of an exception, so an empty result may mean
			// failure.
			buffer = new byte[0];
		}
		
		return buffer;
	}
	
	/// <summary>
	/// Converts a UTF-8 encoded byte[] to a String
	/// </summary>
	/// <param name="bytes">The byte[] to convert</param>
	/// <returns>The UTF-8 decoded string, or null, if decoding fails</returns>
	public static String getString(byte[] bytes)
	{
		String buffer = null;
		
		try
		{
			buffer = new String(bytes, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{

		}
		
		return buffer;
	}
	
	public static String toISO88591String(String s)
	{
		String buffer = null;
		
		try
		{
			// Each UTF-8 byte becomes one Latin-1 char. For example "é" (two bytes) becomes a
			// two-char string. fromISO88591String reverses this.
			buffer = new String(s.getBytes("UTF-8"), "ISO-8859-1");
		}
		catch (UnsupportedEncodingException e)
		{

		}
		
		return buffer;
	}
	
	public static String fromISO88591String(String s)
	{
		String buffer = null;
		
		try
		{
			buffer = new String(s.getBytes("ISO-8859-1"), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{

		}
		
		return buffer;
	}
	
	/// <summary>
	/// Adds all items in one iterable into a collection.
	/// </summary>
	/// <typeparam name="T">The item type.</typeparam>
	/// <param name="items">An iteratable object containing the items to add.</param>
	/// <param name="to">The collection to place the items into.</param>
	public static <T> void addAll(Collection<T> to, Iterable<? extends T> items)
	{
		for (T item : items)
			to.add(item);
	}
	
	/// <summary>
	/// Convert two-dimensional coordinates to an array index.
	/// </summary>
	/// <param name="twoDimensionalWidth">The size of the first dimension.</param>
	/// <param name="x">The x-coordinate.</param>
	/// <param name="y">The y-coordinate.</param>
	/// <returns>The appropriate array index for an array of items arranged by row or column.</returns>
	/// <remarks>
	///     For example, given a coordinate (x, y) on array
	///     [a][b][c][d][e][f]
	///     [g][h][i][j][k][l]
	///     [m][n][o][p][q][r]...
	///     
	///     The calculation yields the following result:
	///     [0][1][2][3][4][5]
	///     [6][7][8][9][10][11]
	///     [12][13][14][15][16][17]...
	///     
	///     The width of the first dimension (row length) is 6, so the formula is y * 6 + x.
	/// </remarks>
	public static int twoDToOneDCoords(int twoDimensionalWidth, int x, int y)
	{
		return y * twoDimensionalWidth + x;
	}
	
	/// <summary>
	/// Convert one-dimensional index to two-dimensional coordinates.
	/// </summary>
	/// <param name="twoDimensionalWidth">The size of the first dimension.</param>
	/// <param name="i">The index value.</param>
	/// <param name="xy">An array into which the resulting coordinates will be placed (x = xy[0], y = xy[1])</param>
	/// <remarks>
	///     For example, given an array index (i):
	///     [0][1][2][3][4][5]
	///     [6][7][8][9][10][11]
	///     [12][13][14][15][16][17]...
	///     
	///     The calculation yields the following coordinates on array
	///     [a][b][c][d][e][f]
	///     [g][h][i][j][k][l]
	///     [m][n][o][p][q][r]...
	///     
	///     The width of the first dimension is 6, so the formula for x is x = i % 6 and the formula for y is y = i / 6.
	/// </remarks>
	public static void oneDToTwoDCoords(int twoDimensionalWidth, int i, int[] xy)
	{
		// xy must have at least two elements.
		xy[0] = i % twoDimensionalWidth;
		xy[1] = i / twoDimensionalWidth;
	}
	
	/// <summary>
	/// Sleep the current thread.
	/// </summary>
	/// <param name="ms">The time, in milliseconds, that the current thread will sleep.</param>
	/// <remarks>The calling thread will sleep *AT LEAST* ms milliseconds.  There is no guarantee that the current thread will wake up
	/// immediately after ms milliseconds have passed.</remarks>
	public static void threadSleep(int ms)
	{
		try
		{
			// An interrupt ends the sleep early. The interrupted flag is set again, so the caller
			// can still see it.
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
	
	/// <summary>
	/// Write the contents of a string to a file.
	/// </summary>
	/// <param name="data">The contents of the file</param>
	/// <param name="fileName">The file path</param>
	/// <returns>true if successful, false if not</returns>
	public static boolean writeStringToFile(String data, String fileName)
    {
		boolean success = false;

		// Any exception, including a null argument, yields false. The file may already be created
		// or truncated.
		try
		{
	        FileOutputStream fos = new FileOutputStream(fileName);
	        byte[] bytes = Utils.getBytes(data);
	        fos.write(bytes, 0, bytes.length);
	        fos.flush();
	        fos.close();
	        
	        success = true;
		}
		catch (Exception e)
		{
			
		}
		
		return success;
    }
	
	/// <summary>
	/// Read the contents of a file as a string
	/// </summary>
	/// <param name="fileName">The path of the file</param>
	/// <returns>The contents of the file or null, if the file cannot be accessed</returns>
	public static String readStringFromFile(String fileName)
	{
		String s = null;
		
		try
		{
			FileInputStream fis = new FileInputStream(fileName);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[256];
			int count;
			
			// A read of 0 or -1 ends the loop. The bytes are decoded once at the end, so a
			// character split between two reads stays whole.
			while ((count = fis.read(buffer)) > 0)
				bytes.write(buffer, 0, count);
			
			fis.close();
			s = getString(bytes.toByteArray());
		}
		catch (Exception e)
		{
		}
		
		return s;
	}
	
	public static byte[] readAllBytes(File file)
	{
		return readAllBytes(file.getAbsolutePath());
	}
	
	public static byte[] readAllBytes(String filePath)
	{
		try
		{
			FileInputStream fis = new FileInputStream(filePath);
			// available() is only the starting capacity; the stream grows as needed.
			ByteArrayOutputStream baos = new ByteArrayOutputStream(fis.available());
			byte[] buffer = new byte[1024];
			int count;
			
			while ((count = fis.read(buffer)) > 0)
				baos.write(buffer, 0, count);
			
			fis.close();
			return baos.toByteArray();
		}
		catch (Exception e)
		{
			// Unlike readStringFromFile, failures here throw RuntimeException instead of returning
			// null.
			throw new RuntimeException(e);
		}
	}
	
	/// <summary>
	/// Copy one stream to another and automatically close them.
	/// </summary>
	/// <param name="src">The stream to read from.</param>
	/// <param name="dest">The stream to write to.</param>
	/// <remarks>1024 byte buffers are read from src and written to dest until src.read() returns &lt;= 0.  At that point both src and dest are closed.</remarks>
	public static void copy(InputStream src, OutputStream dest)
	{
		copy(src, dest, 1024, true);
	}
	
	public static void copy(InputStream src, OutputStream dest, int blocksize, boolean closeStreams)
	{
		try
		{
			byte[] buffer = new byte[blocksize];
			int count;

			while ((count = src.read(buffer)) > 0)
				dest.write(buffer, 0, count);
			
			// Streams are closed only after a full copy. When an exception is thrown they stay
			// open.
			if (closeStreams)
			{
				src.close();
				dest.close();
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public static void compressStream(InputStream src, OutputStream dest)
	{
		compressStream(src, dest, 1024, true);
	}
	
	public static void compressStream(InputStream src, OutputStream dest, int blocksize, boolean closeStreams)
	{
		try
		{
			byte[] buffer = new byte[blocksize];
			int count;
			GZIPOutputStream gzos = new GZIPOutputStream(dest, blocksize);

			while ((count = src.read(buffer)) > 0)
				gzos.write(buffer, 0, count);
			
			// finish() writes the gzip trailer, so dest holds complete gzip data even when streams
			// stay open.
			gzos.finish();
			
			if (closeStreams)
			{
				src.close();
				// Closing the gzip stream also closes dest.
				gzos.close();
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public static void decompressStream(InputStream src, OutputStream dest)
	{
		decompressStream(src, dest, 1024, true);
	}
	
	public static void decompressStream(InputStream src, OutputStream dest, int blocksize, boolean closeStreams)
	{
		try
		{
			byte[] buffer = new byte[blocksize];
			int count;
			// The constructor reads the gzip header at once and throws if src is not gzip data.
			GZIPInputStream gzis = new GZIPInputStream(src, blocksize);

			while ((count = gzis.read(buffer)) > 0)
				dest.write(buffer, 0, count);
			
			if (closeStreams)
			{
				// Closing the gzip stream also closes src.
				gzis.close();
				dest.close();
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static boolean IsNullOrEmpty(String string) {
		return (string == null ? true : "".equals(string));
	}

	public static String _invalidChar = "\\/:*?|<>";

	public static String EscapeFileName(String fileName)
	{
		StringBuilder ret = new StringBuilder();

		for (int x = 0; x < fileName.length(); x++)
		{
			// Each reserved char becomes its code in four hex digits. For example ':' (0x3A)
			// becomes "[003A]".
			if (_invalidChar.indexOf(fileName.charAt(x)) > -1)
			{
				ret.append(String.format("[%04X]", (int)fileName.charAt(x)));
			}
			else
			{
				ret.append(fileName.charAt(x));
			}
		}

		return ret.toString();
	}

	public static String Escape(String subString)
	{
		if (subString != null)
		{
			// The ampersand must be replaced first. Otherwise the ampersands added by the later
			// entities would be escaped again.
			subString = subString.replace("&", "&amp;");
			subString = subString.replace("<", "&lt;");
			subString = subString.replace(">", "&gt;");
			subString = subString.replace("\"", "&quot;");
			subString = subString.replace("'", "&apos;");

			return subString;
		}

		// Null gives an empty string, never null.
		return "";
	}

	public static String getNextAvailableFileName(String baseFileName, String directory, String ext)
	{
		int delta = 1;

		String newFileName = baseFileName;

		while (true)
		{
			// The first candidate has no suffix, so " (1)" never appears. For base "report" and
			// ext ".pdf", the result is "report.pdf", then "report (2).pdf", "report (3).pdf".
			String suffix = delta == 1 ? "" : " (" + delta + ")";
			String fName = baseFileName + suffix;

			File fObj = new File(directory, fName + ext);

			// The file is only checked, not created. Another writer can take the name before the
			// caller uses it.
			if (fObj.exists())
			{
				delta++;
			}
			else
			{
				newFileName = fName + ext;
				break;
			}
		}

		return newFileName;
	}

	public static byte[] getBitmapBytes(Bitmap image)
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
		// PNG is lossless, so the quality value 100 has no effect.
		image.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	public static String[] ReadAllLines(String filePath)
	{
		File file = new File(filePath);
		String[] linesRet = null;

		try
		{
			List<String> lines = new ArrayList<String>();

			FileReader fr = new FileReader(file);
			BufferedReader reader = new BufferedReader(fr);
			String line = null;
			while ((line = reader.readLine()) != null)
				lines.add(line);

			reader.close();
			fr.close();

			linesRet = lines.toArray(new String[lines.size()]);
		}
		catch (Exception ex)
		{
			// Failure returns an empty array, never null, so a missing file looks the same as an
			// empty one.
			linesRet = new String[]{};
		}

		return linesRet;
	}

	/**
	 * Returns true if all lines were written, false if not, like writeStringToFile.
	 */
	public static boolean WriteAllLines(String filePath, String[] items)
	{
		File file = new File(filePath);

		try
		{
			FileWriter fw = new FileWriter(file);
			BufferedWriter writer = new BufferedWriter(fw);

			for (String item : items)
			{
				writer.write(item);
				writer.newLine();
			}

			writer.flush();
			writer.close();
			fw.close();
			return true;
		}
		catch (Exception ex)
		{
			// On any failure the file is deleted, so a partly written file is not left behind.
			file.delete();
			return false;
		}
	}
}
