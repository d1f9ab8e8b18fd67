/*
 * Round-trips UserDataType through a Parcel: a plain write and read, a hand-built object with
 * unknown and absent field ids, and an object whose declared size is smaller than its fields.
 * Unknown ids are skipped and absent fields keep their defaults, while a field that runs past the
 * object raises ParseException. readBack rewinds to position 0 because writing leaves the position
 * at the end.
 */
package com.google.android.gms.location.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDataTypeTest {

	private static UserDataType readBack(Parcel parcel) {
		parcel.setDataPosition(0);
		return UserDataType.CREATOR.createFromParcel(parcel);
	}

	@Test
	public void writtenTypeReadsBackEqual() {
		Parcel parcel = Parcel.obtain();
		new UserDataType(3, "home", 7).writeToParcel(parcel, 0);
		UserDataType read = readBack(parcel);
		assertEquals(3, read.versionCode);
		assertEquals("home", read.name);
		assertEquals(7, read.value);
	}

	@Test
	public void unknownFieldsAreSkippedAndMissingOnesKeepDefaults() {
		Parcel parcel = Parcel.obtain();
		int object = SafeParcelWriter.beginObjectHeader(parcel);
		// Ids 5 and 9 are not read by UserDataType and are skipped; only id 2 sets a field, so
		// value is 11 and the rest stay at 0 and null.
		SafeParcelWriter.writeInt(parcel, 5, 42);
		SafeParcelWriter.writeString(parcel, 9, "unknown", false);
		SafeParcelWriter.writeInt(parcel, 2, 11);
		SafeParcelWriter.finishObjectHeader(parcel, object);
		UserDataType read = readBack(parcel);
		assertEquals(0, read.versionCode);
		assertNull(read.name);
		assertEquals(11, read.value);
	}

	@Test(expected = SafeParcelReader.ParseException.class)
	public void fieldRunningPastTheObjectIsRejected() {
		Parcel parcel = Parcel.obtain();
		int object = SafeParcelWriter.beginObjectHeader(parcel);
		SafeParcelWriter.writeInt(parcel, 2, 11);
		SafeParcelWriter.writeString(parcel, 9, "past the end", false);
		// The object claims only the int field's header and value, so the string overruns it.
		int end = parcel.dataPosition();
		// object - 4 is the size slot that finishObjectHeader filled; writing 12 there shrinks the
		// declared object.
		parcel.setDataPosition(object - 4);
		parcel.writeInt(12);
		// Returns to the end so the parcel's data size still covers the string.
		parcel.setDataPosition(end);
		readBack(parcel);
	}
}
