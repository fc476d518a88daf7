/*
 * Lets a user choose add-ons for one product, either on the product-detail flow or when editing
 * from checkout. onCreateView reads the product, cart item id, cart accessories and screen from
 * the arguments, and sets a cap on the total quantity. It then builds the adapter rows from the
 * product's visible, available add-on groups and restores earlier picks. Quantity changes come in
 * over the Otto bus and are kept in selectedAddOnsList. The bottom button either opens the cart,
 * posts AddSelectedAddOnsToCartEvent, or first deletes the item's existing accessories through
 * ApiClient.removeAddOn and then re-adds the picks.
 */
package com.pelvobex.lib.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.adapter.SelectAddonsAdapter;
import com.pelvobex.lib.model.productdetails.AddOnAvailability;
import com.pelvobex.lib.model.productdetails.AddOnItem;
import com.pelvobex.lib.model.productdetails.AddOnPricing;
import com.pelvobex.lib.model.productdetails.Association;
import com.pelvobex.lib.model.productdetails.Document;
import com.pelvobex.lib.model.productdetails.Group;
import com.pelvobex.lib.model.productdetails.Item;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.response.addons.RemoveAddOnFromCartResponse;
import com.pelvobex.lib.network.model.response.viewcartresponses.Accessory;
import com.pelvobex.lib.ui.activities.GiftMainActivity;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import rx.Observer;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SelectAddonsFragment extends FragmentWithSpinner {

    /**
     * Unwrapped from the "selected_product" argument; updateRecyclerViewWithAddons and
     * getAddOnPrice dereference it without a null check, so the arguments must carry it.
     */
    private Document mProduct;

    /**
     * Copied from the product in onCreateView; when true the non-FTD quantity cap is 4 instead of
     * 5.
     */
    private boolean isVaseAlreadyAdded = false;

    private String cartItemId;

    /**
     * Compared against "product_detail" and "check_out". While it stays empty, the click listener
     * does nothing and updateButtonTitle always shows the update label.
     */
    private String whichScreen = "";

    private TextView tv_max_quantity_reached_msg;

    /**
     * Total quantity at which the max message is shown. For FTD it is -1, so a sum of non-negative
     * quantities never equals it and the message never appears.
     */
    private int maxQuantity;

    private String max_quantity_reached_msg = "";

    /**
     * Set while building rows to the greeting card group that was seen, and handed whole to the
     * adapter in setValues.
     */
    private Group greetingCardGroup = null;

    private SelectAddonsAdapter selectAddonsAdapter;

    private LinearLayout ll_skip_add_ons;

    private Button btn_skip_add_ons;

    /**
     * Current picks. Each is keyed by product id, but any greeting card uses the fixed key
     * "greetingCard", so at most one card is held and picking another replaces it. Entries whose
     * quantity drops to 0 are removed.
     */
    private Map<String, AddOnItem> selectedAddOnsList = new HashMap<>();

    /**
     * Snapshot of selectedAddOnsList taken on each button click. Outside checkout the picks are
     * restored from it when the list is rebuilt. The bus handlers prune it when accessories leave
     * the cart.
     */
    private Map<String, AddOnItem> selectedAddOnsFinalList = new HashMap<>();

    /**
     * Cart accessories passed in from checkout. They are used both to preselect rows and as the
     * ids to delete before re-adding.
     */
    private List<Accessory> accessoryList = null;

    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * Mirrors whether currentItemsAccessoryIds is non-empty; both bus handlers keep it in step. On
     * product detail it decides whether the click deletes existing add-ons first.
     */
    private boolean removeEarlierSelectedAddons = false;

    /**
     * Set true by the UpdateCartItemAccessoryIdsEvent handler; on product detail it forces the
     * update label on the button.
     */
    private boolean isEditingAddons = false;

    /**
     * Accessory ids already in the cart for this item, received over the bus. The handler stores
     * the event's own list, so later removals change that same list object.
     */
    private List<String> currentItemsAccessoryIds = new ArrayList<>();

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_select_addons, container, false);

        Bundle bundle = this.getArguments();
        // Without arguments mProduct stays null, and the row build in initViews would then fail on
        // it.
        if(bundle!=null){

            mProduct = Parcels.unwrap(bundle.getParcelable("selected_product"));
            if(mProduct!=null){
                isVaseAlreadyAdded = mProduct.isVaseSelectedInPDP();
            }

            // The containsKey and null checks keep cartItemId null rather than overwriting it with
            // a missing value.
            if(bundle.containsKey("item_id") && bundle.getString("item_id")!=null){
                cartItemId = bundle.getString("item_id");
            }

            if(bundle.containsKey("accessory_list")){
                accessoryList = Parcels.unwrap(bundle.getParcelable("accessory_list"));
            }

            if(bundle.containsKey("whichScreen") && bundle.getString("whichScreen")!=null){
                //can be "product_detail" || "check_out"
                whichScreen = bundle.getString("whichScreen");
            }

        }

        // Example: a non-FTD app whose product already has a vase selected on the detail page gets
        // 4; without the vase it gets 5.
        if (SincerelyApplication.getInstance().getAppName().equals("FTD")) {
            maxQuantity = -1;
        } else {
            maxQuantity = isVaseAlreadyAdded ? 4 : 5;
        }

        // maxQuantity serves both as the plural count and as the format argument. It must be set
        // first because initViews shows this text.
        max_quantity_reached_msg = ResHelper.getQuantityString(R.plurals.add_on_max_quantity_reached, maxQuantity, maxQuantity);

        // Must run after the fields above are filled, because the row build reads mProduct,
        // whichScreen, accessoryList and maxQuantity.
        initViews(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Events are handled from creation until detach, including while the fragment is paused
        // under the checkout it opened.
        super.onCreate(savedInstanceState);
        //registering event bus
        mBus.register(ottoBusEventHandler);
    }

    @Override
    public void onDestroy() {
        // clear unsubscribes any removeAddOn request still running, so its observer cannot call
        // getActivity after the fragment is gone.
        mSubscriptions.clear();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Pairs with the register call in onCreate; unregistering twice or never registering would
        // make Otto throw.
        super.onDetach();
        //unregistering event bus
        mBus.unregister(ottoBusEventHandler);
    }

    @Override
    public String createActionBarTitle(){
        return ResHelper.getStringByResId(R.string.select_add_ons_title);
    }

    private void initViews(View v) {

        tv_max_quantity_reached_msg = (TextView) v.findViewById(R.id.tv_max_quantity_reached_msg);
        tv_max_quantity_reached_msg.setText(max_quantity_reached_msg);

        RecyclerView rv_product_add_ons = (RecyclerView) v.findViewById(R.id.rv_product_add_ons);
        rv_product_add_ons.setLayoutManager(new LinearLayoutManager
                (getActivity(), LinearLayoutManager.VERTICAL, false));

        // The adapter must exist before updateRecyclerViewWithAddons runs, because restoring a
        // greeting card calls setPreGreetingCardOccasion on it.
        selectAddonsAdapter = new SelectAddonsAdapter(getActivity(), rv_product_add_ons);

        rv_product_add_ons.setAdapter(selectAddonsAdapter);

        ll_skip_add_ons = (LinearLayout) v.findViewById(R.id.ll_skip_add_ons);
        btn_skip_add_ons = (Button) v.findViewById(R.id.btn_skip_add_ons);

        // Listeners and the button reference are ready before the row build, which ends by setting
        // the button title.
        setUpListeners();

        updateRecyclerViewWithAddons();
    }

    /** Builds the list of visible, available add-ons and restores earlier selections */

    private void updateRecyclerViewWithAddons() {

        // First pass: only groups of associations whose type is "addon" (any case) are kept, and
        // within them only non-vase groups visible on the detail page.
        List<Group> groupList = new ArrayList<>();

        //for removing vase form groups in association list
        for(Association association : mProduct.getProduct().getAssociations()){
            if(association.getType().equalsIgnoreCase("addon")){
                for(Group group : association.getGroups()){
                    if(!group.getProductType().equalsIgnoreCase("vase")
                            && group.getIsVisibleOnPdp()){
                        groupList.add(group);
                    }
                }
            }
        }

        //removing unavailable or hidden add-on items

        if (groupList.size() > 0) {
            // Second pass: items are removed in place through the iterator of the list that
            // getItems returns, which avoids a ConcurrentModificationException.
            for (Group group : groupList) {
                if (group.getItems() != null) {
                    List<Item> items = group.getItems();

                    if (items != null && items.size() > 0) {
                        Iterator<Item> itemIterator = items.iterator();
                        while (itemIterator.hasNext()) {
                            Item item = itemIterator.next(); // must be called before you can call itemIterator.remove()

                            // When the product has no availability documents, no item is removed
                            // here, not even one marked as hidden on the detail page.
                            if(mProduct.getAvailabilityDocuments() != null && mProduct.getAvailabilityDocuments().getAddOnAvailabilities() != null){

                                boolean isAddOnAvailable = false;

                                // The loop does not stop early, so any matching record that is
                                // available keeps the item. Example: records [P1 unavailable, P1
                                // available] keep P1 when it is visible. With no matching record
                                // at all, the item is dropped.
                                for (AddOnAvailability addOnAvailabilityItem : mProduct.getAvailabilityDocuments().getAddOnAvailabilities()) {
                                    if (addOnAvailabilityItem.getProductId().equals(item.getProductId())
                                            && addOnAvailabilityItem.getProductAvailabilityResponseItem().getAvailable()) {
                                        isAddOnAvailable = true;
                                    }
                                }

                                if(!isAddOnAvailable){
                                    itemIterator.remove(); // remove item
                                }else if(isAddOnAvailable && !item.getIsVisibleOnPdp()){
                                    itemIterator.remove(); // remove item
                                }
                            }
                        }
                    }
                }
            }
        }

        List<AddOnItem> productAddOns = new ArrayList<>();

        // Each surviving item becomes one unselected row with its group's min and max, its sku as
        // key, and its price from getAddOnPrice.
        for (Group group : groupList) {

            if(group.getItems() != null && group.getItems().size() > 0){

                for(Item item : group.getItems()){

                    AddOnItem addOnItem = new AddOnItem();

                    addOnItem.setName(item.getName());
                    addOnItem.setImages(item.getImages());
                    addOnItem.setProductType(group.getProductType());
                    addOnItem.setProductId(item.getProductId());
                    addOnItem.setAddonId(item.getAddonId());
                    addOnItem.setKey(item.getSkuId());
                    addOnItem.setDisplayOrder(item.getSequence());
                    addOnItem.setMinQuantity(group.getMinQuantity());
                    addOnItem.setMaxQuantity(group.getMaxQuantity());
                    addOnItem.setPrice(getAddOnPrice(item.getProductId()));
                    addOnItem.setType("addons");
                    addOnItem.setAddOnMaxQuantityReached(false);
                    addOnItem.setCheckBoxSelected(false);

                    productAddOns.add(addOnItem);

                    // For a greeting card group only the first remaining item becomes a row; the
                    // loop breaks after it.
                    if(group.getProductType().equals("greetingCard")){
                        greetingCardGroup = group;
                        break;
                    }
                }

            }

        }

        //check what to set based on what has already been selected

        if(selectedAddOnsList.size() > 0){
            // The map is emptied because the picks are rebuilt below from the cart or from the
            // snapshot, through updateSelectedAddOnsList.
            selectedAddOnsList.clear();
        }

        // Checkout restores from the cart's accessories; the other screens restore from the
        // snapshot saved on the last click.
        if(whichScreen.equals("check_out")){
            //check what is already selected in the cart
            if(accessoryList!=null){
                for(Accessory accessory : accessoryList){
                    for(AddOnItem addOnItem : productAddOns){
                        // Vase accessories never preselect a row, matching the vase groups dropped
                        // above.
                        if(!accessory.getProductType().equalsIgnoreCase("vase")){
                            // Example: a cart accessory with quantity 2 whose product matches a
                            // row with group max 2 gets a ticked row of quantity 2, marked
                            // max-reached. The quantity is cast to int.
                            if(accessory.getProductId().equals(addOnItem.getProductId())){

                                addOnItem.setCheckBoxSelected(true);
                                addOnItem.setQuantity((int)accessory.getQuantity());
                                // Only exact equality with the group max marks the row as full.
                                if(addOnItem.getMaxQuantity() == accessory.getQuantity()){
                                    //has reached max qty
                                    addOnItem.setAddOnMaxQuantityReached(true);
                                }
                                //update the selected list
                                updateSelectedAddOnsList(new SelectAddonsAdapter.UpdateSelectedAddonsQuantityEvent(addOnItem));
                            }else if(accessory.getProductType().equals(addOnItem.getProductType())
                                    && accessory.getProductType().equalsIgnoreCase("greetingCard")){
                                //for showing pre occasion selection
                                addOnItem.setCheckBoxSelected(true);
                                addOnItem.setQuantity((int)accessory.getQuantity());
                                selectAddonsAdapter.setPreGreetingCardOccasion(accessory.getOccasion());
                                if(addOnItem.getMaxQuantity() == accessory.getQuantity()){
                                    //has reached max qty
                                    addOnItem.setAddOnMaxQuantityReached(true);
                                }
                                //update the selected list
                                updateSelectedAddOnsList(new SelectAddonsAdapter.UpdateSelectedAddonsQuantityEvent(addOnItem));
                            }
                        }
                    }
                }
            }

        }else{
            // Snapshot keys are ignored; values are matched to rows by product id, or by the
            // greetingCard type for the card row.
            if(selectedAddOnsFinalList.size() > 0){
                //means the user had skipped but now is on edit mode
                for(Map.Entry<String, AddOnItem> saveAddOnItemEntry : selectedAddOnsFinalList.entrySet()){
                    AddOnItem previouslySaveditem = saveAddOnItemEntry.getValue();
                    for(AddOnItem addOnItem : productAddOns){
                        if(previouslySaveditem.getProductId().equals(addOnItem.getProductId())){
                            addOnItem.setCheckBoxSelected(true);
                            addOnItem.setQuantity(previouslySaveditem.getQuantity());
                            if(addOnItem.getMaxQuantity() == previouslySaveditem.getQuantity()){
                                //has reached max qty
                                addOnItem.setAddOnMaxQuantityReached(true);
                            }
                            //update the selected list
                            updateSelectedAddOnsList(new SelectAddonsAdapter.UpdateSelectedAddonsQuantityEvent(addOnItem));
                        }else if(previouslySaveditem.getProductType().equals(addOnItem.getProductType())
                                && previouslySaveditem.getProductType().equalsIgnoreCase("greetingCard")){
                            //for showing pre occasion selection
                            addOnItem.setCheckBoxSelected(true);
                            addOnItem.setQuantity(previouslySaveditem.getQuantity());
                            selectAddonsAdapter.setPreGreetingCardOccasion(previouslySaveditem.getGreetingCardOccasion());
                            if(addOnItem.getMaxQuantity() == previouslySaveditem.getQuantity()){
                                //has reached max qty
                                addOnItem.setAddOnMaxQuantityReached(true);
                            }
                            //update the selected list
                            updateSelectedAddOnsList(new SelectAddonsAdapter.UpdateSelectedAddonsQuantityEvent(addOnItem));
                        }
                    }
                }

            }
        }

        /** now update the button title */
        updateButtonTitle();

        //send to the adapter to update the list view
        selectAddonsAdapter.setValues(productAddOns, greetingCardGroup);

    }

    /**
     * Linear search: the first pricing entry whose id matches the product id, compared without
     * case, gives the value of its first price. Entries with null pricing are skipped, and with no
     * match the result is 0.0.
     */
    private Double getAddOnPrice(String productId) {

        Double addonPrice = 0.0;

        for (AddOnPricing addOnPricing : mProduct.getPricingDocuments().getAddOnPricingList()) {
            if(addOnPricing.getPricing() !=null){
                if (addOnPricing.getPricing().getId().equalsIgnoreCase(productId)) {
                    addonPrice = addOnPricing.getPricing().getPrices().get(0).getValue();
                    break;
                }
            }
        }

        return addonPrice;
    }

    /**Event bus**/
    private void updateSelectedAddOnsList(SelectAddonsAdapter.UpdateSelectedAddonsQuantityEvent event){
        AddOnItem addOnItem = event.getAddOnItem();

        //add the selected addon to the List list
        if(addOnItem.getProductType().equals("greetingCard")){
            //if qty 0 then remove from selectedAddOnsList
            if(addOnItem.getQuantity() == 0){
                selectedAddOnsList.remove("greetingCard");
            }else{
                // Only card entries get their price refreshed, using the product id of the card
                // row being stored.
                addOnItem.setPrice(getAddOnPrice(addOnItem.getProductId()));
                selectedAddOnsList.put("greetingCard", addOnItem);
            }
        }else{
            if(addOnItem.getQuantity() == 0){
                selectedAddOnsList.remove(addOnItem.getProductId());
            }else{
                selectedAddOnsList.put(addOnItem.getProductId(), addOnItem);
            }
        }

        //calculate the total qty selected
        int total = 0;
        // Example: with a cap of 5 and picks of 2 and 3 the total is 5, so the message shows and
        // the adapter is told the cap is reached. A total of 4 hides it again.
        for(Map.Entry<String, AddOnItem> entry : selectedAddOnsList.entrySet()){
            total += entry.getValue().getQuantity();
        }

        if(total == maxQuantity){
            //stop adding anymore add ons , show message
            tv_max_quantity_reached_msg.setVisibility(View.VISIBLE);
            selectAddonsAdapter.setMaxQuantityReached(true);
        }else{
            tv_max_quantity_reached_msg.setVisibility(View.GONE);
            selectAddonsAdapter.setMaxQuantityReached(false);
        }

        /** now update the button title */
        updateButtonTitle();

    }

    /**
     * Updates the button status whenever the addons are selected / manipulated.
     * */
    private void updateButtonTitle() {
        // On product detail the label shows skip with no picks and checkout with picks. Editing
        // mode overrides both with the update label; every other screen always shows the update
        // label.
        if(whichScreen.equals("product_detail")){

            if(selectedAddOnsList.isEmpty()){
                //with no add ons selected // show cart
                btn_skip_add_ons.setText(ResHelper.getStringByResId(R.string.skip));

            }else{
                //with add ons selected
                //check if isEditingAddons is true or not , if yes "update" else , "quick checkout"
                btn_skip_add_ons.setText(ResHelper.getStringByResId(R.string.title_checkout));
            }

            if(isEditingAddons){
                //show "update button"
                btn_skip_add_ons.setText(ResHelper.getStringByResId(R.string.update_gift));
            }

        }else{
            btn_skip_add_ons.setText(ResHelper.getStringByResId(R.string.update_gift));
        }
    }

    /**Listeners**/
    private void setUpListeners(){

        // Outcomes on product detail: picks with earlier add-ons delete and then re-add; picks
        // without them only add; no picks with earlier add-ons delete only; no picks without them
        // open the cart. Checkout always goes through removePreviouslySelectedAddons.
        ll_skip_add_ons.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(selectedAddOnsFinalList.size() > 0){
                    // The snapshot is replaced before any request, so it survives a later rebuild
                    // of the list even if the request fails.
                    selectedAddOnsFinalList.clear();
                }

                //save it to a final list in case if the user comes back and tries to update
                selectedAddOnsFinalList.putAll(selectedAddOnsList);

                if(whichScreen.equals("product_detail")){

                    //means from PDP
                    if(selectedAddOnsList.size() > 0){

                        if(removeEarlierSelectedAddons){
                            // if you wanna send a skip with remove earlier addOns
                            // else it is a fresh skip wanna send directly
                            removePreviouslySelectedAddons();
                            //it will add the selected addons to the cart after removing the previous ones above
                        }else{
                            //skip without deleting earlier addons
                            addSelectedAddOnsToCart(false);
                        }

                    }else{
                        /** if no selected add ons ,means no need to update any addon in the cart */
                        // only if you already had deselected all the addons that were to be removed in above if
                        // else ,fresh skip request
                        if(removeEarlierSelectedAddons){
                            // All picks were cleared while the cart still holds add-ons. onNext
                            // then finds an empty selection and opens the cart.
                            removePreviouslySelectedAddons();
                        }else {
                            mBus.post(new GiftMainActivity.CartMenuClickEvent());
                        }

                    }

                }else if(whichScreen.equals("check_out")){
                    //remove earlier add-ons, then re-add the selected ones
                    removePreviouslySelectedAddons();

                }

            }
        });
    }

    /**
     * The parameter shadows the field and is passed to the event as is. Zero-quantity entries are
     * filtered again, although updateSelectedAddOnsList already removes them.
     */
    private void addSelectedAddOnsToCart(boolean isEditingAddons) {

        List<AddOnItem> addonList = new ArrayList<>();

        for (Map.Entry<String, AddOnItem> entry : selectedAddOnsList.entrySet()){
            if(entry.getValue().getQuantity() > 0){
                addonList.add(entry.getValue());
            }
        }

        mBus.post(new AddSelectedAddOnsToCartEvent(cartItemId, addonList, whichScreen, isEditingAddons));

    }

    private void removePreviouslySelectedAddons() {
        // Cart id and bearer token for the removal request are read from SharedPrefs on each call.
        String shopperId = SharedPrefs.getCartId();
        String token = SharedPrefs.getCartTokenWithPrefixBearer();
        // Each id is prefixed with a comma and the first comma is cut off afterwards. Example: ids
        // a1 and b2 give ",a1,b2", then "a1,b2".
        StringBuilder idsToDelete = new StringBuilder();
        // Checkout deletes every non-vase accessory passed in. Other screens delete the ids last
        // received over the bus.
        if(whichScreen.equals("check_out") && accessoryList != null){
            for(Accessory accessoryItem : accessoryList){
                if(!accessoryItem.getProductType().equalsIgnoreCase("vase")){
                    idsToDelete.append(",");
                    idsToDelete.append(accessoryItem.getId());
                }
            }
        }else{
            for(String accessoryId : currentItemsAccessoryIds){
                idsToDelete.append(",");
                idsToDelete.append(accessoryId);
            }
        }

        String accessoryIds = "";
        // The builder is either empty or at least two characters long, so this check only
        // separates no ids from some ids.
        if(idsToDelete.length() > 1){
            //removing the first comma
            accessoryIds = idsToDelete.substring(1);
        }

        Observer<RemoveAddOnFromCartResponse> removeAddOnFromCartResponseObserver = new Observer<RemoveAddOnFromCartResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ExceptionHelper.showCorrectErrorDialog(getActivity(), SelectAddonsFragment.class,
                        "Remove Previously Selected Addons", e);
            }

            @Override
            public void onNext(RemoveAddOnFromCartResponse removeAddOnFromCartResponse) {
                // ApiClient.removeAddOn emits only a successful response; a failed one reaches
                // onError.
                if(removeAddOnFromCartResponse.isSuccess()){
                    if(selectedAddOnsList.size() > 0){
                        // The true flag tells the event's handler that the add follows a deletion.
                        addSelectedAddOnsToCart(true);
                    }else{
                        if(whichScreen.equals("check_out")){
                            //for going back to checkout screen if addons deleted from checkout screen itself
                            getActivity().getSupportFragmentManager().popBackStack("quickCheckoutFragment", 0);
                        }else{
                            //for PDP going back to cart menu
                            mBus.post(new GiftMainActivity.CartMenuClickEvent());
                        }
                    }
                }
            }
        };

        // With no ids collected no request is made. On checkout the picks are then added directly,
        // or with no picks the checkout screen is shown again.
        if(accessoryIds.length() > 0){
            Subscription removeAddOnFromCartObservable = ApiClient.removeAddOn(
                            token, shopperId, cartItemId, accessoryIds)
                    .subscribe(removeAddOnFromCartResponseObserver);

            // Kept so that onDestroy can unsubscribe it.
            mSubscriptions.add(removeAddOnFromCartObservable);
        }else if(whichScreen.equals("check_out")){
            // With no ids on product detail nothing happens here. The click only comes here on
            // that screen while removeEarlierSelectedAddons is true, which the handlers tie to a
            // non-empty id list.
            if(selectedAddOnsList.size() > 0){
                addSelectedAddOnsToCart(false);
            }else{
                getActivity().getSupportFragmentManager().popBackStack("quickCheckoutFragment", 0);
            }
        } // if we have addons to delete in the cart ...

    }

    /**Event bus handler**/
    private final Object ottoBusEventHandler = new Object(){
        @Subscribe
        public void onSelectAddons(SelectAddonsAdapter.UpdateSelectedAddonsQuantityEvent event){
            updateSelectedAddOnsList(event);
        }

        @Subscribe
        public void updateSelectedAddonsAccessoryIds(UpdateCartItemAccessoryIdsEvent event){
            // An empty list means the cart holds nothing to restore, so the snapshot is cleared as
            // well. Either way the screen then counts as editing.
            currentItemsAccessoryIds = event.getCartItemsAccessoryIds();
            if(currentItemsAccessoryIds.isEmpty()){
                removeEarlierSelectedAddons = false;
                if(selectedAddOnsFinalList.size() > 0){
                    selectedAddOnsFinalList.clear();
                }
            }else{
                removeEarlierSelectedAddons = true;
            }
            isEditingAddons = true;
        }

        @Subscribe
        public void updateRemovedAccessoryFromCartEvent(RemovedAccessoryFromCartEvent event){
            // Events for other cart items are ignored.
            if(cartItemId.equals(event.getItemId())){
                if(event.getNoOfAccessories() > 0){
                    // At most one snapshot entry is removed, matched either by product id or by
                    // product type for the "greetingCard" key. The break right after each remove
                    // is needed, because continuing to iterate the HashMap after a remove would
                    // throw ConcurrentModificationException.
                    for(Map.Entry<String, AddOnItem> saveAddOnItemEntry : selectedAddOnsFinalList.entrySet()){
                        if(saveAddOnItemEntry.getKey().equals(event.getProductId())){
                            //removing item from  SelectedAddOnsFinalList
                            selectedAddOnsFinalList.remove(saveAddOnItemEntry.getKey());
                            break;
                        }else if(saveAddOnItemEntry.getKey().equals(event.getProductType())){
                            //removing item from  SelectedAddOnsFinalList
                            selectedAddOnsFinalList.remove(saveAddOnItemEntry.getKey());
                            break;
                        }
                    }
                    // The id is a String, so remove takes out the element equal to it rather than
                    // one by index.
                    if(currentItemsAccessoryIds.contains(event.getAccessoryId())){
                        //removing item from currentItemsAccessoryIds
                        currentItemsAccessoryIds.remove(event.getAccessoryId());
                        //will set the boolean removeEarlierSelectedAddons based on this
                    }
                }else{
                    //to clear incoming accessoryIds
                    selectedAddOnsFinalList.clear();
                    currentItemsAccessoryIds.clear();
                }
                //to removeEarlierSelectedAddons flag
                if(currentItemsAccessoryIds.isEmpty()){
                    removeEarlierSelectedAddons = false;
                }else{
                    removeEarlierSelectedAddons = true;
                }
            }

        }
    };

    /**
     * To support pre select addOns if any already selected
     * */
    public static final class UpdateCartItemAccessoryIdsEvent{
        private final ArrayList<String> cartItemsAccessoryIds;

        public UpdateCartItemAccessoryIdsEvent(ArrayList<String> cartItemsAccessoryIds){
            this.cartItemsAccessoryIds = cartItemsAccessoryIds;
        }

        public ArrayList<String> getCartItemsAccessoryIds() {
            return cartItemsAccessoryIds;
        }
    }

    /**EventBus POJO's**/
    public static final class AddSelectedAddOnsToCartEvent{

        private final String itemId;
        private final List<AddOnItem> addOnItems;
        private final String whichScreen;
        private final boolean isEditingAddons;

        AddSelectedAddOnsToCartEvent(String itemId, List<AddOnItem> addOnItems, String whichScreen, boolean isEditingAddons){
            this.itemId = itemId;
            this.addOnItems = addOnItems;
            this.whichScreen = whichScreen;
            this.isEditingAddons = isEditingAddons;
        }

        public String getItemId() {
            return itemId;
        }

        public List<AddOnItem> getAddOnItems() {
            return addOnItems;
        }

        public String getWhichScreen() {
            return whichScreen;
        }

        public boolean isEditingAddons(){
            return isEditingAddons;
        }
    }

    /**
     * No handler in this class subscribes to it; it only carries a cart item id.
     */
    public static final class RemovedItemFromCartEvent{
        private final String itemId;

        public RemovedItemFromCartEvent(String itemId){
            this.itemId = itemId;
        }

        public String getItemId() {
            return itemId;
        }
    }

    /**
     * Read by updateRemovedAccessoryFromCartEvent. productType matches the "greetingCard" snapshot
     * key, and a noOfAccessories of zero clears all saved picks and ids for the item.
     */
    public static final class RemovedAccessoryFromCartEvent{
        private final String itemId;
        private final String accessoryId;
        private final int noOfAccessories;
        private final String productId;
        private final String productType;

        public RemovedAccessoryFromCartEvent(String itemId, String accessoryId, String productId,
                                             String productType, int noOfAccessories){
            this.itemId = itemId;
            this.accessoryId = accessoryId;
            this.productId = productId;
            this.productType = productType;
            this.noOfAccessories = noOfAccessories;
        }

        public String getItemId() {
            return itemId;
        }

        public String getAccessoryId() {
            return accessoryId;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductType() {
            return productType;
        }

        public int getNoOfAccessories() {
            return noOfAccessories;
        }
    }
}
