/*
 * Models the whole cart returned by the server: owner id and email, item count, the list of Items,
 * monetary totals, promotion and payment details, order number and a code list. Gson fills the
 * final fields from their serialized names. The Parcelable code lets the response be handed
 * between Android components, with nested Items, Payments and other objects written through their
 * own parceling. The private Parcel constructor is reachable only through CREATOR, and it reads in
 * the exact order writeToParcel writes.
 */
package com.pelvobex.lib.network.model.response.viewcartresponses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ViewCartResponse implements Parcelable {
    @SerializedName("id")
    @Expose
    private final String id;
    @SerializedName("email")
    @Expose
    private final String email;
    /**
     * itemCount is stored separately from items and is not derived from the list size in this
     * class.
     */
    @SerializedName("itemCount")
    @Expose
    private final long itemCount;
    @SerializedName("items")
    @Expose
    private final List<Item> items;
    /**
     * Amounts are primitive doubles, so a value absent from the JSON stays 0.0 and is parcelled as
     * a boxed Double.
     */
    @SerializedName("subTotalAmount")
    @Expose
    private final double subTotalAmount;
    @SerializedName("totalAmount")
    @Expose
    private final double totalAmount;
    @SerializedName("taxAmount")
    @Expose
    private final double taxAmount;
    @SerializedName("taxableFreightTotal")
    @Expose
    private final double taxableFreightTotal;
    @SerializedName("totalDiscountAmount")
    @Expose
    private final double totalDiscountAmount;
    @SerializedName("promoDiscount")
    @Expose
    private final double promoDiscount;
    @SerializedName("promotionDetails")
    @Expose
    private final PromotionDetails promotionDetails;
    @SerializedName("orderNumber")
    @Expose
    private final String orderNumber;
    @SerializedName("payment")
    @Expose
    private final List<Payment> payment;
    @SerializedName("codeList")
    @Expose
    private final CodeList codeList;

    /**
     * The read order differs from the field declarations, with items and payment coming after
     * orderNumber, but it matches writeToParcel. The two lists must stay in step, or readArrayList
     * will misread the entries that follow.
     */
    private ViewCartResponse(Parcel in) {
        id = (String) in.readValue(String.class.getClassLoader());
        email = (String) in.readValue(String.class.getClassLoader());
        // The boxed Long from readValue is unboxed by the cast; writeToParcel boxes the primitive,
        // so this entry is never null.
        itemCount = (long) in.readValue(long.class.getClassLoader());
        subTotalAmount = (double) in.readValue(double.class.getClassLoader());
        totalAmount = (double) in.readValue(double.class.getClassLoader());
        taxAmount = (double) in.readValue(double.class.getClassLoader());
        taxableFreightTotal = (double) in.readValue(double.class.getClassLoader());
        totalDiscountAmount = (double) in.readValue(double.class.getClassLoader());
        promoDiscount = (double) in.readValue(double.class.getClassLoader());
        promotionDetails = (PromotionDetails) in.readValue(PromotionDetails.class.getClassLoader());
        orderNumber = (String) in.readValue(String.class.getClassLoader());
        // Return null when a null list was written
        items = in.readArrayList(Item.class.getClassLoader());
        // A null payment list written with writeList also reads back as null.
        payment = in.readArrayList(Payment.class.getClassLoader());
        codeList = (CodeList) in.readValue(CodeList.class.getClassLoader());
    }

    public static final Creator<ViewCartResponse> CREATOR = new Creator<ViewCartResponse>() {
        @Override
        public ViewCartResponse createFromParcel(Parcel in) {
            return new ViewCartResponse(in);
        }

        @Override
        public ViewCartResponse[] newArray(int size) {
            return new ViewCartResponse[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public long getItemCount() {
        return itemCount;
    }

    public double getSubTotalAmount() {
        return subTotalAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public double getTaxableFreightTotal() {
        return taxableFreightTotal;
    }

    public double getTotalDiscountAmount() {
        return totalDiscountAmount;
    }

    public double getPromoDiscount() {
        return promoDiscount;
    }

    public PromotionDetails getPromotionDetails() {
        return promotionDetails;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public List<Item> getItems() {
        return items;
    }

    public List<Payment> getPayment() {
        return payment;
    }

    public CodeList getCodeList() {
        return codeList;
    }

    /**
     * Scalars go through writeValue with type tags, lists through writeList, and nested objects as
     * Parcelables; flags are ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(email);
        dest.writeValue(itemCount);
        dest.writeValue(subTotalAmount);
        dest.writeValue(totalAmount);
        dest.writeValue(taxAmount);
        dest.writeValue(taxableFreightTotal);
        dest.writeValue(totalDiscountAmount);
        dest.writeValue(promoDiscount);
        dest.writeValue(promotionDetails);
        dest.writeValue(orderNumber);
        dest.writeList(items);
        dest.writeList(payment);
        dest.writeValue(codeList);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
