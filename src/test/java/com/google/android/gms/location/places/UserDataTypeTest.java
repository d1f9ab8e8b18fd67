package com.google.android.gms.location.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.a_2;
import com.google.android.gms.common.internal.safeparcel.b_2;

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
		assertEquals(3, read.f);
		assertEquals("home", read.g);
		assertEquals(7, read.h);
	}

	@Test
	public void unknownFieldsAreSkippedAndMissingOnesKeepDefaults() {
		Parcel parcel = Parcel.obtain();
		int object = b_2.a(parcel);
		b_2.a(parcel, 5, 42);
		b_2.a(parcel, 9, "unknown", false);
		b_2.a(parcel, 2, 11);
		b_2.a(parcel, object);
		UserDataType read = readBack(parcel);
		assertEquals(0, read.f);
		assertNull(read.g);
		assertEquals(11, read.h);
	}

	@Test(expected = a_2.a_3.class)
	public void fieldRunningPastTheObjectIsRejected() {
		Parcel parcel = Parcel.obtain();
		int object = b_2.a(parcel);
		b_2.a(parcel, 2, 11);
		b_2.a(parcel, 9, "past the end", false);
		// The object claims only the int field's header and value, so the string overruns it.
		int end = parcel.dataPosition();
		parcel.setDataPosition(object - 4);
		parcel.writeInt(12);
		parcel.setDataPosition(end);
		readBack(parcel);
	}
}
