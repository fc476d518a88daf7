package com.pelvobex.lib.network.model.response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseParcelTest {

    @Test
    public void userResponseSurvivesTheParcelRoundTrip() {
        UserResponse response = new Gson().fromJson(
                "{\"errorMessages\":[\"a\",\"b\"],\"success\":true,\"message\":\"created\"}",
                UserResponse.class);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(Parcels.wrap(response), 0);
        parcel.setDataPosition(0);
        Parcelable read = parcel.readParcelable(getClass().getClassLoader());
        UserResponse back = Parcels.unwrap(read);

        assertArrayEquals(new String[]{"a", "b"}, back.getErrorMessages());
        assertTrue(back.isSuccess());
        assertEquals("created", back.getMessage());
    }
}
