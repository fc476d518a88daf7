/*
 * Shows suggested addresses as a single-choice radio list, each row with an optional suite field,
 * and turns the chosen row into a one-item shipping request. Tapping a row or its radio button
 * stores that row's position in selectedPosition and rebinds all rows, and binding checks only
 * that row. Checking a row or editing its suite text rebuilds a ShippingBody from the original
 * request into a static field. The first suggestion supplies the AVS address, and the chosen
 * suggestion plus the suite text supply the user address. Checking also posts
 * SelectAddressSuggestionEvent, and callers read the result through
 * getSelectedShipAddressFromAdapter.
 */
package com.pelvobex.lib.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.network.model.request.shippingbody.AvsAddress;
import com.pelvobex.lib.network.model.request.shippingbody.DeliveryOption;
import com.pelvobex.lib.network.model.request.shippingbody.GiftMessage;
import com.pelvobex.lib.network.model.request.shippingbody.ItemRequest;
import com.pelvobex.lib.network.model.request.shippingbody.ShippingAddress;
import com.pelvobex.lib.network.model.request.shippingbody.ShippingBody;
import com.pelvobex.lib.network.model.request.shippingbody.UserAddress;
import com.pelvobex.lib.network.model.response.getaddresssuggestionresponse.Address;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecommendedAddressAdapter extends AbsRecyclerViewBaseAdapter<Address> {
    /**
     * Index of the checked suggestion, starting at the first row and changed by taps or
     * setSelectedPosition; if it lies outside the list, no row is checked.
     */
    private int selectedPosition = 0;
    /**
     * Original request whose first item supplies the contact details, AVS metadata, gift message
     * and product id for every rebuilt body.
     */
    private final ShippingBody shippingBody;
    /**
     * Static, so the last built body is shared by all instances of this adapter and outlives any
     * one of them. It is null until a body is built, and it becomes null whenever building a body
     * throws.
     */
    private static ShippingBody selectedShipAddressFromAdapter;

    public RecommendedAddressAdapter(Context context, ShippingBody shippingBody) {
        super(context);
        this.shippingBody = shippingBody ;
    }

    @Override
    protected void inject() {
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recommended_address_layout, parent, false);
        return new RecommendedAddressHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        try {
            if (viewHolder instanceof RecommendedAddressHolder) {
                final RecommendedAddressHolder recommendedAddressHolder = (RecommendedAddressHolder) viewHolder;
                // The radio button's tag still holds the position this holder was last bound to.
                // sameRow is true when the holder is rebound to that same position, as after
                // notifyDataSetChanged from a tap, and it decides below whether typed suite text
                // is kept.
                final boolean sameRow = Integer.valueOf(position).equals(recommendedAddressHolder.recommendedAddressRadioButton.getTag());
                recommendedAddressHolder.recommendedAddressRadioButton.setTag(position);
                // Both clickable views carry the position, so itemCheckChanged can read it from
                // whichever view was clicked.
                recommendedAddressHolder.recommendedRelativeView.setTag(position);
                final Address recommendedAddress = getItem(position);
                recommendedAddressHolder.recommendedAddressRadioButtonTextView.setText(recommendedAddress.getUserAddressFormat());

                // The last row hides its divider. With three suggestions, position 2 gives 2 + 1
                // == 3 and hides it, while positions 0 and 1 show it.
                if (position + 1 == getItemCount()) {
                    recommendedAddressHolder.recommendedAddressDivider.setVisibility(View.GONE);
                } else {
                    recommendedAddressHolder.recommendedAddressDivider.setVisibility(View.VISIBLE);
                }

                recommendedAddressHolder.recommendedRelativeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemCheckChanged(v);
                    }
                });
                recommendedAddressHolder.recommendedAddressRadioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemCheckChanged(view);
                    }
                });
                recommendedAddressHolder.recommendedAddressRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            // Uses the holder's adapter position at the time of the event rather
                            // than the captured one; the suite field is shown only for suggestions
                            // whose suite list is non-empty.
                            if (getItem(viewHolder.getAdapterPosition()).getSuiteList().size() > 0) {
                                recommendedAddressHolder.suiteEditText.setVisibility(View.VISIBLE);
                            } else {
                                recommendedAddressHolder.suiteEditText.setVisibility(View.GONE);
                            }

                            // The AVS address always comes from the first suggestion and the user
                            // address from the checked one; country codes are upper-cased with
                            // Locale.ROOT, so the result does not depend on the device locale.
                            Address firstItem = getItem(0);
                            AvsAddress avsAddress = new AvsAddress(firstItem.getAddressLine1(),
                                    firstItem.getAddressLine2(), firstItem.getCityLocality(), firstItem.getCountryRegion().toUpperCase(Locale.ROOT),
                                    firstItem.getStateProvince(), firstItem.getPostalCode());
                            UserAddress userAddress = new UserAddress(recommendedAddress.getAddressLine1(), recommendedAddressHolder.suiteEditText.getText().toString().trim(),
                                    recommendedAddress.getCityLocality(), recommendedAddress.getCountryRegion().toUpperCase(Locale.ROOT), recommendedAddress.getStateProvince(), recommendedAddress.getPostalCode());
                            selectedShipAddressFromAdapter = initShippingBody(shippingBody, avsAddress, userAddress);
                            // The event is posted only when a bus is present, but the body above
                            // is stored either way.
                            if (mBus != null) {
                                mBus.post(new SelectAddressSuggestionEvent());
                            }

                        } else {
                            recommendedAddressHolder.suiteEditText.setVisibility(View.GONE);
                        }
                    }
                });
                // The earlier watcher is removed before the field may be cleared, so clearing
                // cannot rebuild the body through a watcher tied to a previous binding.
                if (recommendedAddressHolder.suiteTextWatcher != null) {
                    recommendedAddressHolder.suiteEditText.removeTextChangedListener(recommendedAddressHolder.suiteTextWatcher);
                }
                if (!sameRow) {
                    // Suite text typed on a row survives a rebind to the same position but is
                    // cleared when the holder is recycled for a different address.
                    recommendedAddressHolder.suiteEditText.setText("");
                }
                recommendedAddressHolder.suiteTextWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Each edit rebuilds the stored body from the first suggestion and the
                        // holder's current row with the new suite text; unlike checking, it posts
                        // no event.
                        Address item = getItem(0);
                        AvsAddress avsAddress = new AvsAddress(item.getAddressLine1(),
                                item.getAddressLine2(), item.getCityLocality(), item.getCountryRegion().toUpperCase(Locale.ROOT),
                                item.getStateProvince(), item.getPostalCode());
                        Address selectedAddress = getItem(viewHolder.getAdapterPosition());
                        UserAddress userAddress = new UserAddress(selectedAddress.getAddressLine1(), recommendedAddressHolder.suiteEditText.getText().toString().trim(),
                                selectedAddress.getCityLocality(), selectedAddress.getCountryRegion().toUpperCase(Locale.ROOT), selectedAddress.getStateProvince(), selectedAddress.getPostalCode());
                        selectedShipAddressFromAdapter = initShippingBody(shippingBody, avsAddress, userAddress);
                    }
                };
                recommendedAddressHolder.suiteEditText.addTextChangedListener(recommendedAddressHolder.suiteTextWatcher);

                // Set after the listeners are attached, so checking this row runs the new listener
                // and builds the body. CompoundButton calls the listener only on an actual state
                // change, so rebinding a row already in that state neither rebuilds nor reposts.
                recommendedAddressHolder.recommendedAddressRadioButton.setChecked(position == selectedPosition);

            }

        } catch (Exception e) {
            LogUtil.logError(RecommendedAddressAdapter.class, e);
        }
    }

    /**
     * Reads the tagged position from the clicked view and rebinds every row, so only the row at
     * that position is checked; onBindViewHolder sets the tag before any click can happen.
     */
    private void itemCheckChanged(View v) {
        selectedPosition = (Integer) v.getTag();
        notifyDataSetChanged();
    }

    public ShippingBody getSelectedShipAddressFromAdapter() {
        return selectedShipAddressFromAdapter;
    }

    /**
     * Copies every field of the first item request's shipping address except the AVS and user
     * addresses, which are replaced by the arguments. It pairs the result with the first item's
     * gift message and product id and returns a new one-item ShippingBody, so later items are not
     * carried over. Any exception, such as an empty item list or a null gift message, is logged
     * and null is returned.
     */
    private ShippingBody initShippingBody (ShippingBody shippingBody, AvsAddress avsAddress, UserAddress userAddress) {
        try {
            ShippingAddress shippingAddressFromCard = shippingBody.getItemRequests().get(0).getDeliveryOption().getShippingAddress();
            String avsEntityType = shippingAddressFromCard.getAvsEntityType();
            String avsLatitude = shippingAddressFromCard.getAvsLatitude();
            String avsLongitude = shippingAddressFromCard.getAvsLongitude();
            boolean avsOverrideFlag = shippingAddressFromCard.isAvsOverrideFlag();
            boolean avsPerformed = shippingAddressFromCard.isAvsPerformed();
            boolean avsResult = shippingAddressFromCard.isAvsResult();
            String company = shippingAddressFromCard.getCompany();
            String firstName = shippingAddressFromCard.getFirstName();
            String lastName = shippingAddressFromCard.getLastName();
            String locationType = shippingAddressFromCard.getLocationType();
            boolean morningDeliverySelected = shippingAddressFromCard.isMorningDeliverySelected();
            String phoneNumber = shippingAddressFromCard.getPhoneNumber();
            String profileAddressId = shippingAddressFromCard.getProfileAddressId();
            boolean saveShipping = shippingAddressFromCard.isSaveAddress();
            String specialInstruction = shippingAddressFromCard.getSpecialInstructions();
            String visitTime = shippingAddressFromCard.getVisitTime();
            ShippingAddress shippingAddress = new ShippingAddress(avsAddress, avsEntityType, avsLatitude, avsLongitude, avsOverrideFlag, avsPerformed, avsResult,
                    company, firstName, lastName, locationType, morningDeliverySelected, phoneNumber, profileAddressId, saveShipping,
                    specialInstruction, userAddress, visitTime);
            DeliveryOption deliveryOption = new DeliveryOption(shippingAddress);
            GiftMessage giftMessageBody;
            // For any occasion other than "Other", the message and occasion are copied as they
            // are. For "Other", a non-empty message is kept, an empty one becomes an empty string,
            // and the occasion is fixed to "Other".
            if (!shippingBody.getItemRequests().get(0).getGiftMessage().getOccasion().equals("Other")) {
                giftMessageBody = new GiftMessage(shippingBody.getItemRequests().get(0).getGiftMessage().getMessage(),
                        shippingBody.getItemRequests().get(0).getGiftMessage().getOccasion());
            } else {
                String message = shippingBody.getItemRequests().get(0).getGiftMessage().getMessage().length() > 0 ? shippingBody.getItemRequests().get(0).getGiftMessage().getMessage() : "";
                giftMessageBody = new GiftMessage(message, "Other");
            }
            String productId = shippingBody.getItemRequests().get(0).getId();
            ItemRequest cartItem = new ItemRequest(deliveryOption, giftMessageBody, productId);
            List<ItemRequest> itemRequests = new ArrayList<>();
            itemRequests.add(cartItem);
            ShippingBody body = new ShippingBody(itemRequests);
            return body;
        } catch (Exception e) {
            LogUtil.logError(RecommendedAddressAdapter.class, e);
        }
        return null;
    }

    /**
     * Only stores the index; the checked state on screen changes only after the rows are rebound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Payload-free event posted when a suggestion becomes checked; listeners then read the body
     * through getSelectedShipAddressFromAdapter.
     */
    public static final class SelectAddressSuggestionEvent {
    }
    /**
     * Inner holder whose suiteTextWatcher remembers the watcher added on the last bind, so the
     * next bind can remove it before adding a new one.
     */
    public class RecommendedAddressHolder extends MyViewHolder {
        private final RadioButton recommendedAddressRadioButton;
        private final TextView recommendedAddressRadioButtonTextView;
        private final RelativeLayout recommendedRelativeView;
        private final View recommendedAddressDivider;
        private final EditText suiteEditText;
        /**
         * Not final because each bind replaces it with a new watcher.
         */
        private TextWatcher suiteTextWatcher;

        RecommendedAddressHolder(View itemView) {
            super(itemView);
            recommendedRelativeView = (RelativeLayout) itemView.findViewById(R.id.recommendedRelativeView);
            recommendedAddressRadioButton = (RadioButton) itemView.findViewById(R.id.recommendedAddressRadioButton);
            recommendedAddressRadioButtonTextView = (TextView) itemView.findViewById(R.id.recommendedAddressRadioButtonTextView);
            recommendedAddressDivider = itemView.findViewById(R.id.recommendedAddressDivider);
            suiteEditText = (EditText) itemView.findViewById(R.id.suiteEditText);
        }
    }
}
