/*
 * Wraps one GUID string so it can travel between Android components inside a Parcel.
 */
package br.com.selsaren.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identificador de configuracao (GUID) entregue ao servidor na configuracao do aparelho (IMEI).
 */
public class GUIDConfig implements Parcelable {

	private String guid;

	public GUIDConfig(String guid) {
		this.guid = guid;
	}

	public String getGuid() {
		return guid;
	}

	public static final Parcelable.Creator<GUIDConfig> CREATOR = new Parcelable.Creator<GUIDConfig>() {
		public GUIDConfig createFromParcel(Parcel in) {
			// Reads back the single string written by writeToParcel; the two must stay in the same
			// order if fields are added.
			return new GUIDConfig(in.readString());
		}

		public GUIDConfig[] newArray(int size) {
			return new GUIDConfig[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(guid);
	}
}
