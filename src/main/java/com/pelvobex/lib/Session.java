/*
 * Persists the signed-in user, login response, occasion types and popular-search sections as Gson
 * JSON strings in SharedPrefs. Everything goes through static methods and a static Gson. That Gson
 * must be injected, via SincerelyLib.initialize, before any call, or serialising throws
 * NullPointerException. Being logged in means a stored user that has a customer id. A boolean
 * "just changed" flag is set to true when a user first gains a customer id or login details with a
 * token are saved, and to false on logOff.
 */
package com.pelvobex.lib;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvobex.lib.model.Profile;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.network.model.response.LoginResponse;
import com.pelvobex.lib.network.model.response.homeapiresponse.Section;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.SharedPrefs;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class Session {
    /**
     * Static injection target: Session_MembersInjector writes it when the component injects any
     * Session instance. It stays null before that.
     */
    @Inject
    static Gson sGson;

    public static void setLoginDetails(LoginResponse loginDetails)
    {
        // Login details with a null access token are ignored completely: nothing is stored and the
        // flag is left as it was.
        if(loginDetails.getAccessToken()!=null) {
            setJustChangedLoginState(true);
            HashMap<String, Object> map = new HashMap<>();

            map.put("login_details", sGson.toJson(loginDetails));
            SharedPrefs.setMultipleValuesPref(map);
        }
    }

    /**
     * The key comes from the caller, but getOccasionTypeList reads only "occasion_details", so a
     * list saved under any other key is not returned there.
     */
    public static void setOccasionTypeList(String key, List<AppUtil.OccasionType> occasionTypeList) {
        String occasion = sGson.toJson(occasionTypeList);
        SharedPrefs.setList(key, occasion);
    }

    public static List<AppUtil.OccasionType> getOccasionTypeList()
    {
        String strOccasionTypes = SharedPrefs.getStringPref("occasion_details");
        List<AppUtil.OccasionType> occasionTypeList;
        // With no stored string, the default occasion types are used. A stored JSON "null", from
        // saving a null list, parses to null instead of the default.
        if(strOccasionTypes != null){
            // The anonymous TypeToken captures List<OccasionType>, so Gson builds OccasionType
            // elements instead of generic maps.
            Type listType = new TypeToken<List<AppUtil.OccasionType>>(){}.getType();
            occasionTypeList = sGson.fromJson(strOccasionTypes,listType);
        }else{
            occasionTypeList = AppUtil.getDefaultOccasionType();
        }
        return occasionTypeList;
    }

    public static void setUser(User user) {
        // The flag is set only on a transition: the stored user is absent or has no customer id,
        // and the new one has one. For example, stored id "123" replaced by "456" leaves the flag
        // alone. When no id is stored, user must be non-null or getCustomerId throws.
        if((getUser()==null || getUser().getCustomerId()==null) && user.getCustomerId()!=null)
        {
            setJustChangedLoginState(true);
        }
        HashMap<String, Object> map = new HashMap<>();
        // Overwrites the whole stored user JSON; no fields are merged with the previous value.
        map.put("user", sGson.toJson(user));
        SharedPrefs.setMultipleValuesPref(map);
    }

    public static Profile getProfile() {
        User user = getUser();
        return user != null ? user.getProfile()   : null;
    }

    public static User getUser(){
        String userInfo = SharedPrefs.getStringPref("user");
        // Gson's fromJson returns null for a null string, so a missing user yields null instead of
        // throwing.
        return sGson.fromJson(userInfo, User.class);
    }

    public static LoginResponse getLoginDetails(){
        String loginDetails = SharedPrefs.getStringPref("login_details");
        return sGson.fromJson(loginDetails,LoginResponse.class);
    }

    /**
     * Each removal is committed synchronously on its own. The occasion list, popular searches and
     * the flag key itself are kept, and the flag is set to false instead of true.
     */
    public static void logOff() {
        SharedPreferences.Editor editor = SharedPrefs.getEditor();
        editor.remove("user").commit();
        editor.remove("login_details").commit();
        editor.remove("cartId").commit();
        editor.remove("cartToken").commit();
        editor.remove("searched_zip_code").commit();
        editor.remove("searched_location_tag").commit();
        editor.remove("user_email_id").commit();
        editor.remove("searched_location_type").commit();
        editor.remove("searched_delivery_date").commit();
        editor.remove("searched_occasion_tag").commit();
        editor.remove("searched_occasion_type").commit();
        editor.remove("featured_tile_category_name").commit();
        editor.remove("featured_tile_category_id").commit();
        setJustChangedLoginState(false);
    }

    public static boolean isLoggedIn() {
        // Reads and parses the stored user JSON twice per call; there is no caching.
        return getUser() != null && getUser().getCustomerId()!=null;
    }

    private static void setJustChangedLoginState(boolean justChangedLoginState) {
        SharedPrefs.setBooleanPref("just_changed_login_state", justChangedLoginState);
    }

    public static boolean hasJustChangedLoginState()
    {
        // Defaults to false when the flag has never been written.
        return SharedPrefs.getBooleanPref("just_changed_login_state", false);
    }

    public static void setPopularSearchListData(List<Section> popularSearchListData) {
        String sections = sGson.toJson(popularSearchListData);
        SharedPrefs.setList("popular_search_sections_list", sections);
    }

    public static List<Section> getPopularSearchListData()
    {
        String strSections = SharedPrefs.getStringPref("popular_search_sections_list");
        List<Section> sections = null;
        // Unlike the occasion list, there is no fallback: with nothing stored this returns null.
        if(strSections != null){
            Type listType = new TypeToken<List<Section>>(){}.getType();
            sections = sGson.fromJson(strSections, listType);
        }
        return sections;
    }
}
