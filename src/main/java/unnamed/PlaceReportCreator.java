/*
 * Rebuilds a PlaceReport from a parcel: validateHeader gives the end position, then each field
 * header is read and dispatched by id. Ids 1 to 4 fill the int and the three strings, and any
 * other id is skipped. Finally ensureAtEnd checks the position and the constructor runs.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.places.PlaceReport;

public final class PlaceReportCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel parcel)
  {
    int end = ParcelReader.validateHeader(parcel);
    String stringField2 = null;
    int intField1 = 0;
    String stringField3 = null;
    String stringField4 = null;
    // Fields may come in any order; one that never appears keeps its 0 or null default.
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // the low 16 bits of the header hold the field id
      switch (0xFFFF & header)
      {
      default:
        ParcelReader.skipField(parcel, header);
        break;
      case 3:
        stringField3 = ParcelReader.readString(parcel, header);
        break;
      case 4:
        stringField4 = ParcelReader.readString(parcel, header);
        break;
      case 1:
        intField1 = ParcelReader.readInt(parcel, header);
        break;
      case 2:
        stringField2 = ParcelReader.readString(parcel, header);
      }
    }
    ParcelReader.ensureAtEnd(parcel, end);
    return new PlaceReport(intField1, stringField2, stringField3, stringField4);
  }

  public final Object[] newArray(int size)
  {
    return new PlaceReport[size];
  }
}
