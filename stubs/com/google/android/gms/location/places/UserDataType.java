package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Places user data type: a version code, a name and a number, parcelled by p in
 * the SafeParcel format.
 */
public final class UserDataType implements Parcelable {
	public static final p CREATOR = new p();

	final int f;
	final String g;
	final int h;

	UserDataType(int versionCode, String name, int value) {
		f = versionCode;
		g = name;
		h = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		p.a(this, parcel);
	}
}
