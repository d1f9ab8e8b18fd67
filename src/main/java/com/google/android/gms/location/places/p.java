package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.a_2;
import com.google.android.gms.common.internal.safeparcel.b_2;

/**
 * Parcelable creator for UserDataType in the SafeParcel format, where each field is written under
 * a numeric id and read back in any order.
 */
public final class p
  implements Parcelable.Creator<UserDataType>
{
  /**
   * Writes field 1 (string), field 1000 (version code) and field 2 (int); the header position from
   * the first call is needed to close the object and fix its length.
   */
  static void a(UserDataType paramUserDataType, Parcel paramParcel)
  {
    int i = b_2.a(paramParcel);
    b_2.a(paramParcel, 1, paramUserDataType.g, false);
    b_2.a(paramParcel, 1000, paramUserDataType.f);
    b_2.a(paramParcel, 2, paramUserDataType.h);
    b_2.a(paramParcel, i);
  }
  
  public final UserDataType createFromParcel(Parcel paramParcel)
  {
    int end = a_2.a(paramParcel);
    String stringValue = null;
    int intValue = 0;
    int versionCode = 0;
    // Reads tagged fields until the end offset taken from the object header; ids that never appear
    // keep their defaults of null, 0 and 0.
    while (paramParcel.dataPosition() < end) {
      int header = paramParcel.readInt();
      // The low 16 bits of the header hold the field id.
      switch (0xffff & header) {
        case 1:
          stringValue = a_2.p(paramParcel, header);
          continue;
        case 2:
          intValue = a_2.g(paramParcel, header);
          continue;
        case 1000:
          versionCode = a_2.g(paramParcel, header);
          continue;
        default:
          // unknown fields are skipped
          a_2.b(paramParcel, header);
          continue;
      }
    }
    // Stopping past the end means a field length ran over the object size, so the parcel is
    // rejected instead of built from misaligned data.
    if (paramParcel.dataPosition() != end) {
      throw new a_2.a_3("Overread allowed size end=" + end, paramParcel);
    }
    return new UserDataType(versionCode, stringValue, intValue);
  }
  
  public final UserDataType[] newArray(int paramInt)
  {
    return new UserDataType[paramInt];
  }
}
