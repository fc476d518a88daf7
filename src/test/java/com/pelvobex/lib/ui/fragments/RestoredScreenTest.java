/*
 * Rebuilds a shown screen from its arguments alone. restoreCurrentScreen writes the fragment's
 * argument Bundle to a Parcel, reads it back and swaps in a fresh instance of the same class.
 * showsTheSameOnceRestored compares the visible texts before and after the swap. The tests cover
 * product details, the filter screen, order details and card editing. Screens built directly are
 * pushed with open, which adds the back-stack entry that restoreCurrentScreen later pops.
 */
package com.pelvobex.lib.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.pelvobex.android.proflowers.AppTestCase;
import com.pelvobex.android.proflowers.R;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersAddNewCardFragment;
import com.pelvobex.lib.network.model.response.orderhistoryresponse.OrderList;
import com.pelvobex.lib.network.model.response.savedcardresponse.SavedCardResponse;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screens rebuilt the way the system rebuilds them after it stopped the app: the arguments their
 * factories packed go through a Parcel and are read back by a fresh fragment.
 */
public class RestoredScreenTest extends AppTestCase {

    @Test
    public void productDetailsFromAListShowTheSameAfterTheirArgumentsAreParceled() throws Exception {
        FragmentActivity activity = launchApp();
        openCategory(activity, "Roses");
        RecyclerView list = (RecyclerView) currentFragment(activity).getView().findViewById(R.id.ListView);
        // The first row of the category list opens that product's details.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.product_item).performClick();

        // The restored screen must still show the product's sizes, their prices and the vase
        // add-on with its price.
        assertTrue(showsTheSameOnceRestored(activity, "Add to Cart").containsAll(Arrays.asList(
                "Two Dozen Red Roses", "Standard", "$49.99", "$59.99", "Deluxe", "Clear Glass Vase", "$9.99")));
    }

    @Test
    public void aFilterSelectionSurvivesTheFilterScreensParceledArguments() throws Exception {
        FragmentActivity activity = launchApp();
        openCategory(activity, "Roses");
        click(activity, R.id.filter_view);
        idleUntil(shows(activity, "Under $50"));
        ArrayList<View> chip = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(chip, "Under $50", View.FIND_VIEWS_WITH_TEXT);
        chip.get(0).performClick();
        click(activity, R.id.apply_filter_view);
        idleUntil(shows(activity, "2 results for Roses"));
        // Reopening the filter after applying it hands the current selection to the new filter
        // screen, which is what the restore must keep.
        click(activity, R.id.filter_view);
        idleUntil(shows(activity, "Under $50"));

        restoreCurrentScreen(activity);
        click(activity, R.id.apply_filter_view);
        SearchFragmentTest.awaitList(activity);
        // Applying after the restore must give the same two results, so the selection came back
        // from the parceled arguments.
        assertEquals("2 results for Roses", SearchFragmentTest.countLine(activity));
    }

    @Test
    @Config(qualifiers = "w360dp-h1400dp") // tall enough for the payment and total rows
    public void orderDetailsShowTheOrderAfterTheirArgumentsAreParceled() throws Exception {
        FragmentActivity activity = launchApp();
        // Single quotes are swapped for double quotes before Gson parses, so the JSON can be
        // written inside Java strings without escapes.
        OrderList order = new Gson().fromJson(("{'orderId':'PF1001','orderTimestamp':{'year':2026,'month':'MAY','dayOfMonth':4},"
                + "'paymentDetails':{'paymentMethod':[{'paymentMethodType':'creditCard','paymentMethodDetails':{'creditCardNumber':'1111',"
                + "'creditCardType':'visa','authorizationDetails':{'approvalAmount':63.6143}},'billingInformation':{'firstName':'Dana',"
                + "'lastName':'Rivera','address1':'1 Main St','city':'Austin','state':'TX','postalCode':'78701'}}]},"
                + "'orderAmounts':{'orderTotal':63.6143,'discountAmount':0,'shippingTotal':14.99,'subtotal':45,'tax':3.6243},"
                + "'deliveryGroups':[{'deliveryGroupId':'DG1','deliveryDate':{'year':2026,'month':'MAY','dayOfMonth':8},"
                + "'recipientDetails':{'firstName':'Sam',"
                + "'lastName':'Lee','address1':'5 Oak Ave','city':'Austin','state':'TX','postalCode':'78702'},"
                + "'lineItems':[{'title':'Classic Dozen Roses','lineItemAmounts':{'retailProductAmount':45},"
                + "'accessories':[{'name':'Birthday','productType':'greetingCard','accessoryPrice':4.99,'accessoryQty':1}]}]}]}")
                .replace('\'', '"'), OrderList.class);
        // The order built by newInstance is what gets parceled. For example, tax 3.6243 must show
        // as $3.62 and the total 63.6143 as $63.61 both before and after.
        open(activity, GiftOrderHistoryDetailFragment.newInstance(order));

        // Amounts are shown rounded to cents.
        assertTrue(showsTheSameOnceRestored(activity, "Order #PF1001").containsAll(Arrays.asList(
                "Classic Dozen Roses", "Sam Lee\n5 Oak Ave, Austin\nTX 78702", "$45.00", "$14.99", "$3.62", "$63.61")));
    }

    @Test
    public void aSavedCardOpensForEditingFromParceledArguments() throws Exception {
        FragmentActivity activity = launchApp();
        SavedCardResponse card = new Gson().fromJson(("{'creditCardId':'CC1','tokenId':'T1','cardType':'americanexpress',"
                + "'lastFourDigits':'0005','expirationMonth':'09','expirationYear':'2029','billingAddress':{'firstName':'Dana',"
                + "'lastName':'Rivera','address1':'1 Main St','city':'Austin','state':'TX','zipCode':'78701','country':'US',"
                + "'phoneNumber':'(512) 555-0134','phones':[{'phoneNumber':'(512) 555-0134'}]}}").replace('\'', '"'),
                SavedCardResponse.class);
        ArrayList<SavedCardResponse> cards = new ArrayList<>();
        cards.add(card);
        // Expiry month 09 and year 2029 must show as 09/29, and only the last four digits of the
        // card stay readable.
        open(activity, ProflowersAddNewCardFragment.newInstance(null, card, "saved_cards", cards, true));

        // An American Express card takes a four-digit security code.
        assertTrue(showsTheSameOnceRestored(activity, "Update").containsAll(Arrays.asList(
                "************0005", "09/29", "****", "Dana", "Rivera", "78701", "(512) 555-0134")));
    }

    private static void open(FragmentActivity activity, Fragment fragment) {
        // Each screen opened here adds one back-stack entry, which restoreCurrentScreen pops
        // before it pushes the copy.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                .addToBackStack(null).commit();
        // Runs the commit now, so the fragment exists before the test looks for its texts.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /** The texts of the screen, which must read the same once restored from its parceled arguments. */
    private static List<String> showsTheSameOnceRestored(FragmentActivity activity, String shown) throws Exception {
        // Texts are read only once the marker text shows, so both readings compare a loaded
        // screen.
        idleUntil(shows(activity, shown));
        List<String> before = visibleTexts(activity.getWindow().getDecorView());
        restoreCurrentScreen(activity);
        idleUntil(shows(activity, shown));
        assertEquals(before, visibleTexts(activity.getWindow().getDecorView()));
        return before;
    }

    /** Puts a copy of the shown fragment, built from its parceled arguments, in its place. */
    private static void restoreCurrentScreen(FragmentActivity activity) {
        Fragment shown = currentFragment(activity);
        Parcel parcel = Parcel.obtain();
        // A null Bundle is written as null and read back as null, so fragments without arguments
        // go through too.
        parcel.writeBundle(shown.getArguments());
        // Rewinds the Parcel so reading starts where writing began.
        parcel.setDataPosition(0);
        // The class loader lets Parcelable values in the arguments, such as the order and card
        // models, be rebuilt.
        Bundle arguments = parcel.readBundle(RestoredScreenTest.class.getClassLoader());
        parcel.recycle();
        // Fragment.instantiate makes the instance through its no-argument constructor and attaches
        // the rebuilt arguments.
        Fragment restored = Fragment.instantiate(activity, shown.getClass().getName(), arguments);
        FragmentManager manager = activity.getSupportFragmentManager();
        // Popping first removes the original, so the back stack still holds a single entry for
        // this screen.
        manager.popBackStackImmediate();
        manager.beginTransaction().replace(R.id.container, restored).addToBackStack(null).commit();
        manager.executePendingTransactions();
    }

    private static void openCategory(FragmentActivity activity, String tile) throws Exception {
        SearchFragmentTest.tap(activity.findViewById(R.id.recycler_view_featured_tile), tile);
        SearchFragmentTest.awaitList(activity);
    }

    private static void click(FragmentActivity activity, int view) {
        // Searches the current fragment's view rather than the whole activity, so an id that also
        // exists in a fragment underneath resolves to the shown one.
        currentFragment(activity).getView().findViewById(view).performClick();
    }
}
