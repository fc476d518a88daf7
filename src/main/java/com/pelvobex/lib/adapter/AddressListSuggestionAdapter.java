/*
 * Supplies facility suggestions for an autocomplete-style list. Each row and each picked value
 * read as the facility's user address with the country string appended directly, with no
 * separator. The filter matches a typed constraint case-insensitively against that same combined
 * text, over the full copy taken at construction. publishResults then replaces the adapter's
 * contents with the matches.
 */
package com.pelvobex.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.network.model.response.facilitysuggestionresponse.FacilityResponse;
import com.pelvobex.lib.util.android.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressListSuggestionAdapter extends ArrayAdapter<FacilityResponse> {

    private final List<FacilityResponse> tempCustomer;
    /**
     * Appended to every displayed, matched and picked string, so changing it changes what a
     * constraint can match.
     */
    private String country;

    public AddressListSuggestionAdapter(Context context, List<FacilityResponse> facilityResponses, String country) {
        super(context, R.layout.address_suugestion_list_row, facilityResponses);
        this.country = country;
        // A copy is kept because clear() and add() in publishResults change the list handed to
        // super. tempCustomer stays the full set every filter pass searches.
        tempCustomer = new ArrayList<>(facilityResponses);
    }


    /**
     * Does not notify, so rows already on screen keep the old suffix until they are redrawn; the
     * next filter pass uses the new one.
     */
    public void setCountry(String country) {
        this.country = country;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            FacilityResponse facilityResponse = getItem(position);
            // Reuses a recycled row when given one and inflates only when none is available.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.address_suugestion_list_row, parent, false);
            }
            TextView customer = (TextView) convertView.findViewById(R.id.addressSuggestionTextView);
            customer.setText(facilityResponse.getAddressForUser() + country);
            // The tag exposes the bound item to code holding only the row view.
            convertView.setTag(facilityResponse);

            return convertView;
        } catch (Exception ex) {
            LogUtil.logError(AddressListSuggestionAdapter.class, ex);
        }
        // Reached only when binding threw; the error has already been logged.
        return null;
    }


    @Override
    public Filter getFilter() {
        // Always the same filter instance, so its state is shared across calls.
        return addressListSuggestionListFilter;
    }

    private final Filter addressListSuggestionListFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint yields empty results with count 0, so publishResults clears the
            // list.
            if (constraint != null) {
                List<FacilityResponse> matches = new ArrayList<>();
                for (FacilityResponse customer : tempCustomer) {
                    // For example, with address "Oak Rd" and country "CA", the text is "oak rdca";
                    // a constraint of "RD" matches, and so does "dca", across the join.
                    if ((customer.getAddressForUser() + country).toLowerCase()
                            .contains(constraint.toString().toLowerCase())) {
                        matches.add(customer);
                    }
                }
                FilterResults filterResults = new FilterResults();
                // The results hold a new list built by this pass, so a later pass does not change it.
                filterResults.values = matches;
                filterResults.count = matches.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The text placed in the input when a suggestion is chosen; it equals the row text.
            return ((FacilityResponse) resultValue).getAddressForUser() + country;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Any match count above zero rebuilds the list from the results; otherwise it is
            // emptied.
            if (results != null && results.count > 0) {
                List<FacilityResponse> c = (List<FacilityResponse>) results.values;
                clear();
                for (Object cObj : c) {
                    if (cObj instanceof FacilityResponse) {
                        FacilityResponse person = (FacilityResponse) cObj;
                        add(person);
                        notifyDataSetChanged();
                    }
                }
            } else {
                clear();
                notifyDataSetChanged();
            }
        }
    };

}
