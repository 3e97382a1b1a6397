package com.huawei.hms.ml.scan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Huawei HMS ScanKit's HmsScan: one code read by com.huawei.hms.hmsscankit.ScanUtil,
 * parcelable so the scanner screens can return it in an Intent.
 */
public class HmsScan extends HmsScanBase implements Parcelable {

	public HmsScan(String originalValue, String showResult) {
		super(originalValue, showResult);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(originalValue);
		dest.writeString(showResult);
	}

	public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
		@Override
		public HmsScan createFromParcel(Parcel source) {
			return new HmsScan(source.readString(), source.readString());
		}

		@Override
		public HmsScan[] newArray(int size) {
			return new HmsScan[size];
		}
	};
}
