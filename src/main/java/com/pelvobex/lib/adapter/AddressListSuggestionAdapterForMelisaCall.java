/*
 * Shows address lookup results as suggestions, with each row reading "address zip, region". The
 * zip is the postal code up to its first hyphen, and the region is the subdivision code up to its
 * first hyphen. Filtering builds the same text for each entry of the construction-time copy and
 * keeps those that contain the constraint, ignoring case. It collects them in a reused buffer and
 * returns a copy. publishResults swaps the adapter's contents for those matches. getView and
 * convertResultToString both write the zipCode and country fields, while the filter loop uses its
 * own locals.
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
import com.pelvobex.lib.network.model.response.melisaapiresponse.Result;
import com.pelvobex.lib.util.android.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressListSuggestionAdapterForMelisaCall extends ArrayAdapter<Result> {

    /**
     * A full copy, because clear() and add() in publishResults change the list handed to super;
     * each filter pass searches this set.
     */
    private final List<Result> tempCustomer;
    /**
     * Reused buffer, cleared at the start of each non-null filter pass.
     */
    private final List<Result> suggestions;
    /**
     * Scratch values overwritten by each getView and convertResultToString call; they hold no
     * per-item state between calls.
     */
    private String zipCode;
    private String country;

    public AddressListSuggestionAdapterForMelisaCall(Context context, List<Result> resultList) {
        super(context, R.layout.address_suugestion_list_row, resultList);
        tempCustomer = new ArrayList<>(resultList);
        suggestions = new ArrayList<>(resultList);
    }


    /**
     * Keeps the text before the first hyphen, so "12345-6789" gives "12345" and "12345" is
     * returned as is.
     */
    private String getZipCode(Result result) {
        if (result.getAddress() == null || result.getAddress().getPostalCode() == null) {
            return "";
        }
        return result.getAddress()
                .getPostalCode()
                .split("-")[0];
    }


    /**
     * Keeps the text before the first hyphen, so a code such as "US-CA" gives "US"; a null address
     * gives "".
     */
    private String getCountry(Result result) {
        if (result.getAddress() == null) {
            return "";
        }
        return result.getAddress()
                .getCountrySubdivisionCode()
                .split("-")[0];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            Result facilityResponse = getItem(position);

            // A null address or postal code gives an empty zip and country.
            zipCode = getZipCode(facilityResponse);

            country = getCountry(facilityResponse);

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.address_suugestion_list_row, parent, false);
            }
            TextView customer = (TextView) convertView.findViewById(R.id.addressSuggestionTextView);
            // For example, address "1 Main St", postal "12345-6789" and subdivision "US-CA"
            // display as "1 Main St 12345, US".
            customer.setText(facilityResponse.getAddressForUser() + " " + zipCode + ", " + country);
            convertView.setTag(facilityResponse);
            return convertView;
        } catch (Exception ex) {
            LogUtil.logError(AddressListSuggestionAdapterForMelisaCall.class, ex);
        }
        return null;
    }


    @Override
    public Filter getFilter() {
        return addressListSuggestionListFilter;
    }

    private final Filter addressListSuggestionListFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns empty results with count 0, which makes publishResults
            // clear the list.
            if (constraint != null) {
                suggestions.clear();
                for (Result customer : tempCustomer) {
                    String zipCode = getZipCode(customer);
                    String country = getCountry(customer);
                    // Matching uses the same text as the row, so typing a zip or region fragment
                    // also finds an entry.
                    if ((customer.getAddressForUser() + " " + zipCode + ", " + country).toLowerCase()
                            .contains(constraint.toString().toLowerCase())) {
                        suggestions.add(customer);
                    }
                }
                FilterResults filterResults = new FilterResults();
                // Copied because suggestions is cleared by the next pass, which may run before
                // these results are published.
                filterResults.values = new ArrayList<>(suggestions);
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            Result facilityResponse = ((Result) resultValue);
            // Also overwrites the shared zipCode and country fields.
            zipCode = getZipCode(facilityResponse);
            country = getCountry(facilityResponse);
            return ((Result) resultValue).getAddressForUser() + " " + zipCode + ", " + country;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only a positive count rebuilds the list; zero matches or empty results leave it
            // empty.
            if (results != null && results.count > 0) {
                List<Result> c = (List<Result>) results.values;
                clear();
                for (Object cObj : c) {
                    if (cObj instanceof Result) {
                        Result person = (Result) cObj;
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
