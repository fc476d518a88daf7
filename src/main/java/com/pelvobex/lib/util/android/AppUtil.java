/*
 * Static helpers behind the address, card, sign-in and search forms: whole-string regex checks,
 * price and text formatting, image URL presets, version lookup, keyboard hiding and a count badge
 * drawn into a menu icon's layer. State and default occasion lists are parsed from CODE:Name
 * strings joined by '|', and every list getter builds a new mutable list, which the shipping and
 * billing getters extend by appending further lists. Occasion lists fall back to the defaults when
 * the gift finder gives none, and their no-occasion value depends on the running app's name.
 */
package com.pelvobex.lib.util.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.constants.Constants;
import com.pelvobex.lib.network.model.response.homeapiresponse.Card;
import com.pelvobex.lib.network.model.response.homeapiresponse.Component;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Validators, formatters and the fixed pick lists (states, countries, occasions, location types,
 * visiting times) of the address, card and search forms.
 */
public final class AppUtil {

    /**
     * Parsed by pairs, so no code or name here may contain ':' or '|'. These 51 entries come out
     * in this order, which is alphabetical by name.
     */
    private static final String US_STATES = "AL:Alabama|AK:Alaska|AZ:Arizona|AR:Arkansas|CA:California|"
            + "CO:Colorado|CT:Connecticut|DE:Delaware|DC:District of Columbia|FL:Florida|GA:Georgia|"
            + "HI:Hawaii|ID:Idaho|IL:Illinois|IN:Indiana|IA:Iowa|KS:Kansas|KY:Kentucky|LA:Louisiana|"
            + "ME:Maine|MD:Maryland|MA:Massachusetts|MI:Michigan|MN:Minnesota|MS:Mississippi|"
            + "MO:Missouri|MT:Montana|NE:Nebraska|NV:Nevada|NH:New Hampshire|NJ:New Jersey|"
            + "NM:New Mexico|NY:New York|NC:North Carolina|ND:North Dakota|OH:Ohio|OK:Oklahoma|"
            + "OR:Oregon|PA:Pennsylvania|RI:Rhode Island|SC:South Carolina|SD:South Dakota|"
            + "TN:Tennessee|TX:Texas|UT:Utah|VT:Vermont|VA:Virginia|WA:Washington|WV:West Virginia|"
            + "WI:Wisconsin|WY:Wyoming";
    /** Territories and military post regions, which only a billing address can be in. */
    private static final String US_TERRITORIES_AND_MILITARY = "AS:American Samoa|GU:Guam|"
            + "MP:Northern Mariana Islands|PR:Puerto Rico|VI:U.S. Virgin Islands|"
            + "AA:Armed Forces Americas|AE:Armed Forces Europe|AP:Armed Forces Pacific";
    /**
     * 13 provinces and territories in the same CODE:Name form; none of their codes repeats a US,
     * territory, military or "OT" code, so a code alone tells which list it came from.
     */
    private static final String CANADA_PROVINCES = "AB:Alberta|BC:British Columbia|MB:Manitoba|"
            + "NB:New Brunswick|NL:Newfoundland and Labrador|NT:Northwest Territories|NS:Nova Scotia|"
            + "NU:Nunavut|ON:Ontario|PE:Prince Edward Island|QC:Quebec|SK:Saskatchewan|YT:Yukon";
    /** Label and product category id of each occasion offered when no list has been loaded. */
    private static final String DEFAULT_OCCASIONS = "Birthday:birthday|Anniversary:anniversary|"
            + "Love & Romance:love-romance|Sympathy:sympathy|Get Well:get-well|Thank You:thank-you|"
            + "Congratulations:congratulations|New Baby:new-baby|Just Because:just-because";

    /**
     * Going through Double.toString keeps the decimal the user sees: 2.675 becomes "2.675" and
     * rounds HALF_UP to "2.68", where the binary double alone is slightly below 2.675.
     * toPlainString avoids exponents, so 1.0E-7 gives "0.00". NaN or an infinite value throws
     * NumberFormatException from the BigDecimal constructor.
     */
    public static String roundOffToTwoDecimal(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Adds the size preset the image host expects. With applyPreset, a Shopify URL gets the
     * preset before its file extension and any other DAM URL gets it as a query parameter. Without
     * it, only a Contentful URL gets its rendering parameters. Null or empty gives "".
     */
    public static String formatImageURL(String url, String preset, boolean applyPreset) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        // A null or empty preset falls back to the default preset for every branch below.
        String presetName = preset == null || preset.isEmpty() ? Constants.IMAGE_PRESET_DEFAULT : preset;
        if (applyPreset && url.contains(Constants.SHOPIFY_IMAGE_DOMAIN)) {
            // Two preset types take a different format string; the comparison ignores case.
            boolean altOrCon = presetName.equalsIgnoreCase(Constants.PRESET_TYPE_ALT)
                    || presetName.equalsIgnoreCase(Constants.PRESET_TYPE_CON);
            String suffix = String.format(altOrCon ? Constants.SHOPIFY_IMAGE_PRESET_ALT_CON
                    : Constants.SHOPIFY_IMAGE_PRESET, presetName);
            // The insertion point must lie before any query, so the search for the extension ends
            // at the first '?' or, without one, at the end of the URL.
            int queryStart = url.indexOf('?') < 0 ? url.length() : url.indexOf('?');
            int extension = url.lastIndexOf('.', queryStart);
            // A '.' counts as an extension only if it follows the last '/'. For
            // ".../files/rose.jpg?v=1" the suffix goes before ".jpg"; for ".../files/rose?v=1" the
            // last '.' is in the host, so the suffix goes right before "?v=1".
            int insertAt = extension > url.lastIndexOf('/', queryStart) ? extension : queryStart;
            return url.substring(0, insertAt) + suffix + url.substring(insertAt);
        } else if (applyPreset) {
            String parameter = String.format(Constants.IMAGE_PRESET_PREFIX, presetName) + Constants.IMAGE_PRESET_SUFFIX;
            // The built parameter starts with its separator for an existing query; without a '?'
            // that first character is dropped and '?' put in its place.
            return url.contains("?") ? url + parameter : url + "?" + parameter.substring(1);
        } else if (url.contains(Constants.CONTENTFUL_IMAGE_DOMAIN)) {
            // Same rule as above: the preset constant starts with a separator, replaced by '&'
            // when the URL already has a query.
            return url.contains("?") ? url + "&" + Constants.CONTENTFUL_IMAGE_PRESET.substring(1)
                    : url + Constants.CONTENTFUL_IMAGE_PRESET;
        }
        // Without applyPreset, any URL outside the CONTENTFUL_IMAGE_DOMAIN host is returned
        // unchanged.
        return url;
    }

    /** "JANUARY" gives "January". */
    public static String capitalize1stLetter(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // A one-character string is just upper-cased; the rest is lower-cased, so "mcDONALD" gives
        // "Mcdonald".
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }

    /** "funeral home" gives "Funeral Home". */
    public static String convertStringIntoPascalCase(String text) {
        StringBuilder pascalCase = new StringBuilder();
        // split drops trailing empty tokens and leading spaces add nothing while the builder is
        // empty, so "  a  b " gives "A  B": inner double spaces survive, outer spaces are lost.
        // Null text throws NullPointerException.
        for (String word : text.split(" ")) {
            if (pascalCase.length() > 0) {
                pascalCase.append(' ');
            }
            pascalCase.append(capitalize1stLetter(word));
        }
        return pascalCase.toString();
    }

    public static boolean checkForCharacters(String name) {
        // String.matches needs the whole string to match; a null name throws NullPointerException,
        // as in the next few checks.
        return name.matches(Constants.REGEX_CHARACTER);
    }

    public static boolean checkValidPassword(String password) {
        return password.matches(Constants.REGEX_PASSWORD);
    }

    /** A US or Canadian delivery zip code. */
    public static boolean checkValidZipCode(String zipCode) {
        // Passes if either the US or the Canadian pattern matches the whole string.
        return zipCode.matches(Constants.REGEX_US_ZIP_CODE) || zipCode.matches(Constants.REGEX_CANADA_ZIP_CODE);
    }

    /** A billing zip code, checked only for the US and Canada. */
    public static boolean checkValidZipCodeForBilling(String zipCode) {
        return checkValidZipCode(zipCode);
    }

    public static boolean isEmailValid(String email) {
        // Null is treated as invalid rather than throwing.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Only the form "(415) 123-4567" passes. The phone watchers rewrite ten digits to it whenever
     * this fails, and stop once it passes.
     */
    public static boolean isPhoneNoValid(String phoneNo) {
        return phoneNo.matches("^\\(\\d{3}\\) \\d{3}-\\d{4}$");
    }

    public static String getVersionName(Context context) {
        try {
            // Flags 0 ask for no extra package details; a missing package gives "" here and 0 in
            // getVersionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Hides the keyboard of the focused view. With no focused view yet, as in onCreate, the window
     * is told to start with the keyboard hidden; its adjust mode is kept.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 hide the keyboard unconditionally.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            int mode = activity.getWindow().getAttributes().softInputMode;
            // Only the state bits are replaced: the mask clears them, so an adjust flag such as
            // adjustResize stays set alongside SOFT_INPUT_STATE_HIDDEN.
            activity.getWindow().setSoftInputMode((mode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE)
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Draws the count into the icon's R.id.ic_badge layer; 0 leaves the layer empty.
     */
    public static void setBadgeCount(Context context, LayerDrawable icon, long count) {
        // Reusing a BadgeDrawable already in the layer keeps repeated calls from building a new
        // drawable each time; anything else in the layer is replaced.
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        BadgeDrawable badge = reuse instanceof BadgeDrawable ? (BadgeDrawable) reuse : new BadgeDrawable(context);
        badge.setCount(count);
        // mutate comes before the layer swap so the change stays on this icon and is not shared
        // with other drawables loaded from the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    public static boolean isOccasionTypeAvailable(List<OccasionType> occasionTypes, String occasion) {
        if (occasionTypes != null) {
            for (OccasionType occasionType : occasionTypes) {
                // Exact, case-sensitive label match; a null list gives false.
                if (occasionType.getOccasionLabel().equals(occasion)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static List<OccasionType> getDefaultOccasionType() {
        ArrayList<OccasionType> occasionTypes = new ArrayList<>();
        // Nine default occasions in the listed order, each label paired with its category id.
        for (String[] pair : pairs(DEFAULT_OCCASIONS)) {
            occasionTypes.add(new OccasionType(pair[0], pair[1]));
        }
        // "Other" is appended last, giving 10 entries, and carries the same no-occasion value as
        // the quick search's first row.
        occasionTypes.add(new OccasionType(Constants.OCCASION_TYPE_OTHER, getNoOccasionValue()));
        return occasionTypes;
    }

    /**
     * The "No Occasion Selected" row, then the occasions of the home page's gift finder: each
     * card's link text is the label and its first page context id the category. Without such
     * cards the default occasions follow.
     */
    public static List<OccasionType> getOccasionTypesForQuickSearch(Component giftFinderComponent) {
        ArrayList<OccasionType> occasionTypes = new ArrayList<>();
        // This row is always first, so a size of 1 later means no card qualified.
        occasionTypes.add(new OccasionType(Constants.NO_OCCASION_SELECTED, getNoOccasionValue()));
        if (giftFinderComponent != null && giftFinderComponent.getAttributes() != null
                && giftFinderComponent.getAttributes().getCards() != null) {
            for (Card card : giftFinderComponent.getAttributes().getCards()) {
                // Cards without a link, URL context or non-empty page context are skipped; only
                // the first page context's id is used.
                if (card.getLink() != null && card.getLink().getUrlContext() != null
                        && card.getLink().getUrlContext().getPageContext() != null
                        && !card.getLink().getUrlContext().getPageContext().isEmpty()) {
                    occasionTypes.add(new OccasionType(card.getLink().getText(),
                            card.getLink().getUrlContext().getPageContext().get(0).getId()));
                }
            }
        }
        // With no usable cards the list becomes the no-selection row followed by the 10 defaults,
        // "Other" included.
        if (occasionTypes.size() == 1) {
            occasionTypes.addAll(getDefaultOccasionType());
        }
        return occasionTypes;
    }

    /** Labels are what the API takes as location type; values are the search tags. */
    public static List<LocationType> getLocationType() {
        List<LocationType> locationTypes = new ArrayList<>();
        // Seven entries, added in the order the list is returned.
        locationTypes.add(new LocationType(Constants.LOCATION_TYPE_HOME_PC, Constants.TAG_RESIDENCE));
        locationTypes.add(new LocationType(Constants.LOCATION_TYPE_BUSINESS_PC, Constants.TAG_BUSINESS));
        locationTypes.add(new LocationType(Constants.LOCATION_TYPE_APARTMENT_PC, Constants.TAG_APARTMENT));
        locationTypes.add(new LocationType(Constants.LOCATION_TYPE_FUNERAL_HOME_PC, Constants.TAG_FUNERAL));
        locationTypes.add(new LocationType(Constants.LOCATION_TYPE_HOSPITAL_PC, Constants.TAG_HOSPITAL));
        locationTypes.add(new LocationType(Constants.LOCATION_TYPE_CEMETERY_PC, Constants.TAG_CEMETERY));
        locationTypes.add(new LocationType(Constants.LOCATION_TYPE_OTHER_PC, Constants.TAG_OTHER));
        return locationTypes;
    }

    /** Funeral visiting times on the hour from 8 AM to 9 PM, then "Unknown". */
    public static List<VisitingTime> getVisitingTime() {
        List<VisitingTime> visitingTimes = new ArrayList<>();
        // 14 hours from 8 to 21 in 12-hour form: 8 gives "8:00" AM, 12 gives "12:00" PM, 13 gives
        // "1:00" PM and 21 gives "9:00" PM.
        for (int hour = 8; hour <= 21; hour++) {
            visitingTimes.add(new VisitingTime((hour > 12 ? hour - 12 : hour) + ":00", hour < 12 ? "AM" : "PM"));
        }
        // "Unknown" comes last with an empty AM/PM part.
        visitingTimes.add(new VisitingTime(Constants.VISIT_TIME_UNKNOWN, ""));
        return visitingTimes;
    }

    /**
     * The 50 states and DC, in alphabetical order. withTerritoriesAndMilitary, used for billing,
     * adds the territories and the military post regions at the end.
     */
    public static List<State> getUSStatesByStateObj(boolean withTerritoriesAndMilitary) {
        // states builds a new list, so appending the 8 territory and military entries does not
        // touch any other caller's list.
        List<State> states = states(US_STATES);
        if (withTerritoriesAndMilitary) {
            states.addAll(states(US_TERRITORIES_AND_MILITARY));
        }
        return states;
    }

    public static List<State> getCanadaStatesByStateObj() {
        return states(CANADA_PROVINCES);
    }

    /** The single "Other" state ("OT") of a billing address outside the US and Canada. */
    public static List<State> getOtherStatesByStateObjForBilling() {
        List<State> states = new ArrayList<>();
        // The name comes from a string resource, so it follows the app's language; the code stays
        // "OT".
        states.add(new State(Constants.TAG_OT, ResHelper.getStringByResId(R.string.other)));
        return states;
    }

    public static List<State> getStatesListByStateObjForShipping() {
        // 51 US entries then 13 Canadian ones, 64 in all.
        List<State> states = getUSStatesByStateObj(false);
        states.addAll(getCanadaStatesByStateObj());
        return states;
    }

    public static List<State> getStatesListByStateObjForBilling() {
        // 51 + 8 + 13 + 1 = 73 entries, with "OT" last.
        List<State> states = getUSStatesByStateObj(true);
        states.addAll(getCanadaStatesByStateObj());
        states.addAll(getOtherStatesByStateObjForBilling());
        return states;
    }

    /** Gifts are delivered in the US and Canada only. */
    public static List<Country> getCountriesListByCountryObjForShipping() {
        List<Country> countries = new ArrayList<>();
        countries.add(new Country("US", "United States"));
        countries.add(new Country("CA", "Canada"));
        return countries;
    }

    /**
     * The US and Canada first, then every other ISO country by name. Codes are upper case.
     */
    public static List<Country> getCountriesListByCountryObjForBilling() {
        List<Country> others = new ArrayList<>();
        // US and Canada are skipped here and put first below, so neither appears twice.
        for (String code : Locale.getISOCountries()) {
            if (!code.equals("US") && !code.equals("CA")) {
                // Names come from the English display names regardless of the device language.
                others.add(new Country(code, new Locale("", code).getDisplayCountry(Locale.US)));
            }
        }
        // String.compareTo orders by character code, so names beginning with an accented letter
        // come after all plain A–Z names.
        Collections.sort(others, new Comparator<Country>() {
            @Override
            public int compare(Country first, Country second) {
                return first.getCountryName().compareTo(second.getCountryName());
            }
        });
        List<Country> countries = new ArrayList<>();
        // Unlike Canada's literal name, the US name is a string resource.
        countries.add(new Country("US", ResHelper.getStringByResId(R.string.united_states_of_america)));
        countries.add(new Country("CA", "Canada"));
        countries.addAll(others);
        return countries;
    }

    private static String getNoOccasionValue() {
        // Any app name other than APP_NAME_FTD gets NO_OCCASION_VALUE_PF; the application instance
        // must already exist.
        return Constants.APP_NAME_FTD.equals(SincerelyApplication.getInstance().getAppName())
                ? Constants.NO_OCCASION_VALUE_FTD : Constants.NO_OCCASION_VALUE_PF;
    }

    /** "AL:Alabama|AK:Alaska" gives {"AL", "Alabama"}, {"AK", "Alaska"}. */
    private static List<String[]> pairs(String data) {
        List<String[]> pairs = new ArrayList<>();
        // '|' is escaped because split takes a regex, where a bare '|' would split between every
        // character.
        for (String pair : data.split("\\|")) {
            // An entry without ':' yields a one-element array, which states and
            // getDefaultOccasionType would fail on when reading index 1.
            pairs.add(pair.split(":"));
        }
        return pairs;
    }

    private static List<State> states(String data) {
        List<State> states = new ArrayList<>();
        for (String[] pair : pairs(data)) {
            // Index 0 is the code, index 1 the name.
            states.add(new State(pair[0], pair[1]));
        }
        return states;
    }

    /**
     * Parcelable for the product list arguments, and stored as JSON by Session.
     */
    public static class OccasionType implements Parcelable {
        private String occasionLabel;
        private String occasionValue;

        public OccasionType(String occasionLabel, String occasionValue) {
            this.occasionLabel = occasionLabel;
            this.occasionValue = occasionValue;
        }

        public String getOccasionLabel() {
            return occasionLabel;
        }

        public String getOccasionValue() {
            return occasionValue;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Label then value; createFromParcel reads them in this same order.
            dest.writeString(occasionLabel);
            dest.writeString(occasionValue);
        }

        public static final Creator<OccasionType> CREATOR = new Creator<OccasionType>() {
            @Override
            public OccasionType createFromParcel(Parcel source) {
                // Java evaluates arguments left to right, so the first readString is the label.
                return new OccasionType(source.readString(), source.readString());
            }

            @Override
            public OccasionType[] newArray(int size) {
                return new OccasionType[size];
            }
        };
    }

    public static class LocationType {
        private final String locationLabel;
        private final String locationValue;

        /**
         * Package-private, so only AppUtil builds these entries; the same holds for State, Country
         * and VisitingTime.
         */
        LocationType(String locationLabel, String locationValue) {
            this.locationLabel = locationLabel;
            this.locationValue = locationValue;
        }

        public String getLocationLabel() {
            return locationLabel;
        }

        public String getLocationValue() {
            return locationValue;
        }
    }

    public static class State {
        private final String stateCode;
        private final String stateName;

        State(String stateCode, String stateName) {
            this.stateCode = stateCode;
            this.stateName = stateName;
        }

        public String getStateCode() {
            return stateCode;
        }

        public String getStateName() {
            return stateName;
        }
    }

    public static class Country {
        private final String countryCode;
        private final String countryName;

        Country(String countryCode, String countryName) {
            this.countryCode = countryCode;
            this.countryName = countryName;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryName() {
            return countryName;
        }
    }

    public static class VisitingTime {
        private final String time;
        private final String amOrPm;

        VisitingTime(String time, String amOrPm) {
            this.time = time;
            this.amOrPm = amOrPm;
        }

        public String getTime() {
            return time;
        }

        public String getAMOrPM() {
            return amOrPm;
        }
    }

    /**
     * A filled circle with the count in it, drawn in the top right corner of the icon.
     */
    private static final class BadgeDrawable extends Drawable {
        private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private String mCount = "";

        BadgeDrawable(Context context) {
            mBadgePaint.setColor(Color.RED);
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            // 10 sp is converted to pixels with the display metrics, so the text follows the
            // user's font scale.
            mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                    context.getResources().getDisplayMetrics()));
        }

        void setCount(long count) {
            // Zero or a negative count becomes "", which draw treats as nothing to show.
            mCount = count > 0 ? Long.toString(count) : "";
            // Asks the drawable's host to redraw with the new count.
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            // An empty count draws nothing, not even the circle.
            if (mCount.isEmpty()) {
                return;
            }
            Rect bounds = getBounds();
            Rect textBounds = new Rect();
            mTextPaint.getTextBounds(mCount, 0, mCount.length(), textBounds);
            // The radius is a quarter of the shorter side, grown to fit wide text plus 2 px: for a
            // 96 x 96 icon it is 24 unless the text is over 44 px wide, as "128" might be at 60
            // px, giving 32.
            float radius = Math.max(Math.min(bounds.width(), bounds.height()) / 4f, textBounds.width() / 2f + 2);
            // The centre sits one radius in from the right and top edges, so the circle touches
            // both.
            float centerX = bounds.right - radius;
            float centerY = bounds.top + radius;
            canvas.drawCircle(centerX, centerY, radius, mBadgePaint);
            // drawText takes the baseline; moving it half the text height below the centre centres
            // the digits, which have no descender.
            canvas.drawText(mCount, centerX, centerY + textBounds.height() / 2f, mTextPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and the colour filter go to both paints so circle and digits fade and tint
            // together.
            mBadgePaint.setAlpha(alpha);
            mTextPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mBadgePaint.setColorFilter(colorFilter);
            mTextPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because most of the bounds outside the circle stay transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
