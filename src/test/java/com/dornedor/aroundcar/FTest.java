/*
 * Runs F's static login state under Robolectric. It covers login and logout through the
 * AccessToken entry of F.headers, state kept across F.init, which car getOwnCar gives when logged
 * out and logged in, and the status rules of Result objects parsed with F.fromJson.
 */
package com.dornedor.aroundcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.dornedor.aroundcar.model.OwnCar;
import com.dornedor.aroundcar.model.User;
import com.dornedor.aroundcar.result.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login state, the AccessToken header and the default car that every job rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class FTest {

    /**
     * Builds a user named "tester" with the given token. With a brand, the user also gets one car
     * marked default; without one, the user has no car.
     */
    private static User user(String token, String carBrand) {
        User user = new User();
        user.setUserName("tester");
        user.setAccessToken(token);
        if (carBrand != null) {
            OwnCar car = new OwnCar();
            car.setBrand(carBrand);
            car.setIsDefault(true);
            user.setCars(car);
        }
        return user;
    }

    @Test
    public void loginKeepsUserAndTokenAcrossInitAndLogoutClearsThem() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(F.isLogin());

        F.login(user("token-1", null));
        assertTrue(F.isLogin());
        assertEquals("token-1", F.headers.get("AccessToken"));

        // Running init again must bring back the same user and header, so the login has to outlast
        // init.
        F.init(app);
        assertTrue(F.isLogin());
        assertEquals("token-1", F.headers.get("AccessToken"));
        assertEquals("tester", F.mUser.getUserName());

        // After logout, a later init must not bring the user back.
        F.logout(app);
        assertFalse(F.isLogin());
        assertNull(F.headers.get("AccessToken"));
        F.init(app);
        assertFalse(F.isLogin());
        assertNull(F.headers.get("AccessToken"));
    }

    @Test
    public void loginWithoutTokenIsNoLogin() {
        F.login(user(null, null));
        assertFalse(F.isLogin());
    }

    @Test
    public void ownCarIsTheLocalOneLoggedOutAndTheUsersOneLoggedIn() {
        OwnCar picked = new OwnCar();
        picked.setBrand("本地品牌");
        // The locally saved car counts as set up and is reported as default, even though picked
        // never set that flag.
        F.saveDefaultOwnCar(picked);
        assertTrue(F.getOwnCar().isSetUp());
        assertTrue(F.getOwnCar().isDefault());
        assertEquals("本地品牌", F.getOwnCar().getBrand());

        F.init(RuntimeEnvironment.getApplication());
        assertEquals("本地品牌", F.getOwnCar().getBrand());

        // Once a user is logged in, that user's car replaces the local one, and getOwnCar returns
        // the F.mOwnCar object itself.
        F.login(user("token-2", "用户品牌"));
        assertEquals("用户品牌", F.getOwnCar().getBrand());
        assertSame(F.mOwnCar, F.getOwnCar());

        // A user with no car gives a car that is not set up, not the locally saved one.
        F.login(user("token-3", null));
        assertFalse(F.getOwnCar().isSetUp());
    }

    @Test
    public void resultStatusRules() {
        Result ok = F.fromJson("{\"status\":200,\"msg\":\"ok\"}", Result.class);
        // Only status 200 means success and only 401 marks the token invalid; 403 is neither.
        Result invalid = F.fromJson("{\"status\":401}", Result.class);
        Result other = F.fromJson("{\"status\":403}", Result.class);
        assertTrue(ok.isSuccess());
        assertFalse(ok.isAuthTokenInvalid());
        assertFalse(invalid.isSuccess());
        assertTrue(invalid.isAuthTokenInvalid());
        assertFalse(other.isAuthTokenInvalid());
        // An answer without a message falls back to a fixed failure text.
        assertEquals("未知错误", F.fromJson("{}", Result.class).getFailedReason());
    }
}
