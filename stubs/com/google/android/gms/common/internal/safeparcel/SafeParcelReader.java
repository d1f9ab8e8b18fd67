package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

/**
 * Stand-in for the SafeParcel reader, for the format that SafeParcelWriter writes.
 */
public final class SafeParcelReader {

	private SafeParcelReader() {
	}

	/** Thrown when a parcel does not hold what its headers say. */
	public static class ParseException extends RuntimeException {
		public ParseException(String message, Parcel parcel) {
			super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
		}
	}

	private static int size(Parcel parcel, int header) {
		return (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : header >>> 16;
	}

	/** Reads an object header and returns the position where the object ends. */
	public static int validateObjectHeader(Parcel parcel) {
		int header = parcel.readInt();
		int size = size(parcel, header);
		int start = parcel.dataPosition();
		if ((header & 0xFFFF) != SafeParcelWriter.OBJECT_ID)
			throw new ParseException("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
		int end = start + size;
		if (size < 0 || end > parcel.dataSize())
			throw new ParseException("Size read is invalid start=" + start + " end=" + end, parcel);
		return end;
	}

	public static String createString(Parcel parcel, int header) {
		int size = size(parcel, header);
		if (size == 0)
			return null;
		int start = parcel.dataPosition();
		String value = parcel.readString();
		parcel.setDataPosition(start + size);
		return value;
	}

	public static int readInt(Parcel parcel, int header) {
		int size = size(parcel, header);
		if (size != 4)
			throw new ParseException("Expected size 4 got " + size, parcel);
		return parcel.readInt();
	}

	/** Skips a field. */
	public static void skipUnknownField(Parcel parcel, int header) {
		int size = size(parcel, header);
		parcel.setDataPosition(parcel.dataPosition() + size);
	}
}
