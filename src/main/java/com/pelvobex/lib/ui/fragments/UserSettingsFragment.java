/*
 * Shows the signed-in user's email, first name and last name, fetched from the API by an email
 * passed in at creation, and offers logout from the action bar. newInstance stores the email in
 * the arguments, onCreate reads it back, and onCreateView binds the views before starting the
 * fetch, because the result handler writes straight into them. A successful fetch also replaces
 * the user held in Session. Choosing logout only posts an event on the bus for the host to act on.
 */
package com.pelvobex.lib.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.ui.activities.GiftMainActivity;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.ResHelper;

import rx.Observer;

/**
 * UserSettingsFragment is used to display User Details like :
 * User EmailID, First Name and Last Name
 * It also provides Logout option to the User, which is displayed in Actionbar.
 */

public class UserSettingsFragment extends FragmentWithSpinner {

    /**
     * Stays null when the fragment was created without arguments, and that null is then what the
     * fetch receives.
     */
    private String logged_email;
    private TextView user_email;
    private TextView mFirstName;
    private TextView mLastName;

    /**
     * The email travels in the arguments bundle under the key "logged_email", which onCreate reads
     * with the same key, so it survives fragment recreation.
     */
    public static UserSettingsFragment newInstance(String emailId) {
        UserSettingsFragment fragment = new UserSettingsFragment();
        Bundle args = new Bundle();
        args.putString("logged_email", emailId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            logged_email = args.getString("logged_email");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View user_details = inflater.inflate(R.layout.fragment_settings_screen, null);

        initViews(user_details);

        getUser(logged_email);
        return user_details;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu must already hold the cart item from the host, since findItem's result is used
        // without a null check; it is hidden on this screen.
        MenuItem item = menu.findItem(R.id.cart_menu_items);
        item.setVisible(false);

        inflater.inflate(R.menu.user_settings_menu, menu);
        MenuItem logout = menu.findItem(R.id.logOutMenu);
        SpannableString spanString = new SpannableString(menu.findItem(R.id.logOutMenu).getTitle());
        // All three spans cover the full title, giving the logout item a set color, bold weight
        // and a pixel size taken from a dimension resource.
        spanString.setSpan(new ForegroundColorSpan(ResHelper.getColor(R.color.menu_color)), 0, spanString.length(), 0);
        spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);
        spanString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_size_normal_medium)), 0, spanString.length(), 0);
        logout.setTitle(spanString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.logOutMenu) {
            // Returning true marks the item as handled, so the event is posted once and the item
            // goes no further.
            mBus.post(new GiftMainActivity.LogoutClickedEvent());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String createActionBarTitle() {
        return ResHelper.getStringByResId(R.string.my_profile);
    }

    private void initViews(View view) {
        user_email = (TextView) view.findViewById(R.id.user_email);
        mFirstName = (TextView) view.findViewById(R.id.firstName);
        mLastName =  (TextView) view.findViewById(R.id.lastName);
    }

    private void getUser(String emailID) {
        // Every path of the observer hides this dialog again, whether it ends in success,
        // completion or error.
        showProgressDialog(ResHelper.getStringByResId(R.string.getting_user_details));

        Observer<User> userObserver = new Observer<User>() {
            @Override public void onCompleted() {
                hideProgressDialog();
            }

            @Override public void onError(Throwable throwable) {

                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(getActivity(), UserSettingsFragment.class, "Get User Details", throwable);
            }

            @Override public void onNext(User user) {
                hideProgressDialog();
                // The fetched user becomes the session's current user before the views are filled.
                Session.setUser(user);

                user_email.setText(user.getProfile().getEmail());
                mFirstName.setText(user.getProfile().getFirstName());
                mLastName.setText(user.getProfile().getLastName());

            }
        };
        // The subscription is handed to the base class through addSubscription rather than kept in
        // this fragment.
        addSubscription(ApiClient.getUserDetails(emailID).subscribe(userObserver));
    }

    /**
     * Event fired when my profile button clicked
     */
    public static final class OnMyProfileClicked {
        /**
         * The email carried by the event, set once at construction.
         */
        final String email;

        public OnMyProfileClicked(String email) {
            this.email = email;
        }

        public String getEmail() {
            return email;
        }
    }
}
