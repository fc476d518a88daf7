/*
 * Drives a product search screen in which a delayed autocomplete field asks ApiClient for
 * suggestions as the user types. Three triggers funnel into searchProductsForGivenKeyword: the
 * keyboard search action, picking a suggestion, or a popular-search row click delivered over the
 * Otto bus. That method stores the keyword and its id in SharedPrefs, empties the field and posts
 * an event asking for the product list. One suggestion request at a time is tracked in
 * suggestionsSubscription, and a new request or an emptied field cancels the previous one. The bus
 * handler is registered only between onResume and onPause.
 */
package com.pelvobex.lib.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.adapter.PopularSearchesAdapter;
import com.pelvobex.lib.adapter.ProductSearchSuggestionsAdapter;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.response.homeapiresponse.Section;
import com.pelvobex.lib.network.model.response.productsearch.Document;
import com.pelvobex.lib.network.model.response.productsearch.ProductSearchSuggestionsResponse;
import com.pelvobex.lib.ui.activities.GiftMainActivity;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.pelvobex.lib.view.DelayAutoCompleteTextView;
import com.squareup.otto.Subscribe;

import java.net.URLDecoder;
import java.util.List;

import rx.Observer;
import rx.Subscription;

public class ProductSearchFragment extends FragmentWithSpinner {
    private static final String TAG = ProductSearchFragment.class.getSimpleName();

    private ProductSearchSuggestionsAdapter productSearchSuggestionsAdapter;
    private DelayAutoCompleteTextView auto_complete_text_view_product_search;
    private ProgressBar pb_product_search;
    private ImageView iv_clear_search;
    /**
     * Text of the last suggestion the user picked. getProductSearchSuggestions compares typed text
     * against it so that writing a picked suggestion into the field does not fetch suggestions for
     * that same word again.
     */
    private String selectedKeyword = "";
    /**
     * Written by onTextChanged and read by afterTextChanged during the same edit, so text inserted
     * by the widget's own completion does not start a suggestion request.
     */
    private boolean isTextViewPerformingCompletion = false;
    /**
     * The latest suggestion request, cancelled when newer text arrives or the field is cleared.
     */
    private Subscription suggestionsSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product_search, container, false);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register a Otto Bus event handler callback method.
        mBus.register(this.ottoBusEventHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Un-Register a Otto Bus event handler callback method.
        mBus.unregister(this.ottoBusEventHandler);
    }

    @Override
    public String createActionBarTitle() {
        return ResHelper.getStringByResId(R.string.title_product_search);
    }

    private void initViews(View rootView) {
        auto_complete_text_view_product_search = (DelayAutoCompleteTextView) rootView.findViewById(R.id.auto_complete_text_view_product_search);
        pb_product_search = (ProgressBar) rootView.findViewById(R.id.pb_product_search);
        iv_clear_search = (ImageView) rootView.findViewById(R.id.iv_clear_search);

        productSearchSuggestionsAdapter = new ProductSearchSuggestionsAdapter(getActivity());

        //Threshold will start watching the EditText for length of 1 character. Default is 2.
        auto_complete_text_view_product_search.setThreshold(1);
        //Set Loading Indicator view type when the auto complete text is loading the data from server.
        auto_complete_text_view_product_search.setLoadingIndicator(pb_product_search);
        // The same progress bar and clear icon are also shown or hidden directly by
        // getProductSearchSuggestions and the text watcher.
        auto_complete_text_view_product_search.setClearSearchIcon(iv_clear_search);
        //This auto-complete text view represents action search where there is a need of set a listener to Search button that can be typed on the display-able keyboard
        auto_complete_text_view_product_search.setAdapter(productSearchSuggestionsAdapter);
        auto_complete_text_view_product_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Returning true stops further IME
                // handling even when the trimmed text is empty and no search runs; any other
                // action returns false so default handling proceeds.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = getEditTextValueWithTrim(auto_complete_text_view_product_search);
                    if (keyword != null && keyword.length() > 0) {
                        // Free-typed text has no separate id, so the keyword also serves as its
                        // id.
                        searchProductsForGivenKeyword(keyword,keyword);
                    }

                    return true;
                }

                return false;
            }
        });
        auto_complete_text_view_product_search.addTextChangedListener(new FieldTextWatcher());
        auto_complete_text_view_product_search.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?>  parent, View view, int position, long id)
            {
                Document productSearchSuggestionDoc = (Document) parent.getItemAtPosition(position);
                if (productSearchSuggestionDoc != null) {
                    // The choice is stored before setText on purpose: setText fires the text
                    // watcher, and getProductSearchSuggestions then sees text equal to
                    // selectedKeyword and skips the network call.
                    selectedKeyword = productSearchSuggestionDoc.getRecord().getAf().getSuggestion();
                    auto_complete_text_view_product_search.setText(selectedKeyword);
                    // Puts the cursor after the inserted suggestion.
                    auto_complete_text_view_product_search.setSelection(auto_complete_text_view_product_search.length());
                    hideKeyboard();
                    searchProductsForGivenKeyword(selectedKeyword,selectedKeyword);
                }
            }
        });
        //On Clicking clean button inside the EditText of an AutoCompleteTextView
        iv_clear_search.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Clearing the text runs afterTextChanged with empty text, which cancels any
                // pending request and hides this icon; emptying the adapter afterwards removes any
                // stale dropdown entries.
                auto_complete_text_view_product_search.setText("");
                hideKeyboard();
                productSearchSuggestionsAdapter.setProductSearchSuggestions(null);
            }
        });

        //---------------------------------------------- Popular Searches

        //region Popular search section 1
        //------------------------------
        RelativeLayout rl_popular_search_section_1 = (RelativeLayout) rootView.findViewById(R.id.rl_popular_search_section_1);
        TextView tv_popular_search_section_1_title = (TextView) rootView.findViewById(R.id.tv_popular_search_section_1_title);
        RecyclerView recycler_view_popular_search_section_1 = (RecyclerView) rootView.findViewById(R.id.recycler_view_popular_search_section_1);
        recycler_view_popular_search_section_1.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        //endregion Popular search section 1

        //region Popular search section 2
        //------------------------------
        RelativeLayout rl_popular_search_section_2 = (RelativeLayout) rootView.findViewById(R.id.rl_popular_search_section_2);
        TextView tv_popular_search_section_2_title = (TextView) rootView.findViewById(R.id.tv_popular_search_section_2_title);
        RecyclerView recycler_view_popular_search_section_2 = (RecyclerView) rootView.findViewById(R.id.recycler_view_popular_search_section_2);
        recycler_view_popular_search_section_2.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        //endregion Popular search section 2

        //Get Popular search data
        List<Section> popular_search_list = Session.getPopularSearchListData();
        // Popular searches come from Session. Only the first two sections are used, and each block
        // is shown only when its section and link list are non-null; otherwise it is hidden.
        if(popular_search_list != null && popular_search_list.size()>0) {
            //region Popular search section 1
            //------------------------------
            Section section_1 = popular_search_list.get(0); //Section Heading and data at index 0
            if(section_1 != null && section_1.getLinks() != null) {
                tv_popular_search_section_1_title.setText(section_1.getHeading());
                PopularSearchesAdapter adapter_popular_search_section_1 = new PopularSearchesAdapter(getContext(),false);
                adapter_popular_search_section_1.setList(section_1.getLinks());
                recycler_view_popular_search_section_1.setAdapter(adapter_popular_search_section_1);

                rl_popular_search_section_1.setVisibility(View.VISIBLE);
            } else {
                rl_popular_search_section_1.setVisibility(View.GONE);
            }
            //endregion Popular search section 1

            //region Popular search section 2
            //------------------------------

            Section section_2 = popular_search_list.size() > 1 ? popular_search_list.get(1) : null; //Section Heading and data at index 1
            // The size check above avoids an out-of-bounds read: with a one-element list, section
            // 2 is null and its block is hidden.
            if(section_2 != null && section_2.getLinks() != null) {
                tv_popular_search_section_2_title.setText(section_2.getHeading());
                PopularSearchesAdapter adapter_popular_search_section_2 = new PopularSearchesAdapter(getContext(),true);
                adapter_popular_search_section_2.setList(section_2.getLinks());
                recycler_view_popular_search_section_2.setAdapter(adapter_popular_search_section_2);

                rl_popular_search_section_2.setVisibility(View.VISIBLE);
            } else {
                rl_popular_search_section_2.setVisibility(View.GONE);
            }
            //endregion Popular search section 2
        } else {
            rl_popular_search_section_1.setVisibility(View.GONE);
            rl_popular_search_section_2.setVisibility(View.GONE);
        }
        //--------------- Popular Search :: End
    }

    private final Object ottoBusEventHandler = new Object() {
        @Subscribe
        public void onPopularSearchRowViewHolderClicked(PopularSearchesAdapter.PopularSearchRowViewHolderClickedEvent event) {
            //Doing clicked action here
            try {
                // Removes every "q=" and URL-decodes the rest, so "q=red%20roses" becomes "red
                // roses". Any failure, including a null id, is only logged and no search starts.
                String keywordId = URLDecoder.decode(event.getKeywordId().replace("q=", ""), "UTF-8");
                searchProductsForGivenKeyword(event.getKeyword(),keywordId);
            } catch (Exception ex) {
                LogUtil.logError(TAG, ex);
            }
        }
    };

    private void hideKeyboard() {
        // Needs the fragment attached, because getActivity() is dereferenced, and the field
        // attached to a window for its token.
        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(auto_complete_text_view_product_search.getWindowToken(), 0);
    }


    /**
     * Set the selected Keyword and it's ID in Shared Preferences.
     * Then post an event to the bus so that Product List fragment can be invoked from Gift Main Activity.
     * @param keyword
     * @param keywordId
     */
    private void searchProductsForGivenKeyword(String keyword, String keywordId) {
        //Save the selected 'keyword' and it's 'id' as Shared preference.
        SharedPrefs.setStringPref("product_search_keyword", keyword);
        SharedPrefs.setStringPref("product_search_keyword_id", keywordId);

        // Emptying the field fires the text watcher with empty text, which cancels any in-flight
        // suggestion request and hides the clear icon before the list is requested.
        if (auto_complete_text_view_product_search.getText().toString().length() > 0) {
            auto_complete_text_view_product_search.setText("");
        }
        // Posting this event is the only step that moves the user on; the fragment does not
        // navigate itself. The event carries the Session occasion type list and the literal source
        // tag "product_search".
        mBus.post(new GiftMainActivity.InvokeProductListFragment(Session.getOccasionTypeList(),"product_search"));
    }

    /**
     * Unsubscribing drops the older request's result, so a slow response cannot overwrite
     * suggestions for newer text. Nulling the field makes repeated calls do nothing.
     */
    private void cancelSuggestionsRequest() {
        if (suggestionsSubscription != null) {
            suggestionsSubscription.unsubscribe();
            suggestionsSubscription = null;
        }
    }

    /**
     * Get Product search suggestions as the user types keyword in edit text field.
     * @param keyword
     */
    private void getProductSearchSuggestions(final String keyword) {
        // Cancelling first means the skip branch below also leaves no older request running.
        cancelSuggestionsRequest();
        // Text equal to the picked suggestion is not queried again. Instead the spinner is hidden,
        // the clear icon shown and the dropdown emptied.
        if(!keyword.equals(selectedKeyword)) {
            Observer<ProductSearchSuggestionsResponse> observer = new Observer<ProductSearchSuggestionsResponse>() {
                public void onCompleted() {
                }

                public void onError(Throwable throwable) {
                    // Errors open a dialog through ExceptionHelper, and the adapter keeps whatever
                    // suggestions it already had.
                    ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "Get Product Search Suggestions", throwable);
                }

                public void onNext(ProductSearchSuggestionsResponse productSearchSuggestionsResponse) {
                    productSearchSuggestionsAdapter.setProductSearchSuggestions(productSearchSuggestionsResponse.getDocuments());
                }
            };
            // The four numeric arguments go to ApiClient unchanged. The subscription is kept here
            // for cancellation and also handed to addSubscription.
            Subscription subscription = ApiClient.getProductSearchSuggestions(1, 1, 3, 5, keyword).subscribe(observer);
            suggestionsSubscription = subscription;
            addSubscription(subscription);
        } else {
            pb_product_search.setVisibility(View.GONE);
            iv_clear_search.setVisibility(View.VISIBLE);
            productSearchSuggestionsAdapter.setProductSearchSuggestions(null);
        }
    }

    private class FieldTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // count of zero means the coming change replaces no characters, i.e. a pure insertion
            // such as typing a letter, so the old dropdown is emptied before new results arrive.
            // Deletions keep the current list until the next response.
            if(count==0) {
                productSearchSuggestionsAdapter.setProductSearchSuggestions(null);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // isPerformingCompletion is true while the widget writes a chosen suggestion into
            // itself; the flag carries that answer to afterTextChanged.
            if(auto_complete_text_view_product_search.isPerformingCompletion()) {
                // An auto-complete is happening, Dont show suggestions and Clean Up button
                isTextViewPerformingCompletion = true;
            } else {
                isTextViewPerformingCompletion = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString().trim();
            // Typing "ro" queries "ro", while whitespace-only text trims to empty and takes the
            // else branch. A widget completion also takes the else branch; when the item click
            // then sets the same text again, the selectedKeyword check shows the clear icon once
            // more.
            if (text.length() > 0 && !isTextViewPerformingCompletion){
                // Now doing the api call to bring suggestions based on the auto complete text
                getProductSearchSuggestions(text);
            } else {
                cancelSuggestionsRequest();
                iv_clear_search.setVisibility(View.GONE);
            }
        }
    }

}
