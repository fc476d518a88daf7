/*
 * Builds a help screen of five tappable rows from one layout, where each row is a RelativeLayout
 * holding the same three child ids (icon, label, arrow). Each init method looks those children up
 * inside its own row, sets the row's icon and label, and gives all four views the same click
 * action. Four rows open a URL string resource in an outside app through goToBrowser. The contact
 * row instead posts OnContactUsClickedEvent on the shared bus and leaves the response to whatever
 * subscriber receives it. The fragment is registered on the bus only between onResume and onPause.
 */
package com.pelvobex.lib.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ResHelper;

public class GiftHelpFragment extends FragmentWithSpinner {

    /**
     * Carries no data: the event's type alone tells subscribers that a contact row was tapped.
     */
    public static final class OnContactUsClickedEvent {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.help_layout, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here and unregistration in onPause keep the fragment on the bus only while
        // it is in the foreground.
        mBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No menu items are inflated and super is not called, so the menu gets only what
        // addDummyIconInActionBar adds.
        addDummyIconInActionBar(menu);
    }

    @Override
    public String createActionBarTitle() {
        // The title is read from a string resource, so it follows the device locale.
        return ResHelper.getStringByResId(R.string.title_help);
    }

    /**
     * Each call fills only its own row, so the order of these calls does not set the order on
     * screen, which comes from help_layout.
     */
    private void initViews(View view) {
        initCustomerServiceView(view);
        initContactUsView(view);
        initTermsView(view);
        initPrivacyPolicyView(view);
        initCCPAView(view);
    }

    private void initContactUsView(View view) {
        // The lookup is scoped to this row because every row reuses the same child ids, so a
        // search from the root would find the first matching row's children.
        RelativeLayout contactUsLayout = view.findViewById(R.id.contact_us_layout);
        if (contactUsLayout.getId() == R.id.contact_us_layout) {
            ImageView faqImg = contactUsLayout.findViewById(R.id.help_row_image_view);
            TextView faqTextView = contactUsLayout.findViewById(R.id.help_row_text_view);
            ImageView faqNextImg = contactUsLayout.findViewById(R.id.help_row_next_image_view);
            // The icon and label are set in code, so one shared row layout can serve all five
            // rows.
            faqImg.setImageResource(R.drawable.contact);
            faqTextView.setText(R.string.support);
            // The icon, label, row background and arrow all get the same listener, so a tap
            // anywhere in the row has the same effect.
            faqImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fragment only announces the tap; whatever screen handles contact us is
                    // chosen by a bus subscriber outside this class.
                    mBus.post(new OnContactUsClickedEvent());
                }
            });
            faqTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBus.post(new OnContactUsClickedEvent());
                }
            });
            contactUsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBus.post(new OnContactUsClickedEvent());
                }
            });
            faqNextImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBus.post(new OnContactUsClickedEvent());
                }
            });
        }
    }

    private void initCustomerServiceView(View view) {
        // Same row pattern as the contact row, but every tap opens the customer service URL
        // instead of posting an event.
        RelativeLayout customerLayout = view.findViewById(R.id.customer_service_layout);
        if (customerLayout.getId() == R.id.customer_service_layout) {
            ImageView myStoreImg = customerLayout.findViewById(R.id.help_row_image_view);
            TextView myStoreTextView = customerLayout.findViewById(R.id.help_row_text_view);
            ImageView myStoreNextImg = customerLayout.findViewById(R.id.help_row_next_image_view);
            myStoreImg.setImageResource(R.drawable.customer_service);
            myStoreTextView.setText(R.string.customer_service);
            myStoreImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is resolved on each tap through getResources, so the fragment must
                    // still be attached when the tap arrives.
                    goToBrowser(getResources().getString(R.string.customer_service_url));
                }
            });
            myStoreTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToBrowser(getResources().getString(R.string.customer_service_url));
                }
            });
            customerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToBrowser(getResources().getString(R.string.customer_service_url));
                }
            });
            myStoreNextImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToBrowser(getResources().getString(R.string.customer_service_url));
                }
            });
        }
    }

    private void initTermsView(View view) {
        // Terms row: all four views open terms_and_cond_url in an outside app.
        RelativeLayout termsConditionsLayout = view.findViewById(R.id.terms_conditions_layout);
        if (termsConditionsLayout.getId() == R.id.terms_conditions_layout) {
            ImageView termsImg = termsConditionsLayout.findViewById(R.id.help_row_image_view);
            TextView termsTextView = termsConditionsLayout.findViewById(R.id.help_row_text_view);
            ImageView termsNextImg = termsConditionsLayout.findViewById(R.id.help_row_next_image_view);
            termsImg.setImageResource(R.drawable.terms_and_conditions);
            termsTextView.setText(R.string.terms_and_cond);
            termsImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToBrowser(getResources().getString(R.string.terms_and_cond_url));
                }
            });
            termsTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToBrowser(getResources().getString(R.string.terms_and_cond_url));
                }
            });
            termsConditionsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToBrowser(getResources().getString(R.string.terms_and_cond_url));
                }
            });
            termsNextImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToBrowser(getResources().getString(R.string.terms_and_cond_url));
                }
            });
        }
    }

    /**
     * Builds an implicit ACTION_VIEW intent, so the system picks an installed app that can show
     * the URI, such as a browser for an http or https link.
     */
    private void goToBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // getContext returns null once the fragment is detached, so this must run only while the
        // fragment is attached, as it does from click handlers on its own views.
        getContext().startActivity(intent);
    }

    private void initPrivacyPolicyView(View view) {
        // Privacy row: all four views open privacy_policy_url.
        RelativeLayout privacyPolicyLayout = view.findViewById(R.id.privacy_policy_layout);
        if (privacyPolicyLayout.getId() == R.id.privacy_policy_layout) {
            ImageView faqImg = privacyPolicyLayout.findViewById(R.id.help_row_image_view);
            TextView faqTextView = privacyPolicyLayout.findViewById(R.id.help_row_text_view);
            ImageView faqNextImg = privacyPolicyLayout.findViewById(R.id.help_row_next_image_view);
            faqImg.setImageResource(R.drawable.privacy);
            faqTextView.setText(R.string.privacy_policy);
            faqImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToBrowser(getResources().getString(R.string.privacy_policy_url));
                }
            });
            faqTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToBrowser(getResources().getString(R.string.privacy_policy_url));
                }
            });
            privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToBrowser(getResources().getString(R.string.privacy_policy_url));
                }
            });
            faqNextImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToBrowser(getResources().getString(R.string.privacy_policy_url));
                }
            });
        }
    }

    private void initCCPAView(View view) {
        // The CCPA row has its own icon and label but opens the same privacy_policy_url resource
        // as the privacy row.
        RelativeLayout ccpaLayout = view.findViewById(R.id.ccpa_layout);
        if (ccpaLayout.getId() == R.id.ccpa_layout) {
            ImageView faqImg = ccpaLayout.findViewById(R.id.help_row_image_view);
            TextView faqTextView = ccpaLayout.findViewById(R.id.help_row_text_view);
            ImageView faqNextImg = ccpaLayout.findViewById(R.id.help_row_next_image_view);
            faqImg.setImageResource(R.drawable.ccpa);
            faqTextView.setText(R.string.ccpa);
            faqImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToBrowser(getResources().getString(R.string.privacy_policy_url));
                }
            });
            faqTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToBrowser(getResources().getString(R.string.privacy_policy_url));
                }
            });
            ccpaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToBrowser(getResources().getString(R.string.privacy_policy_url));
                }
            });
            faqNextImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToBrowser(getResources().getString(R.string.privacy_policy_url));
                }
            });
        }
    }
}
