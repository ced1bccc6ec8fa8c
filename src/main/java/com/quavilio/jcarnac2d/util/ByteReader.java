package com.quavilio.jcarnac2d.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * ByteReader is a utility for reading bytes from a file and parsing primary types from byte arrays.
 *
 */
public class ByteReader {
	// *******************************************************
	// Member Variables
	// *******************************************************

	private byte[] data;
	private long length = 0;
	private int position = 0;
	private static StringBuffer buffer = new StringBuffer();

	private static final char infinityChars[] = new char[]{};
	private static final char nanChars[] = new char[]{};

	/** Messages table */
	private static final String messages[] = {
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

	// *******************************************************
	// Constructor(s)
	// *******************************************************

	/**
	 * Constructs a ByteReader from a named file.
	 *
	 * @param file
	 *            The name of the file.
	 */
	public ByteReader(String file) throws IOException {
		File f = new File(file);
		FileInputStream fis = new FileInputStream(f);
		try {
			length = f.length();
			data = new byte[(int) length];
			if (fis.read(data) != length) {
				throw new IOException(messages[3] + f.getCanonicalPath());
			}
		} finally {
			fis.close();
		}
	}

	/**
	 * Construct a ByteReader from the given file.
	 *
	 * @param f
	 *            The file to read from.
	 */
	public ByteReader(File f) throws IOException {
		FileInputStream fis = new FileInputStream(f);
		try {
			length = f.length();
			data = new byte[(int) length];
			if (fis.read(data) != length) {
				throw new IOException(messages[3] + f.getCanonicalPath());
			}
		} finally {
			fis.close();
		}
	}

	/**
	 * Construct a ByteReader from the given URL.
	 *
	 * @param url
	 *            The url to read from.
	 */
	public ByteReader(URL url) throws IOException {
		byte[] line = new byte[1024];
		URLConnection c = url.openConnection();
		length = c.getContentLength();
		data = new byte[(int) length];
		BufferedInputStream bis = new BufferedInputStream(c.getInputStream());
		try {
			for (int bread = bis.read(line); bread != -1; bread = bis.read(line)) {
				appendBytes(line, bread);
			}
		} finally {
			position = 0;
			bis.close();
		}
	}

	// *******************************************************
	// Methods
	// *******************************************************

	/*
	 * Append bytes to the internal data buffer.
	 */
	private void appendBytes(byte[] line, int count) {
		for (int i = 0; i < count; i++) {
			data[position] = line[i];
			position++;
		}
	}

	/**
	 * Reads a line into a byte array. The total number of bytes read may be less than the array length.
	 *
	 * @param line
	 *            The array to read into.
	 * @return The number of bytes read.
	 */
	public int readLine(byte[] line) {
		int i = 0;
		while (position != length) {
			// Read a single byte.
			byte c = data[position++];

			// Check for a return.
			if (c == '\n' || c == '\r') {
				if (c == '\r' && position < length && data[position] == '\n') {
					position++;
				}
				return i;
			}

			// Check not overflowing array
			if (i == line.length) {
				position--;
				break;
			}

			// Save in the buffer
			line[i++] = c;
		}
		return i;
	}

	/**
	 * Return true if this reader has passed the end of the file.
	 *
	 * @return A boolean.
	 */
	public boolean eof() {
		return position >= length;
	}

	/**
	 * Reset the reader back to the start of the file.
	 */
	public void reset() {
		position = 0;
	}

	/**
	 * Closes this reader and releases the underlying byte array.
	 */
	public void close() {
		data = null;
		length = 0;
	}

	/**
	 * Similar to String.indexOf but searches for a byte value in a certain range of a byte array instead of the whole
	 * of a string.
	 *
	 * @param array
	 *            The byte array to search.
	 * @param start
	 *            The start from which to search (inclusive).
	 * @param end
	 *            The end position (inclusive).
	 * @param token
	 *            The value to seek.
	 * @return The first index of the token or the end position inclusive.
	 */
	public static int indexOf(byte[] array, int start, int end, byte token) {
		if (start < 0) {
			throw new IllegalArgumentException(messages[0]);
		}
		if (start > end) {
			throw new IllegalArgumentException(messages[1]);
		}
		for (int p = start; p <= end; p++) {
			if (array[p] == token) {
				return p;
			}
		}
		return end;
	}

	/**
	 * Find the end of a number: the first index that is not a digit, '-' or '.'.
	 *
	 * @param array
	 *            The byte array to search.
	 * @param start
	 *            The start from which to search (inclusive).
	 * @param end
	 *            The end position (inclusive).
	 * @return The first index of a non number character or the end position inclusive.
	 */
	public static int indexOf(byte[] array, int start, int end) {
		if (start < 0) {
			throw new IllegalArgumentException(messages[0]);
		}
		if (start > end) {
			throw new IllegalArgumentException(messages[1]);
		}
		for (int p = start; p <= end; p++) {
			if (array[p] != '-' && array[p] != '.') {
				if (array[p] < '0' || array[p] > '9') {
					return p;
				}
			}
		}
		return end;
	}

	/**
	 * Skip token values within a byte array.
	 *
	 * @param array
	 *            The byte array to skip in.
	 * @param start
	 *            The start from which to search (inclusive).
	 * @param end
	 *            The end position (inclusive).
	 * @param token
	 *            The value to skip.
	 * @return The first non matching index or the end if not found.
	 */
	public static int skip(byte[] array, int start, int end, byte token) {
		if (start < 0) {
			throw new IllegalArgumentException(messages[0]);
		}
		if (start > end) {
			throw new IllegalArgumentException(messages[1]);
		}
		for (int p = start; p <= end; p++) {
			if (array[p] != token) {
				return p;
			}
		}
		return end;
	}

	/**
	 * Skip to the next number character (a digit, '-' or '.') within a byte array.
	 *
	 * @param array
	 *            The byte array to skip in.
	 * @param start
	 *            The start from which to search (inclusive).
	 * @param end
	 *            The end position (inclusive).
	 * @return The first index of a number character or the end if not found.
	 */
	public static int skip(byte[] array, int start, int end) {
		if (start < 0) {
			throw new IllegalArgumentException(messages[0]);
		}
		if (start > end) {
			throw new IllegalArgumentException(messages[1]);
		}
		for (int p = start; p <= end; p++) {
			if ((array[p] >= '0' && array[p] <= '9') || array[p] == '-' || array[p] == '.') {
				return p;
			}
		}
		return end;
	}

	/**
	 * Get an ASCII double value from a byte array.
	 *
	 * @param b
	 *            The byte array.
	 * @param start
	 *            The start from which to read (inclusive).
	 * @param end
	 *            The end position (inclusive).
	 * @return The double value.
	 * @throws NumberFormatException
	 *             If the byte array cannot be parsed.
	 */
	public static double atod(byte[] b, int start, int end) {
		if (start < 0) {
			throw new IllegalArgumentException(messages[0]);
		}
		if (start > end) {
			throw new IllegalArgumentException(messages[1]);
		}
		int sign = 1;
		int c;
		int index = start;

		// Skip leading whitespace characters
		while (index <= end) {
			if (!Character.isWhitespace(b[index])) {
				break;
			}
			index++;
		}

		if (index <= end) {
			if (b[index] == '-') {
				sign = -1;
				index++;
			} else if (b[index] == '+') {
				index++;
			}
		}

		if (b[index] == 'N' || b[index] == 'I') {
			boolean isNaN = false;
			char infinitySpelling[];
			if (b[index] == 'N') {
				infinitySpelling = nanChars;
				isNaN = true;
			} else {
				infinitySpelling = infinityChars;
			}
			int i = 0;
			while (index <= end && i < infinitySpelling.length) {
				if (b[index] != infinitySpelling[i]) {
					throw new NumberFormatException(messages[2]);
				}
				index++;
				i++;
			}
			if (i == infinitySpelling.length) {
				if (isNaN) {
					return Double.NaN;
				} else {
					return sign < 0 ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
				}
			} else {
				throw new NumberFormatException(messages[2]);
			}
		}

		int nDigits = 0;
		boolean fraction = false;
		double scale = 1.0;
		double dValue = 0;

		while (index <= end) {
			c = b[index];
			if ('0' <= c && c <= '9') {
				if (!fraction) {
					dValue = dValue * 10 + c - '0';
				} else {
					scale *= 10;
					dValue = (dValue * scale + (c - '0')) / scale;
				}
				nDigits++;
			} else if (c == '.') {
				// A second decimal point ends the number.
				if (fraction) {
					break;
				}
				fraction = true;
			} else if (c == 'e' || c == 'E') {
				long exv = parseLongRadix(b, index + 1, end - index, 10);
				dValue *= Math.pow(10, exv);
				break;
			} else {
				break;
			}
			index++;
		}
		if (nDigits == 0) {
			throw new NumberFormatException(messages[2]);
		}
		dValue *= sign;
		return dValue;
	}

	/**
	 * The common parsing method for integer numbers. This method parses the input from the indicated position, up to a
	 * maximum of len characters.
	 * <P>
	 * The resulting number is returned as a long with the indicated sign, computed for the given radix.
	 *
	 * @param s
	 *            The number in an array.
	 * @param start
	 *            The offset of the number.
	 * @param len
	 *            The maximum number of characters to parse.
	 * @param radix
	 *            The base from which to compute the value.
	 */
	private static long parseLongRadix(byte[] s, int start, int len, int radix) {
		if (start < 0) {
			throw new NumberFormatException(messages[5]);
		}
		if (len <= 0) {
			throw new NumberFormatException(messages[4]);
		}

		int index = start;
		int sign = 1;

		while (index < start + len) {
			if (!Character.isWhitespace(s[index])) {
				break;
			}
			index++;
		}

		long value = 0;
		if (index < start + len) {
			if (s[index] == '-') {
				sign = -1;
				index++;
			} else if (s[index] == '+') {
				index++;
			}
		}

		int digits = 0;
		while (index < start + len) {
			int c = s[index];
			if (48 <= c && c < 48 + radix) {
				value *= radix;
				value += c - '0';
				digits++;
			} else if (65 <= c && c < 65 + radix - 10) {
				value *= radix;
				value += c - 'A' + 10;
				digits++;
			} else if (97 <= c && c < 97 + radix - 10) {
				value *= radix;
				value += c - 'a' + 10;
				digits++;
			} else {
				break;
			}
			index++;
		}
		if (digits == 0) {
			throw new NumberFormatException(messages[2]);
		}
		return value * sign;
	}

	/**
	 * Return the integer from a hex encoded byte sequence.
	 *
	 * @param array
	 *            The byte array to parse.
	 * @param start
	 *            The start from which to read (inclusive).
	 * @param end
	 *            The end position (inclusive).
	 * @return The parsed integer value.
	 * @throws NumberFormatException
	 *             If the byte sequence has an illegal format.
	 */
	public static int hatoi(byte[] array, int start, int end) {
		if (start < 0) {
			throw new IllegalArgumentException(messages[0]);
		}
		if (start > end) {
			throw new IllegalArgumentException(messages[1]);
		}
		// Parse as long and check the int range afterwards.
		long value;
		int index = start;
		while (index < end) {
			if (!Character.isWhitespace(array[index])) {
				break;
			}
			index++;
		}
		if (index < end && array[index] == '0') {
			if (index + 1 < end && (array[index + 1] == 'x' || array[index + 1] == 'X')) {
				value = parseLongRadix(array, index + 2, end - index - 1, 16);
			} else {
				throw new IllegalArgumentException(messages[2]);
			}
		} else {
			value = parseLongRadix(array, start, end - start + 1, 16);
		}
		if (value <= Integer.MAX_VALUE && value >= Integer.MIN_VALUE) {
			return (int) value;
		}
		throw new NumberFormatException(messages[2]);
	}

	/**
	 * Return the integer from a byte sequence.
	 *
	 * @param array
	 *            The byte array to parse.
	 * @param start
	 *            The start from which to read (inclusive).
	 * @param end
	 *            The end position (inclusive).
	 * @return The parsed integer value.
	 * @throws NumberFormatException
	 *             If the byte sequence has an illegal format.
	 */
	public static int atoi(byte[] array, int start, int end) {
		if (start < 0) {
			throw new IllegalArgumentException(messages[0]);
		}
		if (start > end) {
			throw new IllegalArgumentException(messages[1]);
		}
		long value = parseLongRadix(array, start, end - start + 1, 10);
		if (value <= Integer.MAX_VALUE && value >= Integer.MIN_VALUE) {
			return (int) value;
		}
		throw new NumberFormatException(messages[2]);
	}

	/**
	 * Return a String created from the given byte sequence.
	 *
	 * @param b
	 *            The byte sequence from which to create the String instance. Leading spaces will be removed from the
	 *            string.
	 * @param start
	 *            The start from which to read (inclusive).
	 * @param end
	 *            The end position (inclusive).
	 */
	public final static String atos(byte[] b, int start, int end) {
		if (start < 0) {
			throw new IllegalArgumentException(messages[0]);
		}
		if (start > end) {
			throw new IllegalArgumentException(messages[1]);
		}
		int index = start;
		while (index <= end) {
			if (b[index] != ' ') {
				break;
			}
			index++;
		}
		if (index > end) {
			return "";
		}
		int pos = index;
		StringBuffer sb = buffer;
		synchronized (sb) {
			sb.setLength(end - pos + 1);
			while (index <= end) {
				sb.setCharAt(index - pos, (char) b[index]);
				index++;
			}
			return sb.toString();
		}
	}

	// *******************************************************
	// Utility Methods
	// *******************************************************

	/*
	 * Decode characters for strings.
	 */
	private static char[] decodeChars(String message) {
		char[] chars = message.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 23;
		}
		return chars;
	}

	/*
	 * Decode.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0, l = chars.length; i < l; i++) {
			int crypt_offset = 0;
			switch (i % 5) {
				case 0 :
					crypt_offset = '.';
					break;
				case 1 :
					crypt_offset = 'F';
					break;
				case 2 :
					crypt_offset = 25;
					break;
				case 3 :
					crypt_offset = 27;
					break;
				default :
					crypt_offset = 23;
					break;
			}
			chars[i] ^= crypt_offset;
		}
		return (new String(chars)).intern();
	}

}
