/*
 * Models one saved address-book entry parsed by Gson: contact names, address parts, ids and dates,
 * and a list of Phone objects. An entry can be built through the full constructor or restored from
 * a Parcel. writeToParcel writes the eighteen fields in the order the Parcel constructor reads
 * them, so the two must change together. getUserAddressFormat and getUserName turn the stored
 * parts into display strings.
 */
package com.pelvobex.lib.network.model.response.getaddressbooklistresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressBookData implements Parcelable {

    public static final Creator<AddressBookData> CREATOR = new Creator<AddressBookData>() {
        @Override
        public AddressBookData createFromParcel(Parcel in) {
            return new AddressBookData(in);
        }

        @Override
        public AddressBookData[] newArray(int size) {
            return new AddressBookData[size];
        }
    };

    @SerializedName("firstName")
    @Expose
    private final String firstName;

    @SerializedName("lastName")
    @Expose
    private final String lastName;

    @SerializedName("addressType")
    @Expose
    private final String addressType;

    @SerializedName("address1")
    @Expose
    private final String address1;

    @SerializedName("address2")
    @Expose
    private final String address2;

    @SerializedName("city")
    @Expose
    private final String city;

    @SerializedName("company")
    @Expose
    private final String company;

    @SerializedName("state")
    @Expose
    private final String state;

    @SerializedName("country")
    @Expose
    private final String country;

    @SerializedName("locationType")
    @Expose
    private final String locationType;

    @SerializedName("email")
    @Expose
    private final String email;

    @SerializedName("fax")
    @Expose
    private final String fax;

    @SerializedName("createdDate")
    @Expose
    private final String createdDate;

    @SerializedName("updatedDate")
    @Expose
    private final String updatedDate;

    @SerializedName("addressId")
    @Expose
    private final String addressId;

    @SerializedName("customerId")
    @Expose
    private final String customerId;

    @SerializedName("zipCode")
    @Expose
    private final String zipCode;

    /**
     * May be null, since writeList and readArrayList carry a null list through a parcel as null.
     */
    @SerializedName("phones")
    @Expose
    private List<Phone> phones = null;

    /**
     * Stores every argument as given, with no checks or copies, so the caller's phones list is
     * shared with this object.
     */
    public AddressBookData(String firstName, String lastName, String addressType, String address1, String address2, String city, String company, String state, String country, String locationType, String email, String fax, String createdDate, String updatedDate, String addressId, String customerId, String zipCode, List<Phone> phones) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.addressType = addressType;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.company = company;
        this.state = state;
        this.country = country;
        this.locationType = locationType;
        this.email = email;
        this.fax = fax;
        this.createdDate = createdDate;
        this.updatedDate = updatedDate;
        this.addressId = addressId;
        this.customerId = customerId;
        this.zipCode = zipCode;
        this.phones = phones;
    }

    /**
     * Reads seventeen strings and then the phone list, in the order writeToParcel writes them.
     * Adding, removing or reordering a field on one side only shifts every later value into the
     * wrong field. Each Phone is rebuilt through readArrayList with Phone's class loader.
     */
    private AddressBookData(Parcel input) {

        firstName = (String) input.readValue(String.class.getClassLoader());
        lastName = (String) input.readValue(String.class.getClassLoader());
        addressType = (String) input.readValue(String.class.getClassLoader());
        address1 = (String) input.readValue(String.class.getClassLoader());
        address2 = (String) input.readValue(String.class.getClassLoader());
        city = (String) input.readValue(String.class.getClassLoader());
        company = (String) input.readValue(String.class.getClassLoader());
        state = (String) input.readValue(String.class.getClassLoader());
        country = (String) input.readValue(String.class.getClassLoader());
        locationType = (String) input.readValue(String.class.getClassLoader());
        email = (String) input.readValue(String.class.getClassLoader());
        fax = (String) input.readValue(String.class.getClassLoader());
        createdDate = (String) input.readValue(String.class.getClassLoader());
        updatedDate = (String) input.readValue(String.class.getClassLoader());
        addressId = (String) input.readValue(String.class.getClassLoader());
        customerId = (String) input.readValue(String.class.getClassLoader());
        zipCode = (String) input.readValue(String.class.getClassLoader());
        phones = input.readArrayList(Phone.class.getClassLoader());

    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getCompany() {
        return company;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getLocationType() {
        return locationType;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getZipCode() {
        return zipCode;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {


        // This order is the format the Parcel constructor expects. writeValue tags each string
        // with its type, so null strings survive the round trip as null.
        out.writeValue(firstName);
        out.writeValue(lastName);
        out.writeValue(addressType);
        out.writeValue(address1);
        out.writeValue(address2);
        out.writeValue(city);
        out.writeValue(company);
        out.writeValue(state);
        out.writeValue(country);
        out.writeValue(locationType);
        out.writeValue(email);
        out.writeValue(fax);
        out.writeValue(createdDate);
        out.writeValue(updatedDate);
        out.writeValue(addressId);
        out.writeValue(customerId);
        out.writeValue(zipCode);
        // writeList writes each Phone with writeValue, which calls Phone.writeToParcel.
        out.writeList(phones);
    }

    public String getUserAddressFormat() {

        // Joins address1, address2, state, zip code and country; city is not part of the result.
        // address2 is included only when it is non-null, non-empty and not a single space.
        // Example: address1 "5 Oak Rd", address2 " ", state "TX", zip "75001" and country "US"
        // give "5 Oak Rd, TX 75001, US". With address2 "Apt 4" the result is "5 Oak Rd, Apt 4, TX
        // 75001, US". Any other null part appears as the text "null".
        return getAddress1() +", " +
                ((getAddress2() != null && getAddress2().length() > 0 && !getAddress2().equals(" ")) ? getAddress2() +", " : "" ) +
                getState() +" "+getZipCode()+", "+
                getCountry();
    }

    public String getUserName(){
        // Joins the first and last name with one space, so "A" and "B" give "A B". A null part
        // appears as "null".
        return getFirstName() + " " + getLastName();
    }
}
