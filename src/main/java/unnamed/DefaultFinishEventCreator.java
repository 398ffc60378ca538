/*
 * Acts as an untyped Parcelable.Creator whose overrides delegate to typed helpers, which in turn
 * use DefaultFinishEvent.CREATOR to unparcel events and build sized arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import anetwork.channel.aidl.DefaultFinishEvent;

public final class DefaultFinishEventCreator implements Parcelable.Creator
{
  public DefaultFinishEvent createEvent(Parcel parcel)
  {
    return DefaultFinishEvent.CREATOR.createFromParcel(parcel);
  }

  public DefaultFinishEvent[] newEventArray(int size)
  {
    return new DefaultFinishEvent[size];
  }

  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return createEvent(parcel);
  }

  @Override
  public Object[] newArray(int size)
  {
    return newEventArray(size);
  }
}
