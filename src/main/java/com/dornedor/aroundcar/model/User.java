/*
 * Holds a user's profile, access token and chat login fields as read from JSON, and lets one
 * instance be overwritten from another through update. getCars and isLogin derive their results
 * rather than returning fields directly. Because update copies through the getters, it stores
 * those derived values.
 */
package com.dornedor.aroundcar.model;

import com.dornedor.aroundcar.F;
import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    private String password;
    @SerializedName("phone_mob")
    private String phoneMob;
    private OwnCar cars;
    @SerializedName("face")
    private String avatarKey;
    @SerializedName("access_token")
    private String accessToken;
    private boolean isLogin;
    @SerializedName("im_user_name")
    private String imName;
    @SerializedName("im_password")
    private String imPwd;
    @SerializedName("is_new_user")
    private boolean isNewUser;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneMob() {
        return phoneMob;
    }

    public void setPhoneMob(String phoneMob) {
        this.phoneMob = phoneMob;
    }

    /**
     * A null cars field yields a fresh OwnCar on each call, and that object is not stored, so
     * edits made to it are lost unless passed back through setCars.
     */
    public OwnCar getCars() {
        return cars == null ? new OwnCar() : cars;
    }

    public void setCars(OwnCar cars) {
        this.cars = cars;
    }

    public String getAvatarKey() {
        return avatarKey;
    }

    public void setAvatarKey(String avatar) {
        this.avatarKey = avatar;
    }

    /**
     * Derived from avatarKey through F.getQiniuImageUrl with 200 and 200; setAvatarKey stores the
     * key, not this value.
     */
    public String getAvatarUrl() {
        return F.getQiniuImageUrl(avatarKey, 200, 200);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        this.accessToken = token;
    }

    /**
     * Both parts must hold: a user flagged as logged in but with a null accessToken reads as
     * logged out.
     */
    public boolean isLogin() {
        return isLogin && accessToken != null;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getImName() {
        return imName;
    }

    public String getImPwd() {
        return imPwd;
    }

    public void setImName(String imName) {
        this.imName = imName;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    /**
     * Needs a non-null user. Since values pass through getters, a source with null cars leaves a
     * new OwnCar here, and a source without a token stores isLogin as false. imPwd has no setter,
     * so it keeps its old value.
     */
    public void update(User user){
        setUserId(user.getUserId());
        setUserName(user.getUserName());
        setPassword(user.getPassword());
        setPhoneMob(user.getPhoneMob());
        setCars(user.getCars());
        setAvatarKey(user.getAvatarKey());
        setAccessToken(user.getAccessToken());
        setIsLogin(user.isLogin());
        setImName(user.getImName());
        setIsNewUser(user.isNewUser());
    }

}
