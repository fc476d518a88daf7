/*
 * Binds address book entries into list rows in one of two modes, chosen by the screen string given
 * at construction. For "address_book", each row shows an edit icon. Clicking it posts an
 * InvokeAddAddressFragment event with the entry and a null cart response. For "check_out", each
 * row shows a radio button. The checked row is the one whose position equals the static
 * AddressBookListFragment.selectedPosition, and a click updates that field, rebinds every row and
 * posts the event with the cart response. Any other screen value leaves both widgets as the layout
 * or an earlier bind left them. Errors during binding are logged, not thrown.
 */
package com.pelvobex.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.network.model.response.getaddressbooklistresponse.AddressBookData;
import com.pelvobex.lib.network.model.response.viewcartresponses.ViewCartResponse;
import com.pelvobex.lib.ui.fragments.AddressBookListFragment;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

public class AddressBookListAdapter extends AbsRecyclerViewBaseAdapter<AddressBookData> {
    /**
     * Compared with equals on every bind, so a null value makes each bind throw, and the catch
     * only logs it.
     */
    private String whichScreen;
    /**
     * Passed unchanged into every event this adapter posts.
     */
    private final int mCartItemIndex;
    /**
     * Sent only by a check-out selection; the edit click posts null in its place.
     */
    private final ViewCartResponse mViewCartResponse;


    public AddressBookListAdapter(Context context, int cartItemIndex, ViewCartResponse viewCartResponse, String whichScreen) {
        super(context);
        this.mCartItemIndex = cartItemIndex;
        this.mViewCartResponse = viewCartResponse;
        this.whichScreen = whichScreen;
    }


    /**
     * Hands this adapter to the library-wide component for field injection.
     */
    @Override
    protected void inject() {
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params resolve.
        View view = mInflater.inflate(R.layout.address_book_list_row_item, parent, false);
        return new MenuAddressBookDataHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            if (holder instanceof MenuAddressBookDataHolder) {
                final MenuAddressBookDataHolder viewHolder = (MenuAddressBookDataHolder) holder;
                // Final so the click listeners below report the entry bound at this position, not
                // whatever the holder shows later.
                final AddressBookData addressBookData = getItem(position);
                viewHolder.userNameTextView.setText(addressBookData.getUserName());
                viewHolder.userAddressTextView.setText(addressBookData.getUserAddressFormat());
                if (whichScreen.equals("address_book")){
                    viewHolder.addressBookDataRadioButton.setVisibility(View.GONE);
                    viewHolder.editRecipientAddressView.setVisibility(View.VISIBLE);
                    // A new listener replaces the one a recycled holder carried, so a click never
                    // reports an earlier row's entry.
                    viewHolder.editRecipientAddressView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mBus.post(new QuickCheckoutRecyclerAdapter.InvokeAddAddressFragment(mCartItemIndex, null, whichScreen,addressBookData));
                        }
                    });
                } else if (whichScreen.equals("check_out")) {
                    viewHolder.editRecipientAddressView.setVisibility(View.GONE);
                    viewHolder.addressBookDataRadioButton.setVisibility(View.VISIBLE);
                    // The tag carries the position to itemCheckChanged, which reads it back as an
                    // Integer.
                    viewHolder.addressBookDataRadioButton.setTag(position);
                    // Set on every bind, so a recycled button loses a stale check. With
                    // selectedPosition 2, only the row at position 2 shows checked.
                    viewHolder.addressBookDataRadioButton.setChecked(position == AddressBookListFragment.selectedPosition);
                    viewHolder.addressBookDataRadioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            itemCheckChanged(view, addressBookData);
                        }
                    });
                }
            }
        } catch (Exception ex) {
            LogUtil.logError(AddressBookListAdapter.class, ex);
        }
    }


    /*
    * Item Check Changed
    * */
    private void itemCheckChanged(View view, AddressBookData addressBookData) {
        // Rebinding all rows moves the check. For example, if row 0 was selected and row 3 is
        // tapped, selectedPosition becomes 3, and on rebind row 0 unchecks and row 3 checks.
        AddressBookListFragment.selectedPosition = (Integer) view.getTag();
        notifyDataSetChanged();
        //invoke add address fragment
        mBus.post(new QuickCheckoutRecyclerAdapter.InvokeAddAddressFragment(mCartItemIndex, mViewCartResponse, whichScreen, addressBookData));
    }


    /**
     * Looks up the row's four widgets once, so binding does not search the view tree again.
     */
    static final class MenuAddressBookDataHolder extends MyViewHolder {

        private final RadioButton addressBookDataRadioButton;
        private final TextView userNameTextView;
        private final TextView userAddressTextView;
        private final ImageView editRecipientAddressView;

        MenuAddressBookDataHolder(View view) {
            super(view);
            addressBookDataRadioButton = (RadioButton) view.findViewById(R.id.addressBookDataRadioButton);
            userNameTextView = (TextView) view.findViewById(R.id.userNameTextView);
            userAddressTextView = (TextView) view.findViewById(R.id.userAddressTextView);
            editRecipientAddressView = (ImageView) view.findViewById(R.id.editRecipientAddressView);
        }
    }


}
