/*
 * Static accessors over two SharedPreferences files, reached through the application context
 * stored by init. String reads go through get(), which returns an empty string for a missing key,
 * so most getters never return null; the exceptions read with their own defaults. Writes use
 * apply(), which updates the in-memory values at once and writes to disk later. Lists, maps and
 * settings objects are stored as Gson JSON strings and parsed again on every read. Two methods
 * fetch school settings from the server asynchronously and store them when a response arrives, so
 * getters return whatever was stored last.
 */
package jp.gallarex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.util.Linkify;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.gallarex.API.Client;
import jp.gallarex.API.HealthModel.ListModel;
import jp.gallarex.API.LoginModel.LoginModel;
import jp.gallarex.API.Model.CustomSettingOption;
import jp.gallarex.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Device-wide state kept in SharedPreferences. "settings" holds the server domain and the chosen
 * language and survives signOut(); "login" holds the current login, the saved accounts and the
 * screen caches, and is cleared by signOut(). init(Context) must run before any other member.
 */
public class DeviceInfo {

    /**
     * Its constant names are used as text in both the request and the storage key of the customize
     * methods.
     */
    public enum SchoolCustomizeType {ALLERGY, CONSTITUTION, ILLNESS}

    private static final Gson gson = new Gson();
    /**
     * The application context, not an activity, so holding it statically does not keep a screen
     * alive; every accessor dereferences it.
     */
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    private static SharedPreferences settings() {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    /**
     * Missing keys give an empty string, which is what makes the equals checks in the role and
     * tenant methods safe to call on an empty store.
     */
    private static String get(String key) {
        return prefs().getString(key, "");
    }

    /**
     * Passing null removes the key, after which get() returns an empty string again.
     */
    private static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** null (not an empty JSON value) for null, so putString removes the key. */
    private static String toJson(Object o) {
        // Example: a login without customSettingOption removes the stored key, so
        // getCustomSettingOption() falls back to "{}" instead of parsing a stored JSON null.
        return o == null ? null : gson.toJson(o);
    }

    private static String format(String pattern, long time) {
        // A new formatter per call, in the default locale and time zone, so results follow the
        // device settings.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /*========================================================
     * Login and account
     ========================================================*/

    /**
     * Saves the account at index (0 = the first login) for the account list and makes it the
     * current login. getAccountCount() becomes the highest saved index.
     */
    public static void saveLoginInformation(LoginModel m, String loginName, String password, int index) {
        // accountCount keeps the larger value: with 1 stored, saving index 0 leaves 1 and saving
        // index 2 makes it 2.
        prefs().edit()
                .putString("account_userName_" + index, m.userName)
                .putString("account_loginName_" + index, loginName)
                .putString("account_password_" + index, password)
                .putInt("accountCount", Math.max(index, getAccountCount()))
                .apply();
        // A second, separate edit; the account list is written before the login becomes current.
        saveLoginInformationForLoading(m);
    }

    /** Makes the given login current: token, user, school, rooms (first room selected), child. */
    public static void saveLoginInformationForLoading(LoginModel m) {
        // Rooms are flattened into one map with indexed keys: two rooms give roomName_0, roomId_0,
        // roomName_1 and roomId_1.
        HashMap<String, String> rooms = new HashMap<>();
        // A null room list is treated as empty.
        for (int i = 0; m.rooms != null && i < m.rooms.size(); i++) {
            rooms.put("roomName_" + i, m.rooms.get(i).name);
            rooms.put("roomId_" + i, m.rooms.get(i).id);
        }
        // Every field of the previous login is overwritten here; fields that are null in the model
        // are removed instead.
        prefs().edit()
                .putString("token", m.token)
                .putString("loginName", m.loginName)
                .putString("userName", m.userName)
                .putString("userType", m.userType)
                .putString("avatarUrl", m.avatarUrl)
                .putString("schoolId", m.schoolId)
                .putString("schoolName", m.schoolName)
                .putInt("schoolType", m.schoolType)
                .putString("activeStatus", m.activeStatus)
                .putString("termsOfService", m.termsOfService)
                .putString("targetId", m.targetId)
                .putString("childId", m.childId)
                .putString("childName", m.childName)
                .putString("diyInterfaces", toJson(m.diyInterfaces))
                .putString("customSettingOption", toJson(m.customSettingOption))
                .putString("rooms", gson.toJson(rooms))
                .putString("roomName", rooms.get("roomName_0"))
                .putString("roomId", rooms.get("roomId_0"))
                .putInt("roomPosition", 0)
                .apply();
    }

    /** Clears the current login, the saved accounts and the caches. Server and language stay. */
    public static void signOut() {
        // Only the "login" file is cleared, so the stored terms agreement resets as well, while
        // the server domain and language in "settings" stay.
        prefs().edit().clear().apply();
    }

    public static void removePreferenceInfo(String key) {
        prefs().edit().remove(key).apply();
    }

    public static String getUserName() {
        return get("userName");
    }

    public static String getAvatarUrl() {
        return get("avatarUrl");
    }

    public static String getUserToken() {
        return get("token");
    }

    /** The highest saved account index: 0 for one account (or none). */
    public static int getAccountCount() {
        // Defaults to 0 both before any save and after one save at index 0.
        return prefs().getInt("accountCount", 0);
    }

    public static CharSequence getCurrentUserName(int index) {
        return get("account_userName_" + index);
    }

    /** The login name of the current login. */
    public static String getLoginName() {
        return get("loginName");
    }

    public static CharSequence getLoginName(int index) {
        return get("account_loginName_" + index);
    }

    public static CharSequence getPassword(int index) {
        return get("account_password_" + index);
    }

    public static String getTargetId() {
        // Unlike most getters, this one returns null when the key is absent.
        return prefs().getString("targetId", null);
    }

    /*========================================================
     * Role
     ========================================================*/

    public static String getUserType() {
        // Never null, since missing or removed keys give an empty string; such a user matches none
        // of the three roles below.
        return get("userType");
    }

    public static boolean isGuardian() {
        return getUserType().equals("GUARDIAN");
    }

    public static boolean isTeacher() {
        return getUserType().equals("TEACHER");
    }

    public static boolean isDirector() {
        return getUserType().equals("DIRECTOR");
    }

    /*========================================================
     * School, room and child
     ========================================================*/

    public static String getSchoolName() {
        return get("schoolName");
    }

    /** null when not logged in to a school. */
    public static String getSchoolId() {
        // Read with a null default rather than through get().
        return prefs().getString("schoolId", null);
    }

    public static int getSchoolType() {
        // 0 when absent, including when no login has been saved.
        return prefs().getInt("schoolType", 0);
    }

    public static String getRoomName() {
        return get("roomName");
    }

    public static void setRoomName(String roomName) {
        put("roomName", roomName);
    }

    /** "roomName_<i>" and "roomId_<i>" for each room of the login, i from 0. */
    public static HashMap<String, String> getRooms() {
        // Parsed anew on each call from the map written at login; an absent key parses as an empty
        // map.
        return gson.fromJson(prefs().getString("rooms", "{}"), HashMap.class);
    }

    /**
     * Stored on its own; nothing here keeps it in step with roomName and roomId, which a class
     * switch must set separately.
     */
    public static void setRoomPosition(int position) {
        prefs().edit().putInt("roomPosition", position).apply();
    }

    public static String getRoomId() {
        return get("roomId");
    }

    public static void setRoomId(String roomId) {
        put("roomId", roomId);
    }

    public static String getChildId() {
        return get("childId");
    }

    public static void setChildId(String childId) {
        put("childId", childId);
    }

    public static String getChildName() {
        return get("childName");
    }

    public static void setChildName(String childName) {
        put("childName", childName);
    }

    /*========================================================
     * Server domain, language and application
     ========================================================*/

    public static String getSeverDomain() {
        // Falls back to the built-in domain resource until a domain is chosen.
        return settings().getString("serverDomain", context.getString(R.string.server_domain));
    }

    /** Rebuilds Client.API for the new server. */
    public static void setSeverDomain(String url) {
        // apply() updates the in-memory value at once, so getSeverDomain() already returns the new
        // url when Client.reset() runs.
        settings().edit().putString("serverDomain", url).apply();
        Client.reset();
    }

    public static String getSeverDomainImage() {
        // Images come from the same domain as the API.
        return getSeverDomain();
    }

    /** "ja", "en", or null when never chosen (the device language is used). */
    public static String getLanguage() {
        return settings().getString("language", null);
    }

    public static void setLanguage(String language) {
        settings().edit().putString("language", language).apply();
    }

    public static boolean isJapanese() {
        // Follows the current default locale, not the stored language choice.
        return Locale.getDefault().getLanguage().equals("ja");
    }

    public static String getApplicationName() {
        return context.getString(R.string.app_name);
    }

    /*========================================================
     * Terms and active status
     ========================================================*/

    public static boolean checkTermAgree() {
        // False until set, and false again after signOut(), because the key lives in the "login"
        // file.
        return prefs().getBoolean("termAgree", false);
    }

    public static void setTermAgree(boolean agree) {
        prefs().edit().putBoolean("termAgree", agree).apply();
    }

    /** The terms with their web addresses made into links. */
    public static CharSequence getTermsOfService() {
        // Empty text when no terms were stored with the login.
        SpannableString terms = new SpannableString(get("termsOfService"));
        Linkify.addLinks(terms, Linkify.WEB_URLS);
        return terms;
    }

    /** "false" while awaiting approval. */
    public static String getActiveStatus() {
        // Defaults to "true", so a login whose status is null, which removes the key, counts as
        // active.
        return prefs().getString("activeStatus", "true");
    }

    /*========================================================
     * Diary caches
     ========================================================*/

    public static String getDiaryDetailText(String childKey) {
        // Kept per child key, so drafts for different children do not overwrite each other.
        return get("DiaryDetailText_" + childKey);
    }

    public static void setDiaryDetailText(String text, String childKey) {
        put("DiaryDetailText_" + childKey, text);
    }

    public static String getDiaryTextContent() {
        return get("DiaryTextContent");
    }

    public static void setDiaryTextContent(String text) {
        put("DiaryTextContent", text);
    }

    public static List<String> getDiaryImages() {
        // Absent keys parse as an empty list; a new list is built on every call.
        return gson.fromJson(prefs().getString("DiaryImages", "[]"), ArrayList.class);
    }

    public static void setDiaryImages(List<String> images) {
        put("DiaryImages", gson.toJson(images));
    }

    public static String getPickPerson() {
        return get("PickPerson");
    }

    public static void setPickPerson(String person) {
        put("PickPerson", person);
    }

    /** Epoch milliseconds as text. */
    public static String getPickupTime() {
        return get("PickupTime");
    }

    public static void setPickupTime(String time) {
        put("PickupTime", time);
    }

    public static boolean getCompletedNewPostForToday() {
        return prefs().getBoolean("CompletedNewPostForToday", false);
    }

    public static void setCompletedNewPostForToday(boolean completed) {
        prefs().edit().putBoolean("CompletedNewPostForToday", completed).apply();
    }

    public static String getBentoDetail() {
        return get("BentoDetail");
    }

    public static void setBentoDetail(String detail) {
        put("BentoDetail", detail);
    }

    public static String getWeight() {
        return get("Weight");
    }

    public static void setWeight(String weight) {
        put("Weight", weight);
    }

    public static String getHeight() {
        return get("Height");
    }

    public static void setHeight(String height) {
        put("Height", height);
    }

    /** JSON object under "PoopPee"; values "pee" or other. */
    public static HashMap<String, String> getPoopPee() {
        // Parsed from JSON each call, with an empty map when nothing is stored.
        return gson.fromJson(prefs().getString("PoopPee", "{}"), HashMap.class);
    }

    public static void setPoopPee(HashMap<String, String> entries) {
        put("PoopPee", gson.toJson(entries));
    }

    public static String getInjuryImage() {
        return get("InjuryImage");
    }

    /** A local file path; it is uploaded with the diary's photos. */
    public static void setInjuryImage(String path) {
        put("InjuryImage", path);
    }

    /*========================================================
     * Food caches
     ========================================================*/

    public static String getFoodCheckTaste() {
        return get("FoodCheckTaste");
    }

    public static void setFoodCheckTaste(String value) {
        put("FoodCheckTaste", value);
    }

    public static String getFoodCheckHard() {
        return get("FoodCheckHard");
    }

    public static void setFoodCheckHard(String value) {
        put("FoodCheckHard", value);
    }

    public static String getFoodCheckFresh() {
        return get("FoodCheckFresh");
    }

    public static void setFoodCheckFresh(String value) {
        put("FoodCheckFresh", value);
    }

    public static String getFoodCheckDishup() {
        return get("FoodCheckDishup");
    }

    public static void setFoodCheckDishup(String value) {
        put("FoodCheckDishup", value);
    }

    public static String getFoodCheckColor() {
        return get("FoodCheckColor");
    }

    public static void setFoodCheckColor(String value) {
        put("FoodCheckColor", value);
    }

    public static String getFoodCheckAmount() {
        return get("FoodCheckAmount");
    }

    public static void setFoodCheckAmount(String value) {
        put("FoodCheckAmount", value);
    }

    public static String getFoodCheckObject() {
        return get("FoodCheckObject");
    }

    public static void setFoodCheckObject(String value) {
        put("FoodCheckObject", value);
    }

    public static String getFoodCheckStink() {
        return get("FoodCheckStink");
    }

    public static void setFoodCheckStink(String value) {
        put("FoodCheckStink", value);
    }

    public static String getFoodCheckHeat() {
        return get("FoodCheckHeat");
    }

    public static void setFoodCheckHeat(String value) {
        put("FoodCheckHeat", value);
    }

    /*========================================================
     * Dates and formatting
     ========================================================*/

    public static String convertLongtoStringDate(long time) {
        // Example: a time in the evening of some day gives that day in the device's zone as
        // yyyy-MM-dd.
        return format("yyyy-MM-dd", time);
    }

    public static String convertLongtoStringDateSlash(long time) {
        return format("yyyy/MM/dd", time);
    }

    public static String convertLongtoDateAndDay(long time) {
        // The (E) part is the short weekday name in the default locale.
        return format("yyyy/MM/dd (E)", time);
    }

    public static String convertLongtoDateAndTime(long time) {
        return format("yyyy/MM/dd HH:mm", time);
    }

    /**
     * Both this method and the next use the same 24-hour HH:mm pattern.
     */
    public static String convertLongTime(long time) {
        return format("HH:mm", time);
    }

    public static String convertLongTime24Hour(long time) {
        return format("HH:mm", time);
    }

    public static Date convertLongToDate(long time) {
        return new Date(time);
    }

    public static String convertDateToDateAndTime(Date date) {
        return convertLongtoDateAndTime(date.getTime());
    }

    /** The day of `day` at the hour and minute of `timeOfDay` (epoch ms). */
    public static long getJoinDateString(Calendar day, long timeOfDay) {
        // The time of day is read in the default time zone.
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeOfDay);
        // Cloned so the caller's Calendar is not changed.
        Calendar joined = (Calendar) day.clone();
        joined.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        joined.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        // Seconds and milliseconds are cleared: a timeOfDay of 14:30:45 on the source day gives
        // 14:30:00.000 on the target day.
        joined.set(Calendar.SECOND, 0);
        joined.set(Calendar.MILLISECOND, 0);
        return joined.getTimeInMillis();
    }

    public static String getCurrentDate() {
        return convertLongtoStringDateSlash(getCurrentMilliSecond());
    }

    public static long getCurrentMilliSecond() {
        return System.currentTimeMillis();
    }

    public static boolean isToday(long time) {
        // Compares calendar dates as text in the default zone, so 23:59 and 00:01 on the next day
        // differ while any two times on the same date match.
        return convertLongtoStringDate(time).equals(convertLongtoStringDate(getCurrentMilliSecond()));
    }

    /*========================================================
     * Custom settings
     ========================================================*/

    /** Never null: all options false until a login or fetch stores them. */
    public static CustomSettingOption getCustomSettingOption() {
        // Parses the stored JSON anew on each call; "{}" when absent, so fields keep their
        // defaults.
        return gson.fromJson(prefs().getString("customSettingOption", "{}"), CustomSettingOption.class);
    }

    public static void fetchCustomSettingOption() {
        Client.API.getCustomSettingOption().enqueue(new Callback<CustomSettingOption>() {
            @Override
            public void onResponse(Call<CustomSettingOption> call, Response<CustomSettingOption> response) {
                // Only a successful response with a body overwrites the stored value; anything
                // else leaves the previous one.
                if (response.isSuccessful() && response.body() != null)
                    put("customSettingOption", gson.toJson(response.body()));
            }

            @Override
            public void onFailure(Call<CustomSettingOption> call, Throwable t) {
            }
        });
    }

    /** Fetches and stores the school's categories of that type. */
    public static void parseCustomizeCategories(final SchoolCustomizeType type) {
        // The enum name is both the request argument and the suffix of the storage key, so reads
        // use the same key.
        Client.API.getCustomizeCategories(type.name()).enqueue(new Callback<ListModel>() {
            @Override
            public void onResponse(Call<ListModel> call, Response<ListModel> response) {
                if (response.isSuccessful() && response.body() != null)
                    put("customize_" + type.name(), toJson(response.body().getList()));
            }

            @Override
            public void onFailure(Call<ListModel> call, Throwable t) {
            }
        });
    }

    /** The stored categories; withOther appends R.string.other (the free-text choice). */
    public static Collection<String> getCustomizeCategories(SchoolCustomizeType type, boolean withOther) {
        // A new list is parsed each call, so appending "other" below never changes the stored
        // categories.
        List<String> list = gson.fromJson(prefs().getString("customize_" + type.name(), "[]"), ArrayList.class);
        if (withOther)
            list.add(context.getString(R.string.other));
        return list;
    }

    /** Tile codes "0".."7" of the login. */
    public static List<String> getDiyInterfaces() {
        // An empty list when the login had none or nothing is stored.
        return gson.fromJson(prefs().getString("diyInterfaces", "[]"), ArrayList.class);
    }

    /*========================================================
     * Dummy and tenant checks
     ========================================================*/

    /** The demo account: its login name is R.string.dummy_login_name. */
    public static boolean checkIsDummy(Context ctx) {
        // An empty stored login name matches only if the dummy name resource is empty as well.
        return getLoginName().equals(ctx.getString(R.string.dummy_login_name));
    }

    /** The build's tenant is R.string.tenant (empty by default: every check false). */
    public static boolean checkIsGallaRex() {
        return context.getString(R.string.tenant).equals("gallarex");
    }

    public static boolean checkIsUluru() {
        // Reads the same tenant resource as checkIsGallaRex; at most one of these checks can be
        // true for a build.
        return context.getString(R.string.tenant).equals("uluru");
    }

    public static boolean checkIsMasuda() {
        // Compared with equals, so case and surrounding spaces in the resource matter.
        return context.getString(R.string.tenant).equals("masuda");
    }
}
