package com.pelvobex.lib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvobex.android.proflowers.AppTestCase;
import com.pelvobex.android.proflowers.R;
import com.pelvobex.lib.Session;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Steps the account tests share: the drawer, the toolbar menu, typing, dialogs and permission
 * questions, and the sign-in screen the main screen starts for a result, with the main screen
 * stopped under it and the result delivered back as on a device.
 */
public abstract class AccountTestCase extends AppTestCase {
    protected static final String EMAIL = "dana@example.com";
    protected static final String PASSWORD = "Flowers@2024";

    /** Opens the drawer with the toolbar's home button; returns the account entry and the rows. */
    protected static List<String> drawerRows(FragmentActivity main) throws Exception {
        shadowOf(main).clickMenuItem(android.R.id.home);
        idleFor(0);
        ListView list = (ListView) main.findViewById(R.id.drawer_list);
        List<String> rows = new ArrayList<>();
        rows.add(((TextView) main.findViewById(R.id.drawer_account)).getText().toString());
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /** Opens the drawer, taps the row with the title and lets the screen load. */
    protected static void tapDrawerRow(FragmentActivity main, String title) throws Exception {
        int position = drawerRows(main).indexOf(title) - 1;
        ListView list = (ListView) main.findViewById(R.id.drawer_list);
        list.performItemClick(list.getChildAt(position), position, position);
        idleFor(300);
    }

    /** Taps the toolbar's menu item, as the shown screen has set it up. */
    protected static void tapMenu(FragmentActivity main, int id) throws Exception {
        idleFor(0);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idleFor(300);
    }

    /** The texts the main screen's content shows. */
    protected static List<String> shown(FragmentActivity main) {
        return visibleTexts(main.findViewById(R.id.container));
    }

    protected static String errorOf(Activity activity, int textInputLayout) {
        return String.valueOf(((TextInputLayout) activity.findViewById(textInputLayout)).getError());
    }

    /** Types the text key by key after what the field holds. */
    protected static void type(Activity activity, int id, String text) {
        TextView field = (TextView) activity.findViewById(id);
        field.requestFocus();
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    /** Waits for an alert dialog (not a progress one), taps its positive button, returns its message. */
    protected static String answerDialog() throws Exception {
        idleUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = String.valueOf(shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        return message;
    }

    /** Answers the permission question the screen asked last, as the system delivers the answer. */
    protected static void answerPermission(FragmentActivity main, String permission, int answer) {
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(permission, asked.requestedPermissions[0]);
        shadowOf(main).getNextStartedActivity(); // the system's permission screen
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(main.getApplication()).grantPermissions(permission);
        }
        Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer});
        shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, result);
    }

    /** The sign-in screen the main screen started for the request: shown over the stopped main screen. */
    protected static ActivityController<LoginActivity> openedLogin(FragmentActivity main, int requestCode) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        controller(main).pause().stop();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup();
        idleFor(200);
        return login;
    }

    /** Leaves the sign-in screen: its result reaches the main screen, which comes to the front. */
    protected static void returnFrom(ActivityController<LoginActivity> login, FragmentActivity main) throws Exception {
        ShadowActivity shadow = shadowOf(login.get());
        login.pause().stop().destroy();
        shadowOf(main).receiveResult(login.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        controller(main).restart().resume();
        followIntent(main);
    }

    /** Delivers an intent the main screen started for itself (single top) to it. */
    protected static void followIntent(FragmentActivity main) throws Exception {
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next != null) {
            controller(main).newIntent(next);
        }
        idleFor(200);
    }

    protected static void submitSignIn(Activity login, String email, String password) {
        ((TextView) login.findViewById(R.id.edit_text_email)).setText(email);
        ((TextView) login.findViewById(R.id.EditText_password)).setText(password);
        login.findViewById(R.id.Button_login).performClick();
    }

    /** Signs in from the drawer's account entry and returns to the main screen. */
    protected static void signIn(FragmentActivity main) throws Exception {
        drawerRows(main);
        main.findViewById(R.id.drawer_account).performClick();
        ActivityController<LoginActivity> login = openedLogin(main, 1002);
        submitSignIn(login.get(), EMAIL, PASSWORD);
        idleUntil(() -> login.get().isFinishing());
        returnFrom(login, main);
    }

    /** Closes the app's screen and starts the app again, keeping its stored data. */
    protected FragmentActivity restart(FragmentActivity main) throws Exception {
        controller(main).pause().stop().destroy();
        return launchApp();
    }

    protected static String accessToken() {
        return Session.getLoginDetails().getAccessToken();
    }

    /** A controller of the running activity (ActivityController.of would attach it again). */
    @SuppressWarnings("unchecked")
    private static ActivityController<FragmentActivity> controller(FragmentActivity activity) throws Exception {
        Constructor<?> constructor = ActivityController.class.getDeclaredConstructor(Activity.class, Intent.class);
        constructor.setAccessible(true);
        return (ActivityController<FragmentActivity>) constructor.newInstance(activity, activity.getIntent());
    }
}
