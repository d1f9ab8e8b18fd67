/*
 * Writes and reads UserDataType in the safe-parcel format: a header-wrapped object whose fields
 * are tagged by id, with 1 the name, 2 the value and 1000 the version code. The reader loops over
 * tagged fields until the object's end, so field order does not matter.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class UserDataTypeCreator
  implements Parcelable.Creator<UserDataType>
{
  static void writeToParcel(UserDataType type, Parcel parcel)
  {
    int header = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeString(parcel, 1, type.name, false);
    SafeParcelWriter.writeInt(parcel, 1000, type.versionCode);
    SafeParcelWriter.writeInt(parcel, 2, type.value);
    SafeParcelWriter.finishObjectHeader(parcel, header);
  }
  
  public final UserDataType createFromParcel(Parcel parcel)
  {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String name = null;
    int value = 0;
    int versionCode = 0;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // The id sits in the header's low 16 bits; the whole header goes to each read so it can find
      // that field's length.
      switch (0xffff & header) {
        case 1:
          name = SafeParcelReader.createString(parcel, header);
          continue;
        case 2:
          value = SafeParcelReader.readInt(parcel, header);
          continue;
        case 1000:
          versionCode = SafeParcelReader.readInt(parcel, header);
          continue;
        default:
          // unknown fields are skipped
          SafeParcelReader.skipUnknownField(parcel, header);
          continue;
      }
    }
    // Stopping past end means a field overran the object, so parsing fails rather than returning a
    // partly read value.
    if (parcel.dataPosition() != end) {
      throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }
    return new UserDataType(versionCode, name, value);
  }
  
  public final UserDataType[] newArray(int size)
  {
    return new UserDataType[size];
  }
}
