/*
 * Collects the fixed string and int values the app shares across its code: error codes and
 * messages, extra and bundle keys, HTTP header names, JSON field names, filter, location and color
 * names, validation regular expressions, date patterns and image URL fragments. Nothing is
 * computed at run time; every field is a public static final String or int. Each is a compile-time
 * constant, including the one concatenated from two other constants, so the compiler copies its
 * value into every class that reads it. A changed value reaches a calling class only once that
 * class is recompiled. Several constants share the same text, and many differ only in case, so
 * comparisons depend on the exact spelling shown here.
 */
package com.pelvobex.lib.constants;

/**
 * Constants used in the Application
 */
public class Constants {

    public static final String APP_NAME_FTD = "FTD";
    public static final String APP_NAME_PRO_FLOWERS = "ProFlowers";

    public static final int ANIMATION_DURATION = 650;
    public static final String FEATURED_PRODUCTS = "featured_products";
    /**
     * With a page size of 60, for example, 150 results fill pages of 60, 60 and 30 records.
     */
    public static final int NO_OF_RECORDS_PER_PAGE = 60;

    public static final String NO_OCCASION_VALUE_PF = "VAF";
    public static final String NO_OCCASION_VALUE_FTD = "allproduct_best_sellers";

    //constants for sort results
    public static final String SORT_PRODUCTS_BY_FEATURED = "";
    /**
     * Each sort value is a field name, one space, then a lower-case direction, so "price desc"
     * orders from highest price to lowest.
     */
    public static final String SORT_PRODUCTS_BY_PRICE_HIGH_TO_LOW = "price desc";
    public static final String SORT_PRODUCTS_BY_PRICE_LOW_TO_HIGH = "price asc";

    /**
     * Messages in this block are readable sentences, while the ERROR_CODE_ values use a CART. or
     * PRFL. prefix followed by a code, so a code comparison has to match the full prefixed string.
     */
    public static final String ERROR_MESSAGE_SOME_ERROR_OCCURRED = "Some error occurred";
    public static final String ERROR_MESSAGE_INVALID_INPUT = "Invalid input";
    /**
     * Despite its MESSAGE prefix this value is written like a code, upper case with an underscore,
     * not as a sentence.
     */
    public static final String ERROR_MESSAGE_NOT_FOUND = "NOT_FOUND";
    public static final String ERROR_CODE_CART_CREDIT_CARD_NOT_FOUND = "CART.CREDITCARD_NOT_FOUND";
    public static final String ERROR_MESSAGE_NO_PAYMENT_CREDIT_CARDS_MAPPED = "No Saved Credit Cards details found for the user";
    public static final String ERROR_MESSAGE_CONTACT_CUSTOMER_CARE = "Please contact customer care";
    public static final String ERROR_MESSAGE_INVALID_DATA = "Invalid data";
    public static final String ERROR_MESSAGE_EXPIRED_CARD = "Expired card";
    public static final String ERROR_CODE_CART_BAD_REQUEST = "CART.BAD_REQUEST";
    public static final String ERROR_MESSAGE_ADD_CREDIT_CARD_EXCEPTION = "Http Client exception thrown for the endpoint addCreditCard";
    public static final String ERROR_CODE_PROFILE_PASSWORD_NOT_ESTABLISHED = "PRFL.PASSWORD_NOT_ESTABLISHED";
    public static final String ERROR_MESSAGE_BAD_CREDENTIALS = "Bad credentials";
    public static final String ERROR_MESSAGE_INVALID_REFRESH_TOKEN = "Invalid refresh token";
    public static final String ERROR_MESSAGE_INVALID_ACCOUNT_NUMBER = "Invalid account number";
    public static final String ERROR_MESSAGE_BILLING_ADDRESS_IS_MISSING = "Billing address is missing";
    public static final String ERROR_MESSAGE_NO_CREDIT_CARDS_MAPPED = "No credit cards are mapped to customer with customer id";
    public static final String ERROR_MESSAGE_NO_ADDRESSES_MAPPED = "No addresses are mapped to customer with customerId";
    public static final String ERROR_MESSAGE_NO_RECORDS_FOUND = "No Records Found";
    public static final String ERROR_CODE_CART_MISSING_FIRST_NAME = "CART.MISSING_FIRST_NAME";
    public static final String ERROR_CODE_CART_MISSING_LAST_NAME = "CART.MISSING_LAST_NAME";
    public static final String ERROR_CODE_CART_MISSING_ADDRESS_1 = "CART.MISSING_ADDRESS_1";
    public static final String ERROR_CODE_CART_MISSING_CITY = "CART.MISSING_CITY";
    public static final String ERROR_CODE_CART_MISSING_STATE = "CART.MISSING_STATE";
    public static final String ERROR_CODE_CART_MISSING_ZIP_CODE = "CART.MISSING_ZIP_CODE";
    public static final String ERROR_CODE_CART_MISSING_PHONE = "CART.MISSING_PHONE";
    public static final String ERROR_CODE_CART_MISSING_COUNTRY = "CART.MISSING_COUNTRY";
    public static final String ERROR_CODE_CART_MISSING_BILLING_ADDRESS = "CART.MISSING_BILLING_ADDRESS";
    public static final String ERROR_CODE_CART_INVALID_EXPIRATION_MONTH = "CART.INVALID_EXPIRATION_MONTH";
    public static final String ERROR_CODE_CART_INVALID_EXPIRATION_YEAR = "CART.INVALID_EXPIRATION_YEAR";
    public static final String ERROR_CODE_CART_FAILED_DEPENDENCY = "CART.FAILED_DEPENDENCY";
    public static final String ERROR_CODE_PROFILE_BAD_REQUEST = "PRFL.BAD_REQUEST";
    public static final String ERROR_CODE_PROFILE_CUSTOMER_NOT_FOUND = "PRFL.CUSTOMER_NOT_FOUND";
    public static final String ERROR_CODE_PROFILE_CREDIT_CARD_INFO_NOT_FOUND =
            "PRFL.CREDIT_CARD_INFO_NOT_FOUND";

    public static final String DELIVERY_TYPE_FLORIST = "florist";
    public static final String DESCRIPTION_TYPE_LONG = "long";
    public static final String DESCRIPTION_TYPE_INGREDIENTS = "ingredients";
    public static final String DESCRIPTION_TYPE_DETAILS = "details";
    public static final String DELIVERY_TYPE_DROP_SHIP = "dropship";
    public static final String ITEM_TYPE_ADD_ONS = "addons";
    public static final String APP_API_VERSION = "V1"; // This is API version not the App's version
    public static final String ASSOCIATION_TYPE_ADDON = "addon";
    public static final String ASSOCIATION_TYPE_VARIATION = "variation";
    public static final String PRODUCT_TYPE_VASE = "vase";
    public static final String PAYMENT_TYPE_CREDIT_CARD = "Credit Card";
    public static final String PAYMENT_TYPE_GOOGLE_PAY = "Google Pay";
    public static final String PAYMENT_METHOD_TYPE_CREDIT_CARD = "creditCard";
    public static final String PAYMENT_METHOD_TYPE_GIFT_CARD = "GiftCard";
    public static final String PAYMENT_METHOD_TYPE_DIGITAL_PAYMENT = "digitalPayment";
    public static final String PRODUCT_TYPE_GREETING_CARD = "greetingCard";
    public static final String IMAGE_TYPE_PRIMARY = "primary";
    /**
     * The three request codes are distinct (1001, 1002, 1003), and code that tells results apart
     * by comparing a returned code against them depends on that, so a new code needs a value not
     * already used.
     */
    public static final int REQUEST_CODE_LOG_IN = 1001;
    public static final int REQUEST_CODE_DRAWER = 1002;
    public static final int REQUEST_CODE_CHECKOUT_CART = 1003;
    public static final String EXTRA_MESSAGE = "extra_message";
    public static final String EXTRA_CANCELABLE = "cancelable";
    public static final String PRODUCT_DETAIL_API_DOC_TYPES = "pricing,availability,product";
    /**
     * Both operands are compile-time constants, so the concatenation is folded at compile time
     * into the single literal "variation,addon", with no space after the comma.
     */
    public static final String PRODUCT_DETAIL_API_ASSOCIATION_TYPES = ASSOCIATION_TYPE_VARIATION +
            "," + ASSOCIATION_TYPE_ADDON;
    public static final String APP_UPDATE_FORCE = "force";
    public static final String APP_UPDATE_NORMAL = "normal";
    public static final String PATH_PARAM_SITE_ID = "siteId";

    //Intent Names
    public static final String ORDER_DETAIL = "orderdetail";
    public static final String PRODUCT_SEARCH = "product_search";
    public static final String CHECK_OUT = "check_out";
    public static final String PRODUCT_LIST = "product_list";
    public static final String PRODUCT_DETAIL = "product_detail";
    public static final String ORDER_CONFIRMATION = "order_confirmation";
    public static final String ADD_ADDRESS_FRAGMENT = "AddAddressFragment";
    /**
     * Fragment name values do not always match their constant names: FORGET_PASSWORD_FRAGMENT
     * holds "ForgotPasswordFragment", and ORDER_HISTORY_FRAGMENT and SAVED_CARD_LIST_FRAGMENT
     * carry a Gift prefix, so any match is made on the value, not the constant's name.
     */
    public static final String FORGET_PASSWORD_FRAGMENT = "ForgotPasswordFragment";
    public static final String CONTACT_US_FRAGMENT = "ContactUsFragment";
    public static final String LOGIN_FRAGMENT = "LoginFragment";
    public static final String PRODUCT_SEARCH_FRAGMENT = "ProductSearchFragment";
    public static final String QUICK_GIFT_FINDER = "quick_gift_finder";
    public static final String SAVED_CARDS = "saved_cards";
    //Request Headers
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    /**
     * HTTP header field names are case-insensitive, so the lower-case "user-agent" and the
     * mixed-case names here identify their headers whatever casing a server uses.
     */
    public static final String HEADER_DEVICE_UNIQUE_ID = "X-Device-UniqueId";
    public static final String HEADER_CURRENT_VERSION = "currentVersion";
    public static final String HEADER_USER_AGENT = "user-agent";
    /**
     * This is a media type value for the Content-Type header named above, not a header name
     * itself.
     */
    public static final String APPLICATION_CONTENT_TYPE = "application/json";
    public static final String USER_SETTINGS_FRAGMENT = "UserSettingsFragment";
    public static final String HEADER_API_VERSION = "X-API-Version";

    //Intent Names
    public static final String PRODUCT_LIST_BUNDLE_KEY = "state_products";
    public static final String OCCASION_TYPE_LIST = "occasion_type_list";

    //Bundle Names
    public static final String ORDER_HISTORY_FRAGMENT = "GiftOrderHistoryFragment";
    public static final String ADDRESS_BOOK_LIST_FRAGMENT = "AddressBookListFragment";
    public static final String SAVED_CARD_LIST_FRAGMENT = "GiftSavedCardListFragment";
    /**
     * Card-type values are all lower case without spaces, for example "americanexpress", and
     * CARD_TYPE_MASTER/CARD_TYPE_MC and CARD_TYPE_VISA/CARD_TYPE_VI give two forms each, so an
     * exact equals against "American Express" or "MC" finds no match.
     */
    public static final String CARD_TYPE_MASTER = "mastercard";
    public static final String CARD_TYPE_MC = "mc";
    public static final String CARD_TYPE_VISA = "visa";
    public static final String CARD_TYPE_VI = "vi";
    public static final String CARD_TYPE_AMERICAN_EXPRESS = "americanexpress";
    public static final String CARD_TYPE_DINERS = "diners";
    public static final String CARD_TYPE_DISCOVER = "discover";
    public static final String CARD_TYPE_DINERS_CLUB = "dinnersclub";
    /**
     * ADDRESS_TYPE_SHIPPING and ADDRESS_TYPE_BILLING are capitalized while CARD_PURPOSE_BILLING
     * further down is "billing", so equals between them is false and only equalsIgnoreCase
     * matches.
     */
    public static final String ADDRESS_TYPE_SHIPPING = "Shipping";
    public static final String ADDRESS_TYPE_BILLING = "Billing";
    public static final String FILTER_FRAGMENT = "GiftFilterFragment";
    public static final String ADDRESS_SUGGESTION_FRAGMENT = "AddressSuggestionFragment";
    public static final String SHIPPING_BODY = "shippingBody";
    public static final String VIEW_CART_RESPONSE = "viewCartResponse";
    public static final String SAVED_CARD_RESPONSE = "savedCardResponse";
    public static final String ADDRESS_SUGGESTION_RESPONSE = "addressSuggestion";
    public static final String ADDRESS_RESULT_CODE_AS01 = "AS01";
    public static final String ADDRESS_BOOK = "address_book";
    public static final String SAVED_ADDRESS_BOOK_LIST = "savedAddressBookList";
    /**
     * These country names are lower case and differ from COUNTRY_USA further down, which holds the
     * full capitalized name, so equals between COUNTRY_UNITED_STATES and COUNTRY_USA is false.
     */
    public static final String COUNTRY_UNITED_STATES = "united states";
    public static final String COUNTRY_CANADA = "canada";

    //Filter data
    public static final String FACET_LIST = "facet_list";
    public static final String SELECTED_FILTER_VALUES = "selected_filter_values";
    public static final String FACET_NAME_COLOR = "color";

    //Request Parameter
    public static final String JSON_KEY_RESPONSE = "response";
    public static final String JSON_KEY_STATUS = "status";
    public static final String JSON_KEY_MESSAGE = "message";
    public static final String JSON_KEY_DATA = "data";
    public static final String JSON_KEY_ERROR_MAP = "errorMap";
    public static final String JSON_KEY_KEY = "key";
    public static final String JSON_KEY_ERRORS = "errors";
    //intent Parameter Names
    public static final String EXTRA_EMAIL = "extra_email";
    public static final String EXTRA_FORGET_PASSWORD = "extra_forgot_password";
    public static final String EXTRA_REGISTER_ACCOUNT = "extra_register_account";
    public static final String EXTRA_SIGN_IN = "extra_sign_in";
    public static final String EXTRA_SHOULD_LAUNCH_MAIN_FRAGMENT = "should_launch_main_fragment";
    public static final String EXTRA_NAV_ITEM = "nav_item";
    public static final String EXTRA_CATEGORY_DEEP_LINK = "category_deep_link";
    public static final String EXTRA_PRODUCT_ID = "product_id";
    public static final String EXTRA_USER = "extra_user";
    public static final String EXTRA_SHOULD_LOG_USER_IN = "extra_should_log_user_in";
    public static final String EXTRA_CARD_PACK_COPY = "card_pack_copy";
    public static final String REGISTRATION_FRAGMENT = "RegistrationFragment";
    public static final String LOGGED_EMAIL = "logged_email";
    public static final String AVS_ENTITY_TYPE = "Address";
    public static final String API_GET_MELISA_TOKEN = "https://token.melissadata.net/v3/web/Service.svc";
    public static final String API_GET_MELISA_SUGGESTION_ADDRESS_LIST = "https://expressentry.melissadata.net/jsonp";
    public static final String LOGIN_API_USER_NAME = "YOUR_CLIENT_ID";
    public static final String LOGIN_API_PASSWORD = "YOUR_CLIENT_SECRET";
    /**
     * The two grant types use the grant_type values defined by OAuth 2.0, which a token endpoint
     * following that standard recognizes only in this exact spelling.
     */
    public static final String GRANT_TYPE_PASSWORD = "password";
    public static final String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";
    public static final int MELISA_SUGGESTION_RESPONSE_MAX_RECORDS = 5;
    public static final String MELISA_SUGGESTION_RESPONSE_FORMAT = "json";
    public static final int PRODUCT_SEARCH_SUGGESTIONS_RESPONSE_MAX_RECORDS = 5;
    /**
     * Spelled like the HTTP 401 reason phrase.
     */
    public static final String REASON_UNAUTHORIZED = "Unauthorized";
    public static final String PHONE_TYPE_HOME = "HOME";
    public static final String CONFIDENCE_HIGH = "HIGH";
    public static final String COUNTRY_USA = "United States of America";
    public static final String MELISA_L_QUERY = "YOUR_MELISSA_LICENSE_KEY";
    public static final String MELISA_P_QUERY = "pkgExpressEntry";
    public static final String AVS_LATITUDE = "40.742995052911";
    public static final String AVS_LONGITUDE = "-73.9863689122737";
    public static final String MENU_CART_ICON = "menu_cart_icon";
    public static final String MENU_ADDRESS_BOOK_DATA = "addressBookData";
    //search
    public static final String LOCATION_TYPE_HOME = "home";
    public static final String LOCATION_TYPE_APARTMENT = "apartment";
    public static final String LOCATION_TYPE_FUNERAL = "funeral";
    public static final String LOCATION_TYPE_FUNERAL_HOME = "funeral home";
    public static final String LOCATION_TYPE_CEMETERY = "cemetery";
    public static final String LOCATION_TYPE_BUSINESS = "business";
    public static final String LOCATION_TYPE_HOSPITAL = "hospital";
    public static final String LOCATION_TYPE_OTHER = "other";
    public static final String LOCATION_TYPE_APARTMENT_PC = "Apartment";
    public static final String LOCATION_TYPE_BUSINESS_PC = "Business";
    public static final String LOCATION_TYPE_CEMETERY_PC = "Cemetery";
    public static final String LOCATION_TYPE_FUNERAL_PC = "Funeral";
    public static final String LOCATION_TYPE_FUNERAL_HOME_PC = "Funeral Home";
    public static final String LOCATION_TYPE_HOME_PC = "Home";
    public static final String LOCATION_TYPE_HOSPITAL_PC = "Hospital";
    public static final String LOCATION_TYPE_RESIDENCE_PC = "Residence";
    public static final String LOCATION_TYPE_OTHER_PC = "Other";
    public static final String LOCATION_TYPE_RESIDENCE = "residence";
    public static final String PRODUCT_SEARCH_REDIRECT_FOLLOW = "follow";
    public static final String QUICK_CHECKOUT_FRAGMENT = "quickCheckoutFragment";
    public static final String URL_ENCODER_DECODER_FORMAT = "UTF-8";

    /**
     * Several TAG_ values repeat LOCATION_TYPE_ text exactly, for example TAG_APARTMENT and
     * LOCATION_TYPE_APARTMENT both hold "apartment". Equal string literals are interned, so even
     * == finds them equal, and a string switch cannot list both as separate case labels because
     * that is a duplicate label.
     */
    public static final String TAG_OTHER = "other";
    public static final String TAG_OT = "OT";
    public static final String TAG_APARTMENT = "apartment";
    public static final String TAG_BUSINESS = "business";
    public static final String TAG_CEMETERY = "cemetery";
    public static final String TAG_FUNERAL = "funeral";
    public static final String TAG_HOSPITAL = "hospital";
    public static final String TAG_RESIDENCE = "residence";
    public static final String TAG_EVER_GREEN = "evergreen";
    /**
     * Component types use hyphens, so COMPONENT_TYPE_FEATURED_PRODUCTS ("featured-products")
     * differs from FEATURED_PRODUCTS near the top ("featured_products") and the two never compare
     * equal.
     */
    public static final String COMPONENT_TYPE_BANNER = "banner";
    public static final String COMPONENT_TYPE_FEATURED_PRODUCTS = "featured-products";
    public static final String COMPONENT_TYPE_FEATURED_TILE = "featured-tile";
    public static final String COMPONENT_TYPE_HALF_BANNER_FEATURED_PRODUCTS = "half-banner-featured-products";
    public static final String COMPONENT_TYPE_EVER_GREEN_CONTENT = "evergreen-content";
    public static final String COMPONENT_TYPE_POPULAR_SEARCH = "popular-search";
    public static final String COMPONENT_TYPE_GIFT_FINDER_PLACE_HOLDER = "gift-finder-placeholder";
    public static final String HOME_PAGE_HERO_BANNER_THEME_DARK = "dark";
    public static final String HOME_PAGE_HERO_BANNER_THEME_LIGHT = "light";
    /**
     * The two section indices are 0 and 1, and code that selects a section by index relies on them
     * staying distinct.
     */
    public static final int POPULAR_SEARCHES_SECTION_INDEX = 0;
    public static final int PRODUCTS_BY_COLOR_SECTION_INDEX = 1;

    //functionality related constants
    public static final String SELECTED_PRODUCT = "selected_product";
    /**
     * OCCASION_TYPE_OTHER has the same text as LOCATION_TYPE_OTHER_PC, "Other", so a value that
     * equals one also equals the other.
     */
    public static final String OCCASION_TYPE_OTHER = "Other";
    public static final String NO_OCCASION_SELECTED = "No Occasion Selected";

    public static final String SAVED_PAYMENT_CARDS = "saved_payment_cards";
    public static final String TAG_CLOSE_KEY = "close";
    public static final String TAG_BACK_KEY = "back";

    //Search Address Book
    public static final String TAG_USER_PROVIDED_ADDRESS = "userProvidedAddress";
    public static final String TAG_NO_MATCH_ADDRESS = "editAddressNoMatch";
    public static final String CARD_PURPOSE_BILLING = "billing";
    public static final String SELECT_ADDONS = "select_addons";
    public static final String SELECT_ADD_ONS_FRAGMENT = "SelectAddonsFragment";

    public static final String WHICH_SCREEN = "whichScreen";
    public static final String DEEP_LINK_ACTIVITY = "deep_link_activity";
    public static final String CART_ITEM_ID = "item_id";
    public static final String CART_ITEM_INDEX = "cartItemIndex";

    //profile response handling
    public static final String CANCELLED = "Cancelled";

    /**
     * All color names are lower-case single words with no spaces or hyphens, so equals against
     * "Multi-Color" or "Blue" matches none of them.
     */
    public static final String COLOR_NAME_MULTI = "multi";
    public static final String COLOR_NAME_COLORFUL = "colorful";
    public static final String COLOR_NAME_CONFETTI = "confetti";
    public static final String COLOR_NAME_MULTI_COLOR = "multicolor";
    public static final String COLOR_NAME_MULTI_COLORED = "multicolored";
    public static final String COLOR_NAME_MIXED = "mixed";
    public static final String COLOR_NAME_BLUE = "blue";
    public static final String COLOR_NAME_WHITE = "white";
    public static final String COLOR_NAME_RED = "red";
    public static final String COLOR_NAME_PINK = "pink";
    public static final String COLOR_NAME_ORANGE = "orange";
    public static final String COLOR_NAME_YELLOW = "yellow";
    public static final String COLOR_NAME_GREEN = "green";
    public static final String COLOR_NAME_PURPLE = "purple";
    public static final String COLOR_NAME_GOLD = "gold";
    public static final String COLOR_NAME_LAVENDER = "lavender";
    public static final String COLOR_NAME_PEACH = "peach";
    public static final String COLOR_NAME_BLACK = "black";

    public static final int DELIVERY_DATE_MAX_NO_OF_DAYS = 90;
    public static final String CONTENTFUL_IMAGE_DOMAIN = "images.ctfassets.net";
    /**
     * The preset begins with '?', so it supplies the entire query part when appended to an image
     * URL that has none; its parameters are joined with '&'.
     */
    public static final String CONTENTFUL_IMAGE_PRESET = "?fm=jpg&fl=progressive&q=80&fit=fill";
    public static final String SHOPIFY_IMAGE_DOMAIN = "cdn.shopify.com";
    /**
     * %s is a String.format placeholder; formatting with IMAGE_PRESET_DEFAULT, for example, gives
     * "_preset_new-tile-wide-mv-", and SHOPIFY_IMAGE_PRESET_ALT_CON takes its one argument the
     * same way.
     */
    public static final String SHOPIFY_IMAGE_PRESET = "_preset_%s-tile-wide-mv-";
    public static final String SHOPIFY_IMAGE_PRESET_ALT_CON = "_preset_%s-hero-sv-";
    public static final String PRESET_TYPE_ALT = "alt";
    public static final String PRESET_TYPE_CON = "con";
    public static final String IMAGE_PRESET_DEFAULT = "new";
    /**
     * Formatting IMAGE_PRESET_PREFIX with "new" and appending IMAGE_PRESET_SUFFIX gives
     * "&$new-tile-wide-mv-$"; String.format leaves the '$' signs literal because none follows a
     * digit index such as %1$s.
     */
    public static final String IMAGE_PRESET_PREFIX = "&$%s-tile-wide-mv-";
    public static final String IMAGE_PRESET_SUFFIX = "$";
    public static final String IMAGE_TYPE_FARMERS = "farmers";
    public static final String IMAGE_TYPE_FRESH_FROM_FARM = "freshfromfarm";
    public static final String IMAGE_TYPE_HAND_CRAFTED = "handcrafted";
    public static final String IMAGE_TYPE_COMBO = "combo";
    public static final String IMAGE_TYPE_FAST_DELIVERY = "fastdelivery";
    public static final String IMAGE_TYPE_BY_HAND = "byhand";
    public static final String IMAGE_TYPE_DELIVERY = "delivery";
    public static final String IMAGE_TYPE_PLANT = "plant";
    public static final String FEATURED_TILE_CATEGORY = "featured_tile_category";
    public static final String CURRENCY_USD = "USD";

    /**
     * The card patterns accept lengths well below a full card number: this one takes 4, then 2 to
     * 12 digits, then an optional 3 more, so 3 to 16 digits in all, and "411" matches while "41"
     * does not.
     */
    public static final String REGEX_VISA_CARD = "^4[0-9]{2,12}(?:[0-9]{3})?$";
    /**
     * 5, then 1 to 5, then 1 to 14 digits: 3 to 16 digits in all, so "513" matches and "503" does
     * not.
     */
    public static final String REGEX_MASTER = "^5[1-5][0-9]{1,14}$";
    /**
     * 3, then 4 or 7, then 1 to 13 digits: 3 to 15 digits in all, so "371" matches and "351" does
     * not.
     */
    public static final String REGEX_AMERICAN_EXPRESS = "^3[47][0-9]{1,13}$";
    /**
     * 6011, or 65 plus two digits, then at least 3 more digits with no upper bound, so at least 7
     * digits: "6011123" matches, "6011" does not.
     */
    public static final String REGEX_DISCOVER = "^6(?:011|5[0-9]{2})[0-9]{3,}$";
    /**
     * 300 to 305, or 36 or 38 followed by any digit, then at least 4 more digits with no upper
     * bound, so at least 7 digits; its opening digits never overlap the 34 and 37 accepted by
     * REGEX_AMERICAN_EXPRESS.
     */
    public static final String REGEX_DINERS_CLUB = "^3(?:0[0-5]|[68][0-9])[0-9]{4,}$";
    /**
     * Unanchored and matching a single character, so String.replaceAll with an empty replacement
     * removes every non-digit: "4111 1111-1111" becomes "411111111111".
     */
    public static final String REGEX_NON_NUMERIC = "[^0-9]";
    /**
     * Digits are allowed, but no lookahead requires one, and any character outside the final
     * class, such as a space or '#', rejects the whole input: "Abcdef@1" passes, while "Abcdefgh"
     * fails for lack of a special character.
     */
    public static final String REGEX_PASSWORD =
            "^(?=.*[a-z])(?=.*[A-Z])(?=.*[@$!%*?&])[A-Za-z0-9@$!%*?&]{8,18}$";
    //    ^                                                       # Start of the line
    //   (?=.*[a-z])                                             #Use positive look ahead to see if at least one lower case letter exists
    //   (?=.*[A-Z])                                             #Use positive look ahead to see if at least one upper case letter exists
    //   (?=.*[@$!%*?&])                                         #Use positive look ahead to see if at least one special character exists
    //   [A-Za-z0-9@$!%*?&]{8,18}                                #8 to 18 of the allowed characters
    // $   end of the line
    public static final String REGEX_CHARACTER =
            "(^[a-zA-Z0-9)(\"&,.'-]*[a-zA-Z)(\"&,.'-]+[a-zA-Z0-9 )(\"&,.'-]*$)";
    /**
     * These two-letter lower-case codes are separate strings from the full names
     * COUNTRY_UNITED_STATES and COUNTRY_CANADA.
     */
    public static final String TAG_US = "us";
    public static final String TAG_CA = "ca";
    /**
     * Letter, digit, letter, then an optional space or hyphen, an optional digit-letter-digit
     * group and optional trailing whitespace; letters may be either case, so "A1B 2C3", "a1b-2c3"
     * and "A1B" alone all match.
     */
    public static final String REGEX_CANADA_ZIP_CODE = "^[A-Za-z]\\d[A-Za-z][ -]?(\\d[A-Za-z]\\d)?\\s*$";
    /**
     * Exactly five digits with optional trailing whitespace: "12345 " matches, while "12345-6789"
     * and input with leading spaces do not.
     */
    public static final String REGEX_US_ZIP_CODE = "^[0-9]{5}\\s*$";
    /**
     * Letters and spaces only, and the * also accepts the empty string; any name containing a
     * period, hyphen or apostrophe fails.
     */
    public static final String REGEX_VALID_CITY = "^[a-zA-Z ]*$";
    /**
     * Three groups capture 3, 3 and 4 digits. Each parenthesis around the first group is optional
     * on its own, and each separator may be '-', '.', one whitespace character or nothing, so
     * "(555) 123-4567", "555.123.4567" and "5551234567" all match.
     */
    public static final String REGEX_PHONE_NO = "^\\(?([0-9]{3})\\)?[-.\\s]?([0-9]{3})[-.\\s]?([0-9]{4})$";
    public static final String PRICE_TYPE_REGULAR = "regular";
    public static final String PRICE_TYPE_SALE = "sale";
    public static final String PRICE_TYPE_PROMOTIONAL = "promotional";

    /**
     * Parsing with the input pattern and formatting with DATE_FORMAT_DELIVERY_DATE_SENDING_TO_API
     * reorders month/day/year into year-month-day joined by hyphens; lower-case yyyy is the
     * calendar year, not the week year that YYYY would give.
     */
    public static final String DATE_FORMAT_DELIVERY_DATE_INPUT = "MM/dd/yyyy";
    public static final String DATE_FORMAT_DELIVERY_DATE_SENDING_TO_API = "yyyy-MM-dd";
    /**
     * E gives the short weekday and MMM the short month, while EEEE and MMMM below give full
     * names; these names depend on the formatter's locale, and DATE_FORMAT_DELIVERY_DATE_DISPLAY
     * has no year field.
     */
    public static final String DATE_FORMAT_DELIVERY_DATE_DISPLAY_IN_PDP = "E, MMM dd, yyyy";
    public static final String DATE_FORMAT_DELIVERY_DATE_DISPLAY = "EEEE, MMMM dd";
    public static final String VISIT_TIME_UNKNOWN = "Unknown";

    public static final String DATE_FORMAT_DELIVERY_DATE_DISPLAY_IN_PLP = "MMM dd, yyyy";
    public static final String DATE_FORMAT_DELIVERY_DATE_DISPLAY_IN_ORDER_CONFIRMATION = "E, MMM dd";

    /**
     * Both expiry fields are two digits, so a formatted month is zero-padded (3 becomes "03") and
     * only the last two digits of the year appear.
     */
    public static final String DATE_FORMAT_CREDIT_CARD_EXPIRY_MONTH = "MM";
    public static final String DATE_FORMAT_CREDIT_CARD_EXPIRY_YEAR = "yy";

    public static final String IS_GO_TO_SAVED_CARDS_CLICKED = "isGoToSavedCardsClicked";
    public static final String IS_USER_CAME_FROM_SAVED_CARDS = "isUserCameFromSavedCards";

    public static final String PRODUCT_BUNDLE_KEY = "product_key100";

    public static final String CART_ITEM_ACCESSORY_LIST = "accessory_list";

    //Dam assets - Product
    public static final String DAM_SHOPIFY = "shopify";
    /**
     * T and Z are quoted literals, so the formatter writes the letter Z whatever its time zone,
     * and the timestamp reads as UTC only if the formatter's zone is set to UTC; SSS adds three
     * digits of milliseconds.
     */
    public static final String DATE_FORMAT_GCP_LOG_TIME_STAMP = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Holds the same text as the top-level prefix of this class's package.
     */
    public static final String CRASH_REPORTER_PACKAGE_NAME = "com.pelvobex";

    //Google cloud logging
    public static final String GCP_LOGGER_NAME = "mobile-app-log";
    /**
     * The severity strings are upper case, matching the Cloud Logging severity names INFO, ERROR,
     * DEBUG and WARNING.
     */
    public static final String GCP_LOG_SEVERITY_INFO = "INFO";
    public static final String GCP_LOG_SEVERITY_ERROR = "ERROR";
    public static final String GCP_LOG_SEVERITY_DEBUG = "DEBUG";
    public static final String GCP_LOG_SEVERITY_WARNING = "WARNING";

    public static final String ERROR_CODE_PROFILE_CUSTOMER_ALREADY_EXISTS = "PRFL.CUSTOMER_ALREADY_EXISTS";
    public static final String ERROR_CODE_PROFILE_ADDRESS_NOT_FOUND = "PRFL.ADDRESS_NOT_FOUND";
    public static final String ERROR_CODE_CART_ITEMS_UNAVAILABLE_PRODUCTS = "CART.ITEMS_UNAVAILABLE_PRODUCTS";
    public static final String ERROR_CODE_CART_ITEMS_INACTIVE_PRODUCTS = "CART.ITEMS_INACTIVE_PRODUCTS";
    public static final String ERROR_CODE_CART_ITEMS_PAST_DELIVERY_DATE = "CART.ITEMS_PAST_DELIVERY_DATE";
    /**
     * Unlike the other codes, the part after PRFL. here is mixed case with a space, so an exact
     * comparison needs this precise spelling.
     */
    public static final String ERROR_CODE_PROFILE_INVALID_DETAILS = "PRFL.Invalid details";

    public static final String GIFT_MESSAGE_NO_MESSAGE = "no message";
}
