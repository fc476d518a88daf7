/*
 * Shared base for the library's fragments. onCreate injects the event bus and image loader from
 * the library component, hides the soft keyboard and enables an options menu; the bus is
 * registered only between onStart and onStop, so subclasses receive posted events only while
 * started. Rx subscriptions passed to addSubscription are collected and released together in
 * onDestroy. Helpers add and remove progress dialog fragments in the host activity's fragment
 * manager, looked up by tag so repeated calls do not stack. Other helpers show error alerts, read
 * EditText values, load images through the injected loader with an optional fade-in, and resolve
 * drawables through a fallback path.
 */
package com.pelvobex.lib.ui.fragments;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.constants.Constants;
import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Subclasses that override lifecycle methods must call super, or injection, bus registration and
 * subscription cleanup are skipped.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Filled by the component injection in onCreate and null before that, so it cannot be used
     * from constructors or field initialisers.
     */
    @Inject
    Bus mBus;

    @Inject
    Glider mGlider;

    /**
     * One instance lives for the whole fragment; once onDestroy has unsubscribed it, RxJava
     * unsubscribes any later added Subscription immediately.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    public abstract String createActionBarTitle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onStart dereferences mBus, so subclasses overriding onCreate call super
        // before touching mBus or mGlider.
        SincerelyLib.getSincerelyComponent().inject(this);

        AppUtil.hideSoftKeyboard(getActivity());

        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the bus never delivers events to this fragment
        // while it is stopped.
        mBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mBus.unregister(this);
    }

    @Override
    public void onDestroy() {
        // The guard skips an already unsubscribed composite; releasing before super.onDestroy
        // stops pending callbacks from reaching a destroyed fragment.
        if (!mSubscriptions.isUnsubscribed()) {
            mSubscriptions.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    protected void addDummyIconInActionBar(Menu menu) {
        // Assumes the inflated menu contains cart_menu_items, since findItem returns null
        // otherwise; the item keeps its slot but shows the white resource and cannot be tapped.
        menu.findItem(R.id.cart_menu_items).setIcon(R.color.white);
        menu.findItem(R.id.cart_menu_items).setEnabled(false);
    }

    protected void showProgressDialog(String message) {
        FragmentActivity activityInstance = getActivity();
        if (activityInstance != null) {
            FragmentManager fmInstance = activityInstance.getSupportFragmentManager();
            // The dialog's class name is the tag, so while one is attached a second call does
            // nothing.
            Fragment dialogFrag = fmInstance.findFragmentByTag(ProgressDialogFragment.class.getName());
            if (dialogFrag == null) {

                // A null or empty message uses the no-argument factory; otherwise the message is
                // passed along with false.
                ProgressDialogFragment progressDialogFragment = (TextUtils.isEmpty(message)) ? ProgressDialogFragment.newInstance() : ProgressDialogFragment.newInstance(false, message);
                // commitAllowingStateLoss avoids an exception when this runs after the activity
                // has saved its state, such as from a network callback, at the cost of the change
                // possibly being lost on restore.
                fmInstance.beginTransaction()
                        .add(progressDialogFragment, ProgressDialogFragment.class.getName())
                        .commitAllowingStateLoss();
            }
        }
    }

    protected void showProgressDialog() {
        showProgressDialog(null);
    }

    protected void hideProgressDialog() {
        FragmentActivity activityInstance = getActivity();
        if (activityInstance != null) {
            FragmentManager fm = activityInstance.getSupportFragmentManager();
            // The cast holds for whatever showProgressDialog added under this tag.
            ProgressDialogFragment dialogFragment = (ProgressDialogFragment) fm.findFragmentByTag(ProgressDialogFragment.class.getName());
            if (dialogFragment != null) {
                fm.beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
            }
        }
    }

    protected void showProgressDialogWithTagName(String message, String tag) {
        FragmentActivity activityInstance = getActivity();
        if (activityInstance != null) {
            FragmentManager fmInstance = activityInstance.getSupportFragmentManager();
            // Keyed by a caller-chosen tag, so several progress dialogs can coexist; hide them
            // with hideProgressDialogByTagName and the same tag.
            Fragment dialogFrag = fmInstance.findFragmentByTag(tag);
            if (dialogFrag == null) {

                ProgressDialogFragment progressDialogFragment = (TextUtils.isEmpty(message)) ? ProgressDialogFragment.newInstance() : ProgressDialogFragment.newInstance(false, message);
                fmInstance.beginTransaction()
                        .add(progressDialogFragment, tag)
                        .commitAllowingStateLoss();
            }
        }
    }

    protected void hideProgressDialogByTagName(String tag) {
        FragmentActivity activityInstance = getActivity();
        if (activityInstance != null) {
            FragmentManager fm = activityInstance.getSupportFragmentManager();
            // Throws ClassCastException if the tag names a fragment of another type.
            ProgressDialogFragment dialogFragment = (ProgressDialogFragment) fm.findFragmentByTag(tag);
            if (dialogFragment != null) {
                fm.beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Checks whether progress dialog is present or not
     *
     * @return a flag, <code>true</code> if a progress dialog is currently visible, <code>false</code> otherwise.
     */
    protected boolean isProgressDialogShown() {
        FragmentActivity activityInstance = getActivity();
        if (activityInstance != null) {
            FragmentManager fmInstance = activityInstance.getSupportFragmentManager();
            // Only the class-name tag is checked, so dialogs shown with
            // showProgressDialogWithTagName are not reported; a detached fragment reports false.
            Fragment dialogFrag = fmInstance.findFragmentByTag(ProgressDialogFragment.class.getName());
            return dialogFrag != null;
        }
        return false;
    }

    protected void showErrorDialog(final String errorMessage) {
        showInfoDialog(ResHelper.getStringByResId(R.string.error), errorMessage);
    }

    private void showInfoDialog(String title, String message) {
        FragmentActivity activity = getActivity();
        // Without an attached activity the dialog is silently dropped.
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    protected void addSubscription(Subscription subscription) {
        // Everything added here is unsubscribed at once in onDestroy, so callers need not keep
        // their own references.
        mSubscriptions.add(subscription);
    }

    /**
     * Gets the string contained in a EditText without trimming the string.
     *
     * @param editText a EditText from which you want to get a string.
     * @return an untrimmed String obtained from the EditText.
     */
    protected String getEditTextValueWithOutTrim(EditText editText) {
        return editText.getText().toString();
    }

    /**
     * Gets the string contained in a EditText with trimming the string.
     *
     * @param editText a EditText from which you want to get a string after trimming it.
     * @return a trimmed String obtained from the EditText.
     */
    protected String getEditTextValueWithTrim(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Gets the tag text contained in a EditText.
     *
     * @param editText a EditText from which you want to get the tag text. A tag is a class of a type <code>Object</code>.
     * @return a String obtained from the tag in the EditText else it will return an empty String if tag in EditText is null.
     */
    protected String getEditTextTag(EditText editText) {
        return (editText.getTag() != null) ? editText.getTag().toString() : "";
    }

    /**
     * A convenience method for loading images using glide library
     *
     * @param imageURL A string url to load into the ImageView
     * @param imageView  A ImageView imageView for the downloaded image to load into
     */
    protected void loadImageURL(final ImageView imageView, final String imageURL, final int forceSize){
        loadImageURL(imageView, imageURL, forceSize, R.drawable.product_image_placeholder, true);
    }

    protected void loadImageURL(final ImageView imageView, final String imageURL, final int forceSize, final boolean showImageAnimation){
        // Same product placeholder default, but the caller chooses whether to fade in.
        loadImageURL(imageView, imageURL, forceSize, R.drawable.product_image_placeholder, showImageAnimation);
    }

    protected void loadImageURL(final ImageView imageView, final String imageURL, final int forceSize, int defaultImageResource, boolean showImageAnimation){
        final DrawableTypeRequest<String> drawableTypeRequest = mGlider.load(imageURL);
        // The same resource shows while loading and on failure; dontAnimate disables Glide's own
        // transition so that only the alpha animator below fades the image.
        drawableTypeRequest.placeholder(defaultImageResource).error(defaultImageResource).dontAnimate();
        if(showImageAnimation){
            drawableTypeRequest.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // Fades from transparent to opaque over Constants.ANIMATION_DURATION on every
                    // ready resource, including memory-cache hits; returning false here and in
                    // onException lets Glide set the drawable on the target itself.
                    ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f).setDuration(Constants.ANIMATION_DURATION).start();
                    return false;
                }
            });
        }
        if(forceSize > 0){
            // A positive forceSize requests a square decode, for example 120 gives 120×120 pixels;
            // zero or a negative value leaves sizing to the ImageView.
            drawableTypeRequest.override(forceSize,forceSize);
        }
        drawableTypeRequest.into(imageView);
    }

    protected Drawable getResourceDrawable(Context ctx, int resId){
        Drawable drawable;
        try{
            // ContextCompat is tried first; if it throws, Resources is called directly, passing
            // the theme on Lollipop and later, where that overload exists.
            drawable = ContextCompat.getDrawable(ctx, resId);
        }catch(Exception ex){
            try{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawable = ctx.getResources().getDrawable(resId, ctx.getTheme());
                } else {
                    drawable = ctx.getResources().getDrawable(resId);
                }
            }catch (Exception e){
                // When both attempts fail the error is logged and null is returned, so callers
                // must handle a null drawable.
                LogUtil.logError(BaseFragment.class, "Exception occurred while getting resource drawable due to : ", e);
                return null;
            }
        }
        return drawable;
    }

    protected Drawable getPopupWindowBackgroundDrawable(Context ctx){
        // Uses the platform's built-in picture_frame drawable rather than one of this library's
        // resources.
        return getResourceDrawable(ctx, android.R.drawable.picture_frame);
    }
}
