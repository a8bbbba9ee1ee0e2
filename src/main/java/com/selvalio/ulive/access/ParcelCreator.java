/*
 * Parcelable creator that rebuilds ParcelableModel objects from a Parcel and allocates
 * ParcelableModel arrays of the requested size.
 */
package com.selvalio.ulive.access;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new ParcelableModel(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelableModel[size];
    }
}
