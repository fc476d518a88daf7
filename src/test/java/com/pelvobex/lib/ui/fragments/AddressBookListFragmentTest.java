/*
 * Drives the signed-in address book against the server. The first test adds a recipient, whose zip
 * lookup fills the state, then edits the street and removes the recipient, checking each step both
 * in the list and in the shipping addresses the server holds. The second test installs the
 * Contacts provider below and checks the import menu item. With READ_CONTACTS denied, a dialog
 * must point to the app settings, which it opens. With the permission granted, a contact pick must
 * start, and its result must fill the form from the provider's rows.
 */
package com.pelvobex.lib.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pelvobex.android.proflowers.R;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.ui.activities.AccountTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class AddressBookListFragmentTest extends AccountTestCase {
    /**
     * The text of an empty address book, looked for among all shown texts rather than in one view.
     */
    private static final String EMPTY = "No saved recipients were found.";

    @Test
    public void addEditAndRemoveAnAddress() throws Exception {
        FragmentActivity main = launchApp();
        signIn(main);
        tapDrawerRow(main, "ADDRESS BOOK");
        assertTrue(shown(main).contains(EMPTY)); // the server's empty answer

        tapMenu(main, R.id.addNewRecipient);
        main.findViewById(R.id.location_type_drop_down_button).performClick();
        SearchFragmentTest.pick("Home");
        type(main, R.id.first_name_for_address, "Sam");
        type(main, R.id.last_name_for_address, "Park");
        type(main, R.id.address1View, "5 Oak Ave");
        type(main, R.id.cityView, "New York");
        type(main, R.id.zip_code_view, "10001"); // the server's zip answer fills the state
        // The state arrives with the server's answer to the zip lookup, so it is waited for.
        idleUntil(() -> "New York".equals(((TextView) main.findViewById(R.id.stateEditText)).getText().toString()));
        type(main, R.id.delPhoneNoView, "2125550199");
        main.findViewById(R.id.addAddressContinueView).performClick();
        // rows returns every visible text in the list, so the list must show exactly these two
        // lines and nothing else.
        idleUntil(() -> rows(main).equals(Arrays.asList("Sam Park", "5 Oak Ave, NY 10001, US")));
        // The server's JSON is matched as a substring, which also fixes the field order and
        // expects an empty second address line.
        assertTrue(book().contains("\"address1\":\"5 Oak Ave\",\"address2\":\"\",\"city\":\"New York\""));

        main.findViewById(R.id.editRecipientAddressView).performClick();
        idleUntil(() -> main.findViewById(R.id.address1View) != null);
        ((TextView) main.findViewById(R.id.address1View)).setText("");
        type(main, R.id.address1View, "7 Elm St");
        main.findViewById(R.id.addAddressContinueView).performClick();
        idleUntil(() -> rows(main).equals(Arrays.asList("Sam Park", "7 Elm St, NY 10001, US")));

        main.findViewById(R.id.editRecipientAddressView).performClick();
        tapMenu(main, R.id.importMenu); // titled "Remove" while editing
        answerDialog();
        idleUntil(() -> shown(main).contains(EMPTY));
        // Once the only address is removed, the addresses endpoint answers 404, which http puts at
        // the front of its result.
        assertTrue(book().startsWith("404 "));
    }

    @Test
    public void importFillsTheFormFromAPickedContactOnceContactsMayBeRead() throws Exception {
        // The provider is registered under the contacts authority, so contact lookups through the
        // content resolver reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        FragmentActivity main = launchApp();
        signIn(main);
        tapDrawerRow(main, "ADDRESS BOOK");
        tapMenu(main, R.id.addNewRecipient);
        tapMenu(main, R.id.importMenu);
        answerPermission(main, Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_DENIED);
        assertEquals("To import a recipient, allow access to your contacts in the app settings.", answerDialog());
        // Denial leads, through the dialog's answer, to the app's details screen in the system
        // settings, started for a result.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        tapMenu(main, R.id.importMenu);
        answerPermission(main, Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked contact's URI ends in 7, the only contact id that DATA holds.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // The provider gives "CA" and "US", but the form must show the full state and country
        // names.
        idleUntil(() -> shown(main).containsAll(Arrays.asList(
                "Lee", "Wong", "9 Pine St", "San Francisco", "California", "94105", "United States", "(415) 555-0123")));
    }

    /** The rows of the address book list, none while another screen is shown. */
    private static java.util.List<String> rows(FragmentActivity main) {
        View list = main.findViewById(R.id.address_book_list_recycler_view);
        // The recycler view is absent while another screen is shown. The empty list then fails the
        // caller's comparison, so its wait goes on.
        return list == null ? java.util.Collections.<String>emptyList() : visibleTexts(list);
    }

    private static String book() throws Exception {
        // The addresses are read with the signed-in user's customer id and access token.
        return http("GET", "/profile/proflowers/customers/" + Session.getUser().getCustomerId() + "/addresses?addressType=Shipping",
                accessToken(), null);
    }

    /** A contacts app's provider with one contact, id 7, answering the lookups an import makes. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row's values follow the cursor's columns. data1 holds the phone number or display
         * name, data2 and data3 the given and family names, and data4, data7, data8, data9 and
         * data10 the street, city, region, postcode and country, as the contacts data kinds define
         * them.
         */
        private static final Object[][] DATA = {
                {7, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "(415) 555-0123", null, null, null, null, null, null, null},
                {7, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Lee Wong", "Lee", "Wong", null, null, null, null, null},
                {7, CommonDataKinds.Organization.CONTENT_ITEM_TYPE, "Acme", null, null, null, null, null, null, null},
                {7, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, null, null, null, "9 Pine St", "San Francisco", "CA", "94105", "US"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String path = uri.getPath();
            // The path selects a mimetype: phones, postals, the name for contact 7, or for "/data"
            // the first selection argument. For example, "/data" with the organization type as the
            // first argument returns only the "Acme" row. Any other path gives "", which matches
            // no row and yields an empty cursor.
            String kind = path.equals("/data/phones") ? CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    : path.equals("/data/postals") ? CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
                    : path.equals("/data") ? args[0] : path.equals("/contacts/7") ? CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE : "";
            // The same columns are returned whatever projection, selection or sort order the
            // caller passes.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "mimetype", "data1", "data2", "data3", "data4", "data7", "data8", "data9", "data10"});
            for (Object[] row : DATA) {
                if (row[1].equals(kind)) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells the system the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider is read-only: inserts, deletes and updates change nothing and report no
            // row.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
