/*
 * Shows gift products in a two-column grid that loads more pages as the user scrolls, with panels
 * for sorting, filtering, editing the delivery details and showing why no results came back. The
 * fragment never fetches data itself. It posts NeedToReloadDataEvent requests on the Otto bus, and
 * it updates its views when GotNewDataEvent or NoProductsFound comes back on the bus. Every
 * request is built from the same shared state: selectedSortOrder, mSelectedFilterValues,
 * whichScreen and the current page held in pagination. The views are built in onCreateView, and
 * the bus handlers are registered in onStart and removed in onStop, so the handlers only ever
 * touch views that already exist.
 */
package com.pelvobex.lib.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.adapter.GiftProductListRecyclerViewAdapter;
import com.pelvobex.lib.interfaces.ClearScrollFlag;
import com.pelvobex.lib.model.product.Facet;
import com.pelvobex.lib.model.product.Filter;
import com.pelvobex.lib.model.product.Pagination;
import com.pelvobex.lib.model.productdetails.Document;
import com.pelvobex.lib.ui.activities.DrawerActivity;
import com.pelvobex.lib.ui.activities.GiftMainActivity;
import com.pelvobex.lib.ui.layouts.ModifyDeliveryLayout;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.pelvobex.lib.util.lang.DateUtil;
import com.pelvobex.lib.util.tealiumanalytics.TealiumHelper;
import com.pelvobex.lib.widget.RecyclerViewPaginator;
import com.pelvobex.lib.widget.WrapContentGridLayoutManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for the product list screens. Clicks on the sort, filter, count and sort-option
 * views all go through this class, because onClick matches the view it gets against the stored
 * fields by identity.
 */
public abstract class GiftProductListFragment extends FragmentWithSpinner implements View.OnClickListener {

    private ImageView sortButton;
    private RelativeLayout sortLayout;
    private ImageView mFilterImageView;
    private LinearLayout detailsLayout;
    private ImageView mNoProdFoundImageView;
    private TextView productsCount, lowToHighText, highToLowText, featuredText;
    private TextView mNoProdFoundTitleView, mNoProdFoundDescView, changeDelDateView;
    private RelativeLayout contentLayout;
    private LinearLayout noProductsFoundLinearView, ll_no_products_found, ll_no_search_results;
    private TextView tv_no_search_results_keyword, tv_btn_try_different_keyword;
    private ModifyDeliveryLayout modifyDeliveryLayout;
    private RecyclerView mListView;
    /**
     * Starts as an empty list and is replaced in onCreate when the arguments carry
     * "occasion_type_list". initViews then hands it to the modify-delivery panel.
     */
    private List<AppUtil.OccasionType> mOccasionTypeList = new ArrayList<>();
    private GiftProductListRecyclerViewAdapter mAdapter;
    /**
     * Stays null until a GotNewDataEvent brings a non-null list. Both hideModifyLayout and
     * initViews treat null or empty as "nothing loaded".
     */
    private List<Document> mProducts;
    /**
     * While this is null, the paginator reports the last page and loadMore sends nothing. It is
     * reset to null after a sort change or a delivery change, until new data sets it again.
     */
    private Pagination pagination;
    /**
     * The sort value is "" for featured, "price asc" or "price desc". previousSortOrder lets
     * performSorting skip a reload when the order did not change. The code compares whichScreen
     * with "product_search", "quick_gift_finder" and "featured_tile_category".
     */
    private String selectedSortOrder = "", previousSortOrder = "", whichScreen = "";
    private int totalProducts;
    /**
     * Remembers that the last result was empty, so onStart can post NoProductsFound again and
     * rebuild the empty-state views after the fragment comes back.
     */
    private boolean isNoProductsFoundReturned = false;
    /**
     * Handed in by the paginator's loadMore, and cleared once the next page of data arrives.
     */
    private ClearScrollFlag clearScrollFlag;
    /**
     * Replaced as a whole, never changed in place, by the filter events, by each GotNewDataEvent
     * and by the clear-filter button.
     */
    private Set<Filter> mSelectedFilterValues = new HashSet<>();
    private List<Facet> mFacetList = new ArrayList<>();
    /**
     * The subscriptions sit on one anonymous object, so onStart and onStop can register and
     * unregister them together.
     */
    private final Object ottoBusEventHandler = new Object() {
        @Subscribe
        public void onApplyFilterClickEvent(final GiftFilterFragment.OnApplyFilterClickButtonEvent event) {
            // Takes the filter set the filter screen reports and asks for page 0 with the current
            // sort. Filtering always starts the list again from the beginning.
            mSelectedFilterValues = event.getSelectedFilterValues();
            GiftMainActivity.NeedToReloadDataEvent needToReloadDataEvent = new GiftMainActivity
                    .NeedToReloadDataEvent(0, selectedSortOrder, mSelectedFilterValues, whichScreen);
            needToReloadDataEvent.setShouldReloadPage(true);
            mBus.post(needToReloadDataEvent);
        }

        // When user clicks on close filter update mSelected filter values
        @Subscribe
        public void onCloseFilterClickEvent(GiftFilterFragment.OnCloseFilterClickButtonEvent event) {
            // Closing the filter screen keeps its selection but sends no request, so the visible
            // list stays as it was until filters are applied.
            mSelectedFilterValues = event.getSelectedFilterValues();
        }

        @Subscribe
        public void onDoneLoadingFromServer(final GiftMainActivity.GotNewDataEvent event) {
            // New data means the empty state no longer holds, so onStart will not replay
            // NoProductsFound.
            isNoProductsFoundReturned = false;
            mSelectedFilterValues = event.getSelectedFilterValues();
            // Calls clearFlag on the flag from the last loadMore, so the paginator can ask for the
            // next page.
            if (clearScrollFlag != null) {
                clearScrollFlag.clearFlag();
            }
            // With a null list, only pagination is updated. With an empty, non-null list,
            // mProducts and pagination are replaced, but the adapter and the views are left as
            // they were.
            if (event.getProductList() != null) {
                mProducts = event.getProductList();
                pagination = event.getPagination();
                if (mProducts.size() > 0) {
                    mAdapter.setList(mProducts);
                    mFacetList = event.getFacetList();
                    noProductsFoundLinearView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    detailsLayout.setVisibility(View.VISIBLE);
                    totalProducts = event.getTotalProductsCount();
                    // Runs after totalProducts is set, because setDeliveryEditView builds the "N
                    // results" text from it.
                    setDeliveryEditView();
                    TealiumHelper.trackViews("Search Page", getTealiumData());
                }
            } else {
                pagination = event.getPagination();
            }
        }

        @Subscribe
        public void noProductsFound(final GiftMainActivity.NoProductsFound event) {
            // Setting this first lets onStart rebuild the empty state after the fragment is
            // stopped and started again.
            isNoProductsFoundReturned = true;
            contentLayout.setVisibility(View.GONE);
            noProductsFoundLinearView.setVisibility(View.VISIBLE);
            // Any active filter means the filters are the likely cause, so the image and title are
            // hidden and the button offers to clear the filters.
            if (mSelectedFilterValues.size() > 0) {
                mNoProdFoundImageView.setVisibility(View.GONE);
                mNoProdFoundTitleView.setVisibility(View.GONE);
                mNoProdFoundDescView.setText(R.string.no_prod_found_during_filter);
                changeDelDateView.setText(R.string.clear_filter);
                // The tag records which string the button is showing, because the same view is
                // reused for both "clear filter" and "change delivery date".
                changeDelDateView.setTag(R.string.clear_filter);
                ll_no_search_results.setVisibility(View.GONE);
                ll_no_products_found.setVisibility(View.VISIBLE);
                changeDelDateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Drops every filter and asks for page 0 with the current sort.
                        mSelectedFilterValues = new HashSet<>();
                        GiftMainActivity.NeedToReloadDataEvent needToReloadDataEvent = new GiftMainActivity
                                .NeedToReloadDataEvent(0, selectedSortOrder, mSelectedFilterValues, whichScreen);
                        needToReloadDataEvent.setShouldReloadPage(true);
                        mBus.post(needToReloadDataEvent);
                    }
                });
            } else {
                // On the search results screen, the stored keyword is shown in quotes, and the
                // button pops the back stack to go back to search.
                if (whichScreen.equals("product_search")) {
                    tv_no_search_results_keyword.setText("\"" + SharedPrefs.getStringPref
                            ("product_search_keyword") + "\"");
                    ll_no_products_found.setVisibility(View.GONE);
                    ll_no_search_results.setVisibility(View.VISIBLE);
                    tv_btn_try_different_keyword.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getFragmentManager().popBackStack();
                        }
                    });
                } else {
                    // Without filters on the other screens, the button opens the modify-delivery
                    // panel, filled in from the search values saved in SharedPrefs.
                    mNoProdFoundImageView.setVisibility(View.VISIBLE);
                    mNoProdFoundTitleView.setVisibility(View.VISIBLE);
                    mNoProdFoundDescView.setText(R.string.explore_more);
                    changeDelDateView.setText(R.string.change_del_date);
                    changeDelDateView.setTag(R.string.change_del_date);
                    ll_no_search_results.setVisibility(View.GONE);
                    ll_no_products_found.setVisibility(View.VISIBLE);
                    changeDelDateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBus.post(new DrawerActivity.BlurUI(true));
                            // Hides the empty state while the panel is open. hideModifyLayout
                            // shows it again if there are still no products.
                            noProductsFoundLinearView.setVisibility(View.GONE);
                            modifyDeliveryLayout.updateModifyDeliveryLayoutValues("product_list", SharedPrefs.getStringPref("searched_zip_code"), SharedPrefs.getStringPref(
                                    "searched_location_type"), SharedPrefs.getStringPref("searched_delivery_date"), SharedPrefs.getStringPref("searched_occasion_type"), SharedPrefs.getStringPref("searched_occasion_tag"), "");
                            modifyDeliveryLayout.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }

        @Subscribe
        public void hideModifyDeliveryLayout(final CloseModifyLayout event) {
            hideModifyLayout();
        }

        @Subscribe
        public void updateProducts(UpdateProductsFromModifyDelivery event) {
            modifyProductList(event);
        }
    };

    /**
     * Reads the occasion list and screen type from the arguments and requests products if none are loaded.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // getArguments() is dereferenced without a check, so callers must always supply a Bundle.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args.<AppUtil.OccasionType>getParcelableArrayList("occasion_type_list") != null)
            mOccasionTypeList = args.getParcelableArrayList("occasion_type_list");
        if (args.containsKey("whichScreen") && args.getString("whichScreen") != null) {
            whichScreen = args.getString("whichScreen");
        }
        // Only load the product list from the server if none is loaded yet
        if (mProducts == null || mProducts.size() <= 0) {
            mSelectedFilterValues = new HashSet<>();
            GiftMainActivity.NeedToReloadDataEvent needToReloadDataEvent = new GiftMainActivity
                    .NeedToReloadDataEvent(0, "", mSelectedFilterValues, whichScreen);
            needToReloadDataEvent.setShouldReloadPage(true);
            mBus.post(needToReloadDataEvent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run here, before onStart, because onStart uses modifyDeliveryLayout.
        View rootView = inflater.inflate(R.layout.fragment_gift_product_list, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // From here on the bus handlers can update the views. Before this point any posted results
        // are not delivered to this fragment.
        mBus.register(ottoBusEventHandler);
        // Gives the modify-delivery panel the same bus while the fragment is started. onStop takes
        // it away again.
        modifyDeliveryLayout.setBus(mBus);
        // Shows the empty state again after a stop and start, without a new request to the server.
        if (isNoProductsFoundReturned) {
            mBus.post(new GiftMainActivity.NoProductsFound());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the handlers so that no bus event touches the views while the fragment is
        // stopped.
        mBus.unregister(ottoBusEventHandler);
        modifyDeliveryLayout.setBus(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_product_search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On the search results screen, the search icon pops back to the search fragment. On the
        // other screens, the activity is told to open search.
        if (item.getItemId() == R.id.product_search) {
            if (whichScreen.equals("product_search"))
                getFragmentManager().popBackStack();
            else
                mBus.post(new GiftMainActivity.ProductSearchIconClickedEvent());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the ActionBar´s title depending on which screen called it
     *
     * @return title string
     */
    @Override
    public String createActionBarTitle() {
        // Search results get their own title, and every other screen uses the generic product list
        // title.
        if (whichScreen.equals("product_search"))
            return ResHelper.getStringByResId(R.string.title_search_results);
        else {
            return ResHelper.getStringByResId(R.string.product_list);
        }
    }

    /**
     * Tealium data for the search results page
     *
     * @return map of Tealium data sections
     */
    private Map<String, JSONObject> getTealiumData() {
        // Puts the results section, the page section and the user section together for
        // TealiumHelper.trackViews.
        Map<String, JSONObject> tealiumData = new HashMap<>();

        tealiumData.put("digitalData.searchResultContainer", getPLPTealiumData());
        tealiumData.put("digitalData.page", TealiumHelper.getPageData
                ("", "Search Results Page",
                        "NA", "NA", "",
                        "PLP", SharedPrefs.getStringPref("searched_zip_code") != null ? SharedPrefs.getStringPref("searched_zip_code") : "", ""));
        tealiumData.put("digitalData.user ", TealiumHelper.getUserData());
        return tealiumData;
    }

    /**
     * Analytics// Product List page
     *
     * @return JSONObject
     */
    private JSONObject getPLPTealiumData() {
        JSONObject plpData = new JSONObject();
        try {
            // Uses totalProducts, so it reflects the last GotNewDataEvent that had products.
            plpData.put("onsiteSearchResults", totalProducts);
            // The search term reported and the corrected term both come from the same
            // SearchFragment value.
            plpData.put("onsiteSearchTerm", SearchFragment.getSearchTealiumData());
            plpData.put("correctedSearchTerm", SearchFragment.getSearchTealiumData());
        } catch (JSONException e) {
            LogUtil.logError(GiftProductListFragment.class, e);
        }
        return plpData;
    }

    private void hideSortLayout() {
        // Closing the sort panel also asks the drawer activity to remove the blur it added when
        // the panel opened.
        sortLayout.setVisibility(View.GONE);
        mBus.post(new DrawerActivity.BlurUI(false));
    }

    private void hideModifyLayout() {
        modifyDeliveryLayout.setVisibility(View.GONE);
        mBus.post(new DrawerActivity.BlurUI(false));
        // If there are still no products once the panel closes, NoProductsFound is posted again to
        // bring back the empty state that was hidden when the panel opened.
        if (mProducts == null || mProducts.size() <= 0) {
            mBus.post(new GiftMainActivity.NoProductsFound());
        }
    }

    /**
     * Exactly one of the three sort buttons is drawn blue with white text. Any value other than
     * the two price strings, including "", highlights "featured".
     */
    private void highlightSelectedSortingOrder() {
        if (selectedSortOrder.equals("price asc")) {
            highToLowText.setBackground(getResources().getDrawable(R.drawable.rounded_corner_gray));
            highToLowText.setTextColor(getResources().getColor(R.color.dark_gray_1));
            lowToHighText.setBackground(getResources().getDrawable(R.drawable.rounded_corner_blue));
            lowToHighText.setTextColor(getResources().getColor(R.color.white));
            featuredText.setBackground(getResources().getDrawable(R.drawable.rounded_corner_gray));
            featuredText.setTextColor(getResources().getColor(R.color.dark_gray_1));
        } else if (selectedSortOrder.equals("price desc")) {
            highToLowText.setBackground(getResources().getDrawable(R.drawable.rounded_corner_blue));
            highToLowText.setTextColor(getResources().getColor(R.color.white));
            lowToHighText.setBackground(getResources().getDrawable(R.drawable.rounded_corner_gray));
            lowToHighText.setTextColor(getResources().getColor(R.color.dark_gray_1));
            featuredText.setBackground(getResources().getDrawable(R.drawable.rounded_corner_gray));
            featuredText.setTextColor(getResources().getColor(R.color.dark_gray_1));
        } else {
            highToLowText.setBackground(getResources().getDrawable(R.drawable.rounded_corner_gray));
            highToLowText.setTextColor(getResources().getColor(R.color.dark_gray_1));
            lowToHighText.setBackground(getResources().getDrawable(R.drawable.rounded_corner_gray));
            lowToHighText.setTextColor(getResources().getColor(R.color.dark_gray_1));
            featuredText.setBackground(getResources().getDrawable(R.drawable.rounded_corner_blue));
            featuredText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void modifyProductList(UpdateProductsFromModifyDelivery event) {
        // Saves the new delivery criteria in SharedPrefs. The count text, the modify panel and the
        // analytics all read these keys later.
        SharedPrefs.setStringPref("searched_zip_code", event.getZipCode());
        SharedPrefs.setStringPref("searched_delivery_date", event.getDeliveryDate());
        SharedPrefs.setStringPref("searched_location_type", event.getLocationType());
        SharedPrefs.setStringPref("searched_location_tag", event.getLocationTag());
        SharedPrefs.setStringPref("searched_occasion_type", event.getOccasionType());
        SharedPrefs.setStringPref("searched_occasion_tag", event.getOccasionTypeTag());
        noProductsFoundLinearView.setVisibility(View.GONE);
        // A new delivery search goes back to featured order. previousSortOrder is matched to it,
        // so the next performSorting compares against the right value.
        selectedSortOrder = "";
        previousSortOrder = selectedSortOrder;
        highlightSelectedSortingOrder();
        GiftMainActivity.NeedToReloadDataEvent needToReloadDataEvent = new GiftMainActivity
                .NeedToReloadDataEvent(0, selectedSortOrder, new HashSet<Filter>(), whichScreen);
        needToReloadDataEvent.setShouldReloadPage(true);
        mBus.post(needToReloadDataEvent);
        // With pagination null, isLastPage is true and loadMore does nothing until the new results
        // set pagination again.
        pagination = null;
    }

    private void performSorting() {
        // The sort panel always closes, even when the chosen order is the same as before.
        hideSortLayout();
        // Reloads only on a real change. For example, tapping "price asc" twice: the second tap
        // finds previousSortOrder already equal to "price asc", so only the panel closes.
        if (!selectedSortOrder.equals(previousSortOrder)) {
            mBus.post(new GiftMainActivity.NeedToReloadDataEvent(0, selectedSortOrder, mSelectedFilterValues, whichScreen));
            previousSortOrder = selectedSortOrder;
            pagination = null;
        }
    }

    private void setDeliveryEditView() {
        // The count is always shown as bold dark gray text, such as "24 results".
        SpannableString resultsSS = new SpannableString(totalProducts + " results");
        resultsSS.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.dark_gray_1)), 0, resultsSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        resultsSS.setSpan(new StyleSpan(Typeface.BOLD), 0, resultsSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
        ssBuilder.append(resultsSS);
        // For the quick gift finder this adds " for <zip> on <date>", turning the stored
        // MM/dd/yyyy date into MMM dd, yyyy, and then a bold " Edit" in the link colour. Only on
        // this screen is the count view clickable, so tapping it opens the modify panel.
        if (whichScreen.equals("quick_gift_finder")) {
            String text = " for " + SharedPrefs.getStringPref("searched_zip_code")
                    + " on " + DateUtil.convertDateFormats(SharedPrefs.getStringPref("searched_delivery_date"), "MM/dd/yyyy",
                    "MMM dd, yyyy");
            SpannableString plainSS = new SpannableString(text);
            plainSS.setSpan(new ForegroundColorSpan(ResHelper.getColor(R.color.dark_gray_1)), 0, plainSS.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString editSS = new SpannableString(" Edit");
            editSS.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.linkColor)), 0, editSS.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editSS.setSpan(new StyleSpan(Typeface.BOLD), 0, editSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.append(plainSS);
            ssBuilder.append(editSS);
        } else if (whichScreen.equals("featured_tile_category")) {
            String text = " for " + SharedPrefs.getStringPref("featured_tile_category_name");
            SpannableString plainSS = new SpannableString(text);
            plainSS.setSpan(new ForegroundColorSpan(ResHelper.getColor(R.color.dark_gray_1)), 0, plainSS.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The bold style starts at index 4, the space before the name, so " for" stays plain
            // while the name is bold. For example, " for Roses" makes " Roses" bold.
            plainSS.setSpan(new StyleSpan(Typeface.BOLD), 4, plainSS.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.append(plainSS);
        } else if (whichScreen.equals("product_search")) {
            String keyword = SharedPrefs.getStringPref("product_search_keyword");
            // With an empty keyword, only the count is shown. The stored keyword is dereferenced,
            // so it must not be null.
            if (keyword.length() > 0) {
                String text = " for " + keyword;
                SpannableString plainSS = new SpannableString(text);
                plainSS.setSpan(new ForegroundColorSpan(ResHelper.getColor(R.color.dark_gray_1)), 0, plainSS.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                plainSS.setSpan(new StyleSpan(Typeface.BOLD), 4, plainSS.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssBuilder.append(plainSS);
            }
        }
        productsCount.setText(ssBuilder);
    }

    /**
     * Method gets the value if the modify values or sort filter is open
     */
    public boolean shouldAllowToolBarAction() {
        // if modify page is open, then we close the modify page
        if (modifyDeliveryLayout.getVisibility() == View.VISIBLE) {
            // The modify panel is checked before the sort panel. The method returns false after it
            // closes whichever panel is open, and true only when neither is open.
            hideModifyLayout();
            return false;
        } else if (sortLayout.getVisibility() == View.VISIBLE) {
            hideSortLayout();
            return false;
        } else {
            return true;
        }
    }

    private void initViews(View view) {
        // The adapter is created before the RecyclerView is looked up, so it can be attached right
        // away and filled later by setList.
        mAdapter = new GiftProductListRecyclerViewAdapter(getActivity(), "product_list");
        noProductsFoundLinearView = (LinearLayout) view.findViewById(R.id.noProductsFoundLinearView);
        ll_no_products_found = (LinearLayout) view.findViewById(R.id.ll_no_products_found);
        mNoProdFoundImageView = (ImageView) view.findViewById(R.id.noProdFoundImageView);
        mNoProdFoundTitleView = (TextView) view.findViewById(R.id.noProdFoundTitleView);
        mNoProdFoundDescView = (TextView) view.findViewById(R.id.noProdFoundDescView);
        changeDelDateView = (TextView) view.findViewById(R.id.changeDelDateView);
        ll_no_search_results = (LinearLayout) view.findViewById(R.id.ll_no_search_results);
        tv_no_search_results_keyword = (TextView) view.findViewById(R.id.tv_no_search_results_keyword);
        tv_btn_try_different_keyword = (TextView) view.findViewById(R.id.tv_btn_try_different_keyword);
        mListView = (RecyclerView) view.findViewById(R.id.ListView);
        // A two-column grid whose layout manager is the project's WrapContentGridLayoutManager.
        mListView.setLayoutManager(new WrapContentGridLayoutManager(SincerelyApplication.getInstance(), 2));
        mListView.setAdapter(mAdapter);
        contentLayout = (RelativeLayout) view.findViewById(R.id.contentLayout);
        productsCount = (TextView) view.findViewById(R.id.productsCount);
        sortButton = (ImageView) view.findViewById(R.id.sortBy);
        sortLayout = (RelativeLayout) view.findViewById(R.id.sortLayout);
        mFilterImageView = (ImageView) view.findViewById(R.id.filter_view);
        // whichScreen is already set by onCreate here. Only the quick gift finder screen makes the
        // count text clickable, to match its " Edit" link.
        if (whichScreen.equals("quick_gift_finder"))
            productsCount.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        mFilterImageView.setOnClickListener(this);
        lowToHighText = (TextView) view.findViewById(R.id.lowToHighText);
        highToLowText = (TextView) view.findViewById(R.id.highToLowText);
        detailsLayout = (LinearLayout) view.findViewById(R.id.detailsLayout);
        modifyDeliveryLayout = (ModifyDeliveryLayout) view.findViewById(R.id.modifyDeliveryLayout);
        // Passes the occasion list read from the arguments in onCreate to the modify panel.
        modifyDeliveryLayout.setOccasionList(mOccasionTypeList, true);
        featuredText = (TextView) view.findViewById(R.id.featuredText);
        highToLowText.setOnClickListener(this);
        lowToHighText.setOnClickListener(this);
        featuredText.setOnClickListener(this);

        // Highlight the Selected Sorting Orders
        highlightSelectedSortingOrder();

        // Assign the products list to the adapter
        if (mProducts != null && mProducts.size() > 0) {
            mAdapter.setList(mProducts);
            setDeliveryEditView();
        }

        // Add pagination for infinite scrolling
        final RecyclerViewPaginator pagination = new RecyclerViewPaginator(mListView) {
            @Override
            public boolean isLastPage() {
                // Last page when there is no pagination yet, or when the active page equals the
                // total. For example, active 3 of 3 gives true, and 2 of 3 gives false.
                return GiftProductListFragment.this.pagination == null || GiftProductListFragment.this.pagination.getActivePageNumber() == GiftProductListFragment.this.pagination.getTotalNumberOfPages();
            }

            @Override
            public void loadMore(final Long productId, final Long cartQuantity,
                                 final ClearScrollFlag clearScrollFlag) {
                // Without pagination nothing is requested. Otherwise the flag is kept for
                // onDoneLoadingFromServer to clear, and the active page number is sent as it is,
                // with the current sort and filters.
                if (GiftProductListFragment.this.pagination != null) {
                    GiftProductListFragment.this.clearScrollFlag = clearScrollFlag;
                    mBus.post(new GiftMainActivity.NeedToReloadDataEvent(GiftProductListFragment.this.pagination.getActivePageNumber(), selectedSortOrder, mSelectedFilterValues, whichScreen));
                }
            }
        };
        mListView.addOnScrollListener(pagination);
    }

    @Override
    public void onClick(final View v) {
        // The clicked view is matched by reference against the stored fields, and the first match
        // decides the action.
        if (v == sortButton) {
            sortLayout.setVisibility(View.VISIBLE);
            // Opening the sort panel asks the drawer activity to blur the screen. hideSortLayout
            // removes the blur.
            mBus.post(new DrawerActivity.BlurUI(true));
        } else if (v == sortLayout) {
            hideSortLayout();
        } else if (v == mFilterImageView) {
            // Sends the current filter selection and the facets from the last load, so a filter
            // screen can show them.
            mBus.post(new OnFilterClickEvent(mSelectedFilterValues, mFacetList));
        } else if (v == highToLowText) {
            // Each sort option sets the order, redraws the highlight and then lets performSorting
            // decide whether to reload.
            selectedSortOrder = "price desc";
            highlightSelectedSortingOrder();
            performSorting();
        } else if (v == lowToHighText) {
            selectedSortOrder = "price asc";
            highlightSelectedSortingOrder();
            performSorting();
        } else if (v == featuredText) {
            selectedSortOrder = "";
            highlightSelectedSortingOrder();
            performSorting();
        } else if (v == productsCount) {
            // The count text is only wired to this handler on the quick gift finder screen. It
            // opens the modify panel filled in from the saved search values.
            mBus.post(new DrawerActivity.BlurUI(true));
            modifyDeliveryLayout.updateModifyDeliveryLayoutValues("product_list", SharedPrefs.getStringPref("searched_zip_code"), SharedPrefs.getStringPref(
                    "searched_location_type"), SharedPrefs.getStringPref("searched_delivery_date"), SharedPrefs.getStringPref("searched_occasion_type"), SharedPrefs.getStringPref("searched_occasion_tag"), "");
            modifyDeliveryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * OTTO POJO to close Modify layout
     */
    public static final class CloseModifyLayout {

    }

    /**
     * OTTO POJO carrying the selected filters and the facet list
     */
    public static final class OnFilterClickEvent {
        /**
         * Both fields keep the references passed in, so the receiver sees the fragment's own set
         * and list objects.
         */
        private final Set<Filter> mSelectedFilterValues;
        final List<Facet> mFacetList;

        OnFilterClickEvent(final Set<Filter> mSelectedFilterValues, final List<Facet>
                facetList) {
            this.mSelectedFilterValues = mSelectedFilterValues;
            this.mFacetList = facetList;
        }

        public List<Facet> getFacetList() {
            return mFacetList;
        }

        public Set<Filter> getSelectedFilterValues() {
            return mSelectedFilterValues;
        }
    }

    /**
     * Carries the six delivery values from the modify panel. modifyProductList writes each one to
     * its own SharedPrefs key and then reloads.
     */
    public static final class UpdateProductsFromModifyDelivery {

        private final String zipCode, locationType, deliveryDate, locationTag, occasionType,
                occasionTypeTag;

        /**
         * The parameter order is zip, location type, delivery date, location tag, occasion type
         * and occasion tag, and callers must keep to it because all six are Strings.
         */
        public UpdateProductsFromModifyDelivery(final String zipCode, final String locationType,
                                                final String deliveryDate, final String locationTag,
                                                String occasionType, String occasionTagType) {
            this.zipCode = zipCode;
            this.locationType = locationType;
            this.deliveryDate = deliveryDate;
            this.locationTag = locationTag;
            this.occasionType = occasionType;
            this.occasionTypeTag = occasionTagType;
        }

        /**
         * The two occasion getters have package access, while the other four are public.
         */
        String getOccasionType() {
            return occasionType;
        }

        String getOccasionTypeTag() {
            return occasionTypeTag;
        }

        public String getLocationTag() {
            return locationTag;
        }

        public String getZipCode() {
            return zipCode;
        }

        public String getLocationType() {
            return locationType;
        }

        public String getDeliveryDate() {
            return deliveryDate;
        }
    }
}
