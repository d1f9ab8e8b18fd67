package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

/**
 * Stand-in for the SafeParcel writer. Every field starts with a header int: the field id in the
 * low 16 bits and the payload size above; a size of 0xFFFF means the size follows in the next
 * int. An object is a field of id 0x4F45 whose payload holds the other fields.
 */
public final class SafeParcelWriter {
	static final int OBJECT_ID = 0x4F45;

	private SafeParcelWriter() {
	}

	/** Starts an object; the returned position closes it in finishObjectHeader. */
	public static int beginObjectHeader(Parcel parcel) {
		return begin(parcel, OBJECT_ID);
	}

	public static void finishObjectHeader(Parcel parcel, int position) {
		int end = parcel.dataPosition();
		parcel.setDataPosition(position - 4);
		parcel.writeInt(end - position);
		parcel.setDataPosition(end);
	}

	/** A null string is written as an empty field when writeNull is set, else left out. */
	public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
		if (value == null) {
			if (writeNull)
				parcel.writeInt(id);
			return;
		}
		int position = begin(parcel, id);
		parcel.writeString(value);
		finishObjectHeader(parcel, position);
	}

	public static void writeInt(Parcel parcel, int id, int value) {
		parcel.writeInt(4 << 16 | id);
		parcel.writeInt(value);
	}

	private static int begin(Parcel parcel, int id) {
		parcel.writeInt(0xFFFF0000 | id);
		parcel.writeInt(0);
		return parcel.dataPosition();
	}
}
