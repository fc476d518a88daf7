/*
 * Holds an update type, a previous version, a current version and a platform string, mapped from
 * JSON keys by Gson. getUpdateType is the only getter. The class also has a Parcel constructor
 * that reads the four fields in the order writeToParcel writes them, plus describeContents and a
 * CREATOR that builds instances through that constructor.
 */
package com.pelvobex.lib.network.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForceAppUpdateResponse {

    @Expose
    @SerializedName("updateType")
    private final String updateType;

    @Expose
    @SerializedName("previousVersion")
    private final String previousVersion;

    @Expose
    @SerializedName("currentVersion")
    private final String currentVersion;

    @Expose
    @SerializedName("platform")
    private final String platform;

    private ForceAppUpdateResponse(Parcel in) {
        // Each value is cast to String. These reads must keep the same order as the writes in
        // writeToParcel, or values land in the wrong fields.
        this.updateType = (String) in.readValue(boolean.class.getClassLoader());
        this.previousVersion = (String) in.readValue(String.class.getClassLoader());
        this.currentVersion = (String) in.readValue(String.class.getClassLoader());
        this.platform = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Values are written with writeValue so null strings keep their place in the sequence.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.updateType);
        dest.writeValue(this.previousVersion);
        dest.writeValue(this.currentVersion);
        dest.writeValue(this.platform);
    }

    public String getUpdateType() {
        return updateType;
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ForceAppUpdateResponse> CREATOR = new Parcelable.Creator<ForceAppUpdateResponse>() {
        @Override
        public ForceAppUpdateResponse createFromParcel(Parcel source) {
            return new ForceAppUpdateResponse(source);
        }

        @Override
        public ForceAppUpdateResponse[] newArray(int size) {
            return new ForceAppUpdateResponse[size];
        }
    };
}
