/*
 * One result detail attached to a verified Address: a code and a message, filled by Gson from the
 * "resultCode" and "resultMessage" keys. It is parceled as an element of Address's resultDetails
 * list. Both strings go through writeValue and readValue in the same order, code then message, so
 * nulls survive the round trip. Only the code has a getter.
 */
package com.pelvobex.lib.network.model.response.addressverificationserviceresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultDetail implements Parcelable {

    @SerializedName("resultCode")
    @Expose
    private final String resultCode;
    @SerializedName("resultMessage")
    @Expose
    private final String resultMessage;

    /**
     * Package-private; instances come from Gson or from CREATOR when Address reads its list.
     */
    ResultDetail(Parcel in) {
        resultCode = (String) in.readValue(String.class.getClassLoader());
        resultMessage = (String) in.readValue(String.class.getClassLoader());
    }

    public String getResultCode() {
        return resultCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(resultCode);
        dest.writeValue(resultMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultDetail> CREATOR = new Creator<ResultDetail>() {

        @Override
        public ResultDetail createFromParcel(Parcel in) {
            return new ResultDetail(in);
        }

        @Override
        public ResultDetail[] newArray(int size) {
            return new ResultDetail[size];
        }
    };

}
