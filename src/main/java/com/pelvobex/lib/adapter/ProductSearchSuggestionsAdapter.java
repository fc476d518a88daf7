/*
 * Feeds product search suggestions to a list widget and filters them by the typed text.
 * setProductSearchSuggestions replaces the full list, but the rows shown come from a separate
 * filtered list. Only the Filter's publishResults replaces that filtered list, and a null full
 * list clears it. Each row shows its document's suggestion text.
 */
package com.pelvobex.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.network.model.response.productsearch.Document;
import com.pelvobex.lib.util.android.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchSuggestionsAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater layoutInflater;
    private List<Document> productSearchSuggestions;
    private List<Document> productSearchFilteredSuggestions;

    public ProductSearchSuggestionsAdapter(Context ctx) {
        this.layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.productSearchSuggestions = new ArrayList<>();
        this.productSearchFilteredSuggestions = new ArrayList<>();
    }

    /**
     * A non-null list leaves the shown rows unchanged until the filter runs again; a null list
     * empties them at once.
     */
    public void setProductSearchSuggestions(List<Document> productSearchSuggestions) {
        this.productSearchSuggestions = productSearchSuggestions;
        if (productSearchSuggestions == null) {
            productSearchFilteredSuggestions.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return productSearchFilteredSuggestions.size();
    }

    @Override
    public Document getItem(int position) {
        return productSearchFilteredSuggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Any failure, such as a document without a record, is logged, and the row is still
        // returned with whatever text it had.
        try {
            ProductSearchSuggestionsViewHolder holder;

            if (convertView == null) {
                // New rows get a holder stored as their tag; recycled rows reuse it and skip the
                // view lookup.
                convertView = layoutInflater.inflate(R.layout.product_search_suggestion_row_item, null);
                holder = new ProductSearchSuggestionsViewHolder();
                holder.tv_search_suggestion = (TextView) convertView.findViewById(R.id.tv_search_suggestion);
                convertView.setTag(holder);
            } else {
                holder = (ProductSearchSuggestionsViewHolder) convertView.getTag();
            }

            Document productSearchSuggestion = getItem(position);
            holder.tv_search_suggestion.setText(productSearchSuggestion.getRecord().getAf().getSuggestion());
        } catch (Exception e) {
            LogUtil.logError(ProductSearchSuggestionsAdapter.class, e);
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                if (constraint != null) {

                    // A new filtered list is built and passed back as the result values.
                    List<Document> filteredSuggestions = new ArrayList<>();
                    // Filtering runs off the main thread, so the current full list is read once
                    // into a local and iterated from there.
                    List<Document> suggestions = productSearchSuggestions;
                    if (suggestions != null) {
                        for (Document suggestion : suggestions) {
                            // Matching is a case-sensitive substring test: "rose" matches "red
                            // roses" but not "Roses".
                            if (suggestion.getRecord().getAf().getSuggestion().contains(constraint.toString())) {
                                filteredSuggestions.add(suggestion);
                            }
                        }
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredSuggestions;
                    filterResults.count = filteredSuggestions.size();
                    return filterResults;
                } else {
                    // A null constraint yields empty results, with count 0 and null values.
                    return new FilterResults();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Uses the suggestion text as the string form of a chosen result, rather than the
                // document's toString().
                return ((Document) resultValue).getRecord().getAf().getSuggestion();
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With zero matches the shown list is emptied, and the view is told its data is
                // invalid. A null constraint leaves the shown list as it is.
                if (results != null && results.count > 0) {
                    productSearchFilteredSuggestions = (ArrayList<Document>) results.values;
                    notifyDataSetChanged();
                } else {
                    if (results != null && results.values != null) {
                        productSearchFilteredSuggestions = (ArrayList<Document>) results.values;
                    }
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * Holds the row's text view; it is stored as the row view's tag.
     */
    static final class ProductSearchSuggestionsViewHolder {

        private TextView tv_search_suggestion;
    }
}
