/*
 * Hosts the Proflowers screens as fragments on top of GiftMainActivity. The overridden hooks tell
 * the base class which fragment, navigation list and main item to use; the static helpers start
 * this activity with an extra saying where to go; and each @Subscribe method, which Otto calls
 * when a matching event is posted to a bus the activity is registered with, swaps in the fragment
 * for that event, passing the event's data to its newInstance. Handlers that open the same screen
 * reuse the same tag string.
 */
package com.pelvobex.android.proflowers.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelvobex.android.proflowers.R;
import com.pelvobex.android.proflowers.models.ProflowersNavItem;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersAddAddressFragment;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersAddNewCardFragment;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersAddressBookListFragment;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersAddressSuggestionFragment;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersFilterFragment;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersGiftOrderHistoryFragment;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersOrderConfirmationFragment;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersProductDetailFragment;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersProductListFragment;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersProductSearchFragment;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersQuickCheckoutFragment;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersSavedCardListFragment;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersSearchFragment;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersSelectAddonsFragment;
import com.pelvobex.lib.adapter.PaymentListAdapter;
import com.pelvobex.lib.adapter.QuickCheckoutRecyclerAdapter;
import com.pelvobex.lib.adapter.QuickOrderConfirmationAdapter;
import com.pelvobex.lib.model.NavItem;
import com.pelvobex.lib.model.productdetails.Document;
import com.pelvobex.lib.ui.activities.DrawerActivity;
import com.pelvobex.lib.ui.activities.GiftMainActivity;
import com.pelvobex.lib.ui.fragments.GiftAddAddressFragment;
import com.pelvobex.lib.ui.fragments.GiftHelpFragment;
import com.pelvobex.lib.ui.fragments.GiftOrderHistoryDetailFragment;
import com.pelvobex.lib.ui.fragments.GiftOrderHistoryFragment;
import com.pelvobex.lib.ui.fragments.GiftProductDetailFragment;
import com.pelvobex.lib.ui.fragments.GiftProductListFragment;
import com.pelvobex.lib.ui.fragments.SupportDetailsFragment;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Proflowers Main Activity.
 */
public class MainActivity extends GiftMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, which may build the views; set afterwards
        // it would not reach views already inflated.
        setTheme(R.style.ProflowersTheme);
        super.onCreate(savedInstanceState);
    }

    public static void launch(Activity pActivity, ProflowersNavItem pNavItem) {
        Intent aLaunchIntent = new Intent(pActivity, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is brought forward
        // with the activities above it removed and gets this intent through onNewIntent instead of
        // being created again; the next two helpers use the same flags.
        aLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (pNavItem != null) {
            // The enum constant travels as a Serializable extra; with a null item the intent
            // carries no extra.
            aLaunchIntent.putExtra("nav_item", pNavItem);
        }
        pActivity.startActivity(aLaunchIntent);
    }

    public static void gotoSpecificProduct(Activity pActivity, String pProductId) {
        Intent aLaunchIntent = new Intent(pActivity, MainActivity.class);
        aLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (pProductId != null) {
            // With a null id no extra is added.
            aLaunchIntent.putExtra("product_id", pProductId);
        }
        pActivity.startActivity(aLaunchIntent);
    }

    public static void gotoSpecificCategory(Activity pActivity, String categoryId) {
        Intent aLaunchIntent = new Intent(pActivity, MainActivity.class);
        aLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Unlike the two helpers above, the extra is added even when categoryId is null.
        aLaunchIntent.putExtra("category_deep_link", categoryId);
        pActivity.startActivity(aLaunchIntent);
    }

    @Override
    protected Fragment createMainFragment() {
        // The same search fragment also backs the PROFLOWERS drawer entry and the search menu.
        return new ProflowersSearchFragment();
    }

    @Override
    protected ArrayList<? extends NavItem> createNavItemsList() {
        // Copies all constants in declaration order, so the list's order matches getPosition.
        return new ArrayList<>(Arrays.asList(ProflowersNavItem.values()));
    }

    @Override
    protected NavItem getMainNavItem() {
        return ProflowersNavItem.PROFLOWERS;
    }

    @Override
    protected Activity getAppMainActivity() {
        return this;
    }

    @Override
    protected void launchMainWithMainNavItem() {
        // Relaunches this activity on the main item; the launch flags make it reuse the running
        // instance.
        launch(this, ProflowersNavItem.PROFLOWERS);
    }

    @Override
    protected void launchProductDetailFragment(Document pProductDocument, String pCategoryId) {
        replaceFragment(ProflowersProductDetailFragment.newInstance(pProductDocument, pCategoryId),
                true, true);
    }

    /**
     * NavItem Clicked.
     */
    @Subscribe
    public void onNavItemClicked(DrawerActivity.NavItemClickEvent pEvent) {
        NavItem aItem = pEvent.getNavItem();
        // Clearing the back stack first makes each drawer choice start fresh; an item matching
        // none of the branches below only clears the stack.
        popAllFragmentsFromBackStack();
        if (aItem == ProflowersNavItem.PROFLOWERS) {
            // The home entry is the only one here added with the two-argument form of
            // replaceFragment.
            replaceFragment(new ProflowersSearchFragment(), false);
        } else if (aItem == ProflowersNavItem.ORDER_HISTORY) {
            // This tag matches the one in onInvokeOrderHistoryFragment, which opens the same
            // fragment.
            replaceFragment(new ProflowersGiftOrderHistoryFragment(), true, true, "GiftOrderHistoryFragment");
        } else if (aItem == ProflowersNavItem.SAVED_CARDS) {
            // From the drawer the list gets "saved_cards" where the checkout path passes its
            // which-screen value, no cart response or cards, and false.
            replaceFragment(ProflowersSavedCardListFragment.newInstance("saved_cards", null, null, false), true, true, "GiftSavedCardListFragment");
        } else if (aItem == ProflowersNavItem.ADDRESS_BOOK) {
            // From the drawer there is no saved list, a cart-item index of -1, no cart response
            // and "address_book" as the which-screen value, in the argument order used by
            // onInvokeAddressBookListFragment.
            replaceFragment(ProflowersAddressBookListFragment.newInstance(null, -1, null, "address_book"), true, true, "AddressBookListFragment");
        } else if (aItem == ProflowersNavItem.HELP) {
            replaceFragment(new GiftHelpFragment(), true, true);
        }
    }

    @Subscribe
    public void onViewGiftsClickedInSearchPage(GiftMainActivity.InvokeProductListFragment pInvokeProductListFragment) {
        // Opens the product list for the categories and calling screen carried by the search
        // page's event.
        replaceFragment(ProflowersProductListFragment.newInstance(pInvokeProductListFragment.getCategoryList(), pInvokeProductListFragment.getWhichScreen()), true, true);
    }

    @Subscribe
    public void onAddNewCardClickedEvent(PaymentListAdapter.AddNewCardClickedEvent pAddNewCardClickedEvent) {
        // All five values from the event, including whether the user came from saved cards, go
        // straight to the add-card screen.
        replaceFragment(ProflowersAddNewCardFragment.newInstance(pAddNewCardClickedEvent.getViewCartResponse(),
                pAddNewCardClickedEvent.getSavedCardResponse(), pAddNewCardClickedEvent.getWhichScreen(),
                pAddNewCardClickedEvent.getSavedPaymentCards(), pAddNewCardClickedEvent.isUserCameFromSavedCards()), true, true);
    }

    @Subscribe
    public void onLaunchSavedCardListFragment(PaymentListAdapter.OnLaunchSavedCardListFragment pOnLaunchSavedCardListFragment) {
        // Same fragment and tag as the drawer's saved-cards entry, but filled with the checkout's
        // screen, cart and cards.
        replaceFragment(ProflowersSavedCardListFragment.newInstance(pOnLaunchSavedCardListFragment.getWhichScreen(), pOnLaunchSavedCardListFragment.getViewCartResponse(),
                pOnLaunchSavedCardListFragment.getSavedPaymentCards(), pOnLaunchSavedCardListFragment.isGoToSavedCardsClicked()), true, true, "GiftSavedCardListFragment");
    }

    @Subscribe
    public void onPlaceOrderClicked(QuickCheckoutRecyclerAdapter.OrderConfirmEvent pOrderConfirmEvent) {
        // Builds the confirmation screen from the cart response in the event.
        replaceFragment(ProflowersOrderConfirmationFragment.newInstance(pOrderConfirmEvent.getViewCartResp()), true, true);
    }

    @Subscribe
    public void onOrderClicked(GiftOrderHistoryFragment.OnOrderClicked pOnOrderClicked) {
        // Uses the library's detail fragment directly, with the order detail from the clicked
        // item.
        replaceFragment(GiftOrderHistoryDetailFragment.newInstance(pOnOrderClicked.getOrderDetail()), true, true);
    }

    @Subscribe
    public void onInvokeAddAddressFragment(QuickCheckoutRecyclerAdapter.InvokeAddAddressFragment pInvokeAddAddressFragment) {
        // Carries the cart item index, cart, calling screen and any address-book data into the
        // add-address form.
        replaceFragment(ProflowersAddAddressFragment.newInstance(pInvokeAddAddressFragment.getCartItemIndex(),
                pInvokeAddAddressFragment.getViewCartResponse(), pInvokeAddAddressFragment.getWhichScreen(), pInvokeAddAddressFragment.getAddressBookData()), true, true, "AddAddressFragment");
    }

    @Subscribe
    public void onInvokeAddressBookListFragment(QuickCheckoutRecyclerAdapter.InvokeAddressBookListFragment pInvokeAddressBookListFragment) {
        replaceFragment(ProflowersAddressBookListFragment.newInstance(pInvokeAddressBookListFragment.getSavedAddressBookList(), pInvokeAddressBookListFragment.getCartItemIndex(),
                pInvokeAddressBookListFragment.getViewCartResponse(), pInvokeAddressBookListFragment.getWhichScreen()), true, true, "AddressBookListFragment");
    }

    @Subscribe
    public void onInvokeAddressSuggestionFragment(GiftAddAddressFragment.OnLaunchAddressSuggestionFragment pOnLaunchAddressSuggestionFragment) {
        // Shows the suggestions returned for the address being added, together with the shipping
        // body it came from.
        replaceFragment(ProflowersAddressSuggestionFragment.newInstance(pOnLaunchAddressSuggestionFragment.getGetAddressSuggestionResponse(), pOnLaunchAddressSuggestionFragment.getShippingBody()),
                true, true, "AddressSuggestionFragment");
    }

    @Subscribe
    public void onLaunchQuickCheckoutFragment(GiftMainActivity.LaunchQuickCheckoutFragment pLaunchQuickCheckoutFragment) {
        // The only handler using the five-argument replaceFragment; its tag
        // "quickCheckoutFragment" starts lowercase unlike the others.
        replaceFragment(ProflowersQuickCheckoutFragment.newInstance(pLaunchQuickCheckoutFragment.getViewCartResponse(),
                pLaunchQuickCheckoutFragment.getWhichScreen(), pLaunchQuickCheckoutFragment.getCartItemId()), true, true, true, "quickCheckoutFragment");
    }

    @Subscribe
    public void onSearchMenuClicked(GiftMainActivity.SearchMenuClickEvent pSearchMenuClickEvent) {
        // Opens a new search page without clearing the back stack, unlike the drawer's home entry.
        replaceFragment(new ProflowersSearchFragment(), true, true);
    }

    @Subscribe
    public void onLaunchFilterFragment(GiftProductListFragment.OnFilterClickEvent pOnFilterClickEvent) {
        // Passes the currently selected filter values and the available facets to the filter
        // screen.
        replaceFragment(ProflowersFilterFragment.newInstance(pOnFilterClickEvent.getSelectedFilterValues(), pOnFilterClickEvent.getFacetList()), true, true, "GiftFilterFragment");
    }

    @Subscribe
    public void onInvokeOrderHistoryFragment(QuickOrderConfirmationAdapter.InvokeOrderHistoryFragment pInvokeOrderHistoryFragment) {
        // Same fragment and tag as the drawer's order-history entry, but here the back stack is
        // kept.
        replaceFragment(new ProflowersGiftOrderHistoryFragment(), true, true, "GiftOrderHistoryFragment");
    }

    @Subscribe
    public void OnContactUsClicked(GiftHelpFragment.OnContactUsClickedEvent pOnContactUsClickedEvent) {
        // Contact-us opens the support details screen under the tag "ContactUsFragment".
        replaceFragment(new SupportDetailsFragment(), true, true, "ContactUsFragment");
    }

    @Subscribe
    public void onSelectAddonsClickedEvent(GiftProductDetailFragment.SelectAddonsClickedEvent pSelectAddonsClickedEvent) {
        // Add-on selection receives the product, item id, accessory list and calling screen from
        // the detail page.
        replaceFragment(ProflowersSelectAddonsFragment.newInstance(pSelectAddonsClickedEvent.getProduct(),
                pSelectAddonsClickedEvent.getItemId(), pSelectAddonsClickedEvent.getAccessoryList(), pSelectAddonsClickedEvent.getWhichScreen()),
                true, true, "SelectAddonsFragment");
    }

    @Subscribe
    public void onProductSearchIconClickedEvent(GiftMainActivity.ProductSearchIconClickedEvent pProductSearchIconClickedEvent) {
        // Product search takes no arguments and keeps the current back stack.
        replaceFragment(ProflowersProductSearchFragment.newInstance(), true, true, "ProductSearchFragment");
    }
}
