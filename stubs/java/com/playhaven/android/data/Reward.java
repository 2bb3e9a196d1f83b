/* Stand-in for the PlayHaven SDK's Reward (the content service can't be had here): a reward the
 * content grants, a tag and a quantity. */
package com.playhaven.android.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Reward implements Parcelable
{
    private final String tag;
    private final Integer quantity;

    public Reward(String tag, Integer quantity)
    {
        this.tag = tag;
        this.quantity = quantity;
    }

    public String getTag()
    {
        return tag;
    }

    public Integer getQuantity()
    {
        return quantity;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(tag);
        out.writeInt(quantity == null ? 0 : quantity.intValue());
    }

    public static final Parcelable.Creator<Reward> CREATOR = new Parcelable.Creator<Reward>()
    {
        @Override
        public Reward createFromParcel(Parcel in)
        {
            return new Reward(in.readString(), Integer.valueOf(in.readInt()));
        }

        @Override
        public Reward[] newArray(int size)
        {
            return new Reward[size];
        }
    };
}
