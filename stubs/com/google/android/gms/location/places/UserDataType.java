package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Places user data type: a version code, a name and a number, parcelled by UserDataTypeCreator in
 * the SafeParcel format.
 */
public final class UserDataType implements Parcelable {
	public static final UserDataTypeCreator CREATOR = new UserDataTypeCreator();

	final int versionCode;
	final String name;
	final int value;

	UserDataType(int versionCode, String name, int value) {
		this.versionCode = versionCode;
		this.name = name;
		this.value = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		UserDataTypeCreator.writeToParcel(this, parcel);
	}
}
