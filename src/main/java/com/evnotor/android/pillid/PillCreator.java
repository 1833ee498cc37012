/*
 * Parcelable creator for Pill. It rebuilds a Pill through Pill's Parcel constructor and allocates
 * Pill arrays of the requested size; each interface method delegates to a named helper.
 */
package com.evnotor.android.pillid;

import android.os.Parcel;
import android.os.Parcelable;

class PillCreator implements Parcelable.Creator<Pill> {
	
	public Pill createPill(Parcel src) {
		return new Pill(src); 
	}
	
	public Pill[] newPillArray(int size) {
		return new Pill[size];
	}
	
	@Override
	public Pill createFromParcel(Parcel source) {
		return createPill(source);
	}
	
	@Override
	public Pill[] newArray(int size) {
		return newPillArray(size);
	}
}
