package com.dornedor.aroundcar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.OwnCar;
import com.dornedor.aroundcar.model.SystemParam;
import com.dornedor.aroundcar.model.User;
import com.dornedor.common.util.L;
import com.dornedor.common.util.ScreenUtil;
import com.dornedor.common.util.TelephoneUtil;
import com.dornedor.common.util.VersionUtil;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Application all static variables and methods in this class.
 */
public class F {
    private final static boolean isDebug = BuildConfig.DEBUG;

    /**
     * user_info, default_own_car and im_service_name are all stored in this preferences file, so
     * renaming it leaves saved login and car data behind.
     */
    private static final String PREFS_NAME = "around_car_pref";

    //Domain
    public static String domain;
    /**
     * getQiniuImageUrl joins this directly to the image key with no separator added.
     */
    public static String picDomain;
    public static String wapDomain;
    public static String wlAppKey;

    //Screen
    public static int mDisplayHeight;
    public static int mDisplayWidth;

    // SharedPreferences
    private static SharedPreferences mPrefs;
    private static SharedPreferences.Editor mEditor;

    //Gson
    private static Gson mGson;

    //Application package name
    public static String packageName;

    //Application data folder path
    private static String appDataFolderPath;
    /** Save images folder path */
    public static String imagesFolder;
    /** Save the download file folder path */
    public static String downloadFolder;

    //Volley RequestQueue
    private static RequestQueue mVolleyQueue;

    // Location informations
    public static double latitude;
    public static double longitude;
    public static String city;

    //Own car infos
    public static OwnCar mOwnCar;
    /**
     * Car read from preferences under "default_own_car". getOwnCar returns it only while no user
     * is logged in.
     */
    public static OwnCar mOwnCarLocal;

    // User infos
    public static User mUser;

    // system parameters
    public static SystemParam param;

    // Device id
    public static String deviceId;

    // Version code
    public static int VERSION_CODE;

    // Version name
    public static String VERSION_NAME;

    /**
     * Http header
     */
    public static Map<String, String> headers;

    /**
     * Initialize method
     * @param mContext Context
     */
    public static void init(Context mContext) {
        //Initialize log config
        if (isDebug) {
            L.enableLogging();
        }

        //Initialize domain
        initDomain(mContext);

        //Initialize app data folders
        initAppDataFolderPath(mContext);

        //Initialize http header
        initHttpHeader();

        //Initialize device id
        initDeviceId(mContext);

        //Initialize display info
        initDisplayInfo(mContext);

        //Initialize shared preferences and gson
        initPrefAndGson(mContext);

        //Initialize version info
        initVersionInfo(mContext);

        //Initialize request queue
        initRequestQueue(mContext);

        // get user info
        loadUserInfo();

        // get default own car
        loadDefaultOwnCar();
    }

    /**
     * Initialize domain
     * @param mContext Context
     */
    private static void initDomain(Context mContext) {
        // Http domain
        domain = mContext.getString(R.string.domain);
        L.d("domain", "domain:" + domain);

        // Picture domain
        picDomain = mContext.getString(R.string.pic_domain);
        L.d("picDomain", "picDomain:" + picDomain);

        // Wap http domain
        wapDomain = mContext.getString(R.string.wap_domain);
        L.d("wapDomain", "wapDomain:" + wapDomain);

        // IM app key
        wlAppKey = mContext.getString(R.string.wl_app_key);
        L.d("wlAppKey", "wlAppKey:" + wlAppKey);
    }

    /**
     * 初始化应用数据文件夹路径
     * @param mContext Context
     */
    private static void initAppDataFolderPath(Context mContext) {
        // The package name names the folder on external storage, so files go to
        // <external>/<package>/images and <external>/<package>/download.
        packageName = mContext.getPackageName();

        // The app data folder path
        appDataFolderPath = Environment.getExternalStorageDirectory() + "/" + packageName;

        // Images folder
        imagesFolder = appDataFolderPath + "/images";

        // Check the images folder exists?
        File pf = new File(imagesFolder);

        //If the images folder not exists, then create the images folder
        if(!pf.exists())
            pf.mkdirs();

        // Download folder
        downloadFolder = appDataFolderPath + "/download";

        // Check the download folder exists?
        File df = new File(downloadFolder);

        //If the download folder not exists, then create the download folder
        if(!df.exists())
            df.mkdirs();
    }

    /**
     * Creates a new map, so this must run before initDeviceId, initVersionInfo and loadUserInfo
     * add headers. Calling it again drops every header added earlier.
     */
    private static void initHttpHeader() {
        headers = new HashMap<String, String>();

        // Platform
        putHeader("DeviceType", "android");
    }

    /**
     * Initialize device id
     * @param mContext Context
     */
    private static void initDeviceId(Context mContext) {
        deviceId = TelephoneUtil.getLocaldeviceId(mContext);
        // If a header key is already present, its value is replaced.
        putHeader("DeviceId", deviceId);
        L.d("DeviceId", deviceId);
    }

    /**
     * Initialize display info
     * @param mContext Context
     */
    private static void initDisplayInfo(Context mContext) {
        mDisplayWidth = ScreenUtil.getDisplayWidth(mContext);
        mDisplayHeight = ScreenUtil.getDisplayHeight(mContext);
    }

    /**
     * Must run before loadUserInfo and loadDefaultOwnCar, which read through mPrefs and parse with
     * mGson.
     */
    private static void initPrefAndGson(Context mContext) {
        //Initialize shared preferences
        mPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A single editor is shared by every put method, and each put commits right away.
        mEditor = mPrefs.edit();

        //Initialize gson
        mGson = new Gson();
    }

    /**
     * Initialize version info
     * @param mContext Context
     */
    private static void initVersionInfo(Context mContext) {

        //Application Version code
        VERSION_CODE = getVersionCode(mContext);

        //Application Version name
        VERSION_NAME = getVersionName(mContext);
        // Added to headers alongside DeviceType and DeviceId.
        putHeader("VersionName", VERSION_NAME);
    }

    private static int getVersionCode(Context mContext) {
        // Falls back to 1 when the package lookup fails.
        int versionCode = 1;

        try {
            versionCode = VersionUtil.getVersionCode(mContext);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    private static String getVersionName(Context mContext) {
        // Falls back to "1.0" when the package lookup fails.
        String versionName = "1.0";

        try {
            versionName = VersionUtil.getVersionName(mContext);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Initialize Volley RequestQueue
     * @param mContext Context
     */
    private static void initRequestQueue(Context mContext) {
        // Single queue for the class; addRequest is the only place requests are added to it.
        mVolleyQueue = Volley.newRequestQueue(mContext);
    }

    /**
     * 加载用户信息
     */
    private static void loadUserInfo() {
        L.d("user info", getString(Key.USER_INFO, toJson(new User())));
        // On first run, the default is the JSON of a blank User, so mUser is a parsed blank User
        // and not null.
        mUser = fromJson(getString(Key.USER_INFO, toJson(new User())), User.class);

        // The AccessToken header is restored only when the stored user is flagged as logged in.
        if (isLogin()) {
            setAccessToken(mUser.getAccessToken());
        }
    }

    /**
     * 加载默认车信息
     */
    private static void loadDefaultOwnCar() {
        L.d("own car info", getString(Key.DEFAULT_OWN_CAR, toJson(new OwnCar())));
        // Taken from the user record, not from preferences. This method also re-reads mOwnCarLocal
        // from storage, replacing any in-memory changes that were not saved.
        mOwnCar = mUser.getCars();

        //default car info read from local inner storage
        mOwnCarLocal = fromJson(getString(Key.DEFAULT_OWN_CAR, toJson(new OwnCar())), OwnCar.class);
    }

    /**
     * Needs init to have run first; mUser is null until loadUserInfo.
     */
    public static boolean isLogin() {
        return mUser.isLogin();
    }

    public static void login(User user) {
        user.setIsLogin(true);
        // The header is set before the user is persisted, so requests sent afterwards carry the
        // token.
        setAccessToken(user.getAccessToken());
        saveUserInfo(user);
    }

    public static void logout(Context mContext) {
        // Clears web cookies and the token header, then passes a new blank User through
        // saveUserInfo.
        cleanWebCookie(mContext);
        removeAccessToken();
        saveUserInfo(new User());
    }

    private static void cleanWebCookie(Context mContext) {
        // CookieSyncManager must exist before CookieManager is used on older Android versions.
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }

    public static void setAccessToken(String accessToken) {
        L.d("AccessToken", "access token set");
        putHeader("AccessToken", accessToken);
    }

    public static void removeAccessToken() {
        removeHeader("AccessToken");
    }

    private static void putHeader(String k, String v) {
        headers.put(k, v);
    }

    private static void removeHeader(String k) {
        headers.remove(k);
    }

    /***
     * update the avatarKey in User info
     * @param avatarKey avatarKey
     */
    public static void updateAvatarKey(String avatarKey) {
        mUser.setAvatarKey(avatarKey);
        updateUserInfo();
    }

    /**
     * update the user name
     * @param userName user name
     */
    public static void updateUserName(String userName) {
        mUser.setUserName(userName);
        updateUserInfo();
    }

    /**
     * update the phone number
     * @param phoneNum phone number
     */
    public static void updatePhoneNum(String phoneNum) {
        mUser.setPhoneMob(phoneNum);
        updateUserInfo();
    }

    /**
     * 更新用户信息中的默认车信息
     * @param mOwnCar OwnCar
     */
    public static void updateDefaultOwnCarInUser(OwnCar mOwnCar) {
        // mOwnCar is reloaded from the updated user before the user is persisted.
        mUser.setCars(mOwnCar);
        loadDefaultOwnCar();
        updateUserInfo();
    }

    /**
     * Save user info
     */
    private static void saveUserInfo(User user) {
        // mUser is updated in place and never reassigned here, so other code holding F.mUser sees
        // the change.
        mUser.update(user);
        loadDefaultOwnCar();
        updateUserInfo();
    }

    /**
     * Update user info
     */
    private static void updateUserInfo() {
        putString(Key.USER_INFO, toJson(mUser));
    }

    /**
     * Save default own car
     */
    public static void saveDefaultOwnCar(OwnCar ownCar) {
        // The caller's object is flagged as default and then merged into mOwnCarLocal.
        ownCar.setIsDefault(true);
        mOwnCarLocal.update(ownCar);
        updateDefaultOwnCar();
    }

    /**
     * Update own car
     */
    private static void updateDefaultOwnCar() {
        putString(Key.DEFAULT_OWN_CAR, toJson(mOwnCarLocal));
    }

    /**
     * set IM service name
     * @param imServiceName IM service name
     */
    public static void setImServiceName(String imServiceName){
        putString(Key.IM_SERVICE_NAME, imServiceName);
    }

    /**
     * get IM service name
     * @return IM service name
     */
    public static String getImServiceName(){
        // Returns null if no name has ever been saved.
        return getString(Key.IM_SERVICE_NAME, null);
    }

    public static OwnCar getOwnCar(){
        // A logged-in user gets the car from the user record; otherwise the car comes from local
        // preferences.
        return isLogin()? mOwnCar : mOwnCarLocal;
    }

    public static String getCity(){
        // A null or empty city falls back to a fixed default city.
        return TextUtils.isEmpty(city)? "常州市" : city;
    }

    /**
     * 获取七牛图片完整地址
     * 规则：请求图片地址 + ?imageView2/1/w/宽度/h/高度
     * @param url 七牛图片名称
     * @param w 宽度
     * @param h 高度
     * @return 完整图片地址
     */
    public static String getQiniuImageUrl(String url, int w, int h) {
        // Example: url "abc", w 200, h 100 gives picDomain + "abc?imageView2/1/w/200/h/100".
        return picDomain + url + "?imageView2/1/w/" + w + "/h/" + h;
    }

    public static String getQiniuImageUrl(String url) {
        return picDomain + url;
    }

    /**
     * Save a String value to shared preferences
     * @param key key
     * @param value String value
     */
    public static void putString(String key, String value) {
        // commit() writes synchronously and blocks the calling thread until the write finishes.
        mEditor.putString(key, value).commit();
    }

    /**
     * Get shared preferences String value
     * @param key key
     * @param defValue String default value
     * @return String value
     */
    public static String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    /**
     * Save a boolean value to shared preferences
     * @param key key
     * @param value boolean value
     */
    public static void putBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value).commit();
    }

    /**
     * Get shared preferences boolean value
     * @param key key
     * @param defValue boolean default value
     * @return boolean value
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    /**
     * Save a long value to shared preferences
     * @param key key
     * @param value long value
     */
    public static void putLong(String key, long value) {
        mEditor.putLong(key, value).commit();
    }

    /**
     * Get shared preferences long value
     * @param key key
     * @param defValue long default value
     * @return long value
     */
    public static long getLong(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    /**
     * Java object convert to string
     * @param obj Java object
     * @return String object
     */
    public static String toJson(Object obj) {
        return mGson.toJson(obj);
    }

    /**
     * String object convert to Java object
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return mGson.fromJson(json, classOfT);
    }

    /**
     * JsonArray to List, Set
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        return mGson.fromJson(json, typeOfT);
    }

    /**
     * Add new request
     * @param req request
     */
    public static void addRequest(Request<?> req) {
        // Replaces any retry policy the caller set. The first attempt times out at 15000 ms.
        // Multiplier 1 doubles the timeout, so the single retry waits 30000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
        mVolleyQueue.add(req);
    }

    public static boolean isLocatedFailed() {
        // Both values at exactly 0 mean no fix, so a real position at 0,0 also counts as failed.
        return longitude == 0 && latitude == 0;
    }
}
