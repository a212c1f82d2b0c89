package com.belvovio.redaction.internal.c.a.i.internal.buffers;

import com.belvovio.redaction.internal.imaging.internal.Exceptions;
import com.belvovio.redaction.internal.c.a.i.internal.collections.ArrayFactory2;
import com.belvovio.redaction.internal.c.a.i.internal.conversion.TypeHelper;
import com.belvovio.redaction.internal.c.a.i.internal.core.ByteConverter;
import com.belvovio.redaction.internal.c.a.i.internal.core.Constants;
import com.belvovio.redaction.internal.c.a.i.internal.core.DecimalNumber;
import com.belvovio.redaction.internal.c.a.i.internal.core.MathUtils;
import com.belvovio.redaction.internal.c.a.i.internal.core.SharedObject;
import com.belvovio.redaction.internal.c.a.i.internal.digest.RandomGenerator;
import com.belvovio.redaction.internal.c.a.i.internal.files.PathHelper;
import com.belvovio.redaction.internal.c.a.i.system.io.FileStream;

public final class ArrayHelper
{
	private static final SharedObject sharedInstance = new SharedObject();

	public static SharedObject getSharedInstance()
	{
		return sharedInstance;
	}

	public static String trimAtNul(String text)
	{
		int nulIndex = Constants.indexOf(text, '\u0000');
		return nulIndex >= 0 ? Constants.substring(text, 0, nulIndex) : text;
	}

	public static boolean sameBytes(byte[] first, byte[] second)
	{
		if (first.length != second.length)
		{
			return false;
		}
		else
		{
			int length = first.length;

			for (int index = 0; index < length; ++index)
			{
				byte value = first[index];
				if (value != second[index])
				{
					return false;
				}
			}

			return true;
		}
	}

	public static boolean regionEquals(byte[] first, byte[] second, int firstOffset, int secondOffset, int length)
	{
		if (firstOffset + length <= first.length && secondOffset + length <= second.length)
		{
			for (int index = 0; index < length; ++index)
			{
				if (first[firstOffset + index] != second[secondOffset + index])
				{
					return false;
				}
			}

			return true;
		}
		else
		{
			return false;
		}
	}

	public static <T> T[] resizeArray(T[] array, int newLength)
	{
		int length = array.length;
		T[] resized = (T[])ArrayFactory2.forRank(1).createObjectArray(array.getClass().getComponentType(), newLength);
		int copyLength = MathUtils.min(length, newLength);
		if (copyLength > 0)
		{
			System.arraycopy(array, 0, resized, 0, copyLength);
		}

		return resized;
	}

	public static byte[] resizeBytes(byte[] array, int newLength)
	{
		int length = array.length;
		byte[] resized = (byte[])ArrayFactory2.forRank(1).createArray(Byte.TYPE, newLength);
		int copyLength = MathUtils.min(length, newLength);
		if (copyLength > 0)
		{
			System.arraycopy(array, 0, resized, 0, copyLength);
		}

		return resized;
	}

	public static int[] resizeInts(int[] array, int newLength)
	{
		int length = array.length;
		int[] resized = (int[])ArrayFactory2.forRank(1).createArray(Integer.TYPE, newLength);
		int copyLength = MathUtils.min(length, newLength);
		if (copyLength > 0)
		{
			System.arraycopy(array, 0, resized, 0, copyLength);
		}

		return resized;
	}

	public static int nextInRange(int min, int max, RandomGenerator random)
	{
		if (max < min)
		{
			throw new Exceptions.ArgumentException("max is less than min");
		}
		else if (min < 0)
		{
			throw new Exceptions.ArgumentException("min and max must be positive integers");
		}
		else if (min == max)
		{
			return min;
		}
		else
		{
			// Scales an unsigned 64-bit random value into the requested range.
			byte[] buffer = new byte[8];
			random.nextBytes(buffer);
			long bits = ByteConverter.toUInt64(buffer, 0);
			double value = (double)(new DecimalNumber(bits)).doubleValue();
			return TypeHelper.toInt(value / ((double)TypeHelper.toDouble(-1L, 12) + 1.0D) * (double)(max - min)) + min;
		}
	}

	// Creates an empty file with a random name in the temporary folder and returns its path.
	public static String createTempPath()
	{
		String path = PathHelper.combine(PathHelper.getTempPath(), Constants.concat(PathHelper.getRandomFileName(), ".tmp"));
		(new FileStream(path, 1, 3, 3, 4)).dispose();
		return path;
	}
}
