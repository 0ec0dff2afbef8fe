package com.dornedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Back-end stand-in: everything the server knows, in memory. The catalogue (cars, cities, ...)
 * comes from catalogue.json on the class path; users and what they do are kept here.
 * Every method locks the state, so tests may read it while the server runs.
 */
public class State {

    private final JsonObject mCatalogue;
    private final Map<String, String> mCodes = new HashMap<String, String>();
    private final Map<String, Account> mAccountsByPhone = new LinkedHashMap<String, Account>();
    private final Map<String, Account> mAccountsByToken = new HashMap<String, Account>();
    private final SecureRandom mRandom = new SecureRandom();
    private int mNextUserId = 1;
    private final Map<String, Integer> mNextIds = new HashMap<String, Integer>();

    /**
     * The catalogue's parts: catalogue-<part>.json, each adding its own sections.
     */
    private static final String[] PARTS = {"goods", "stores", "newcars", "insurance", "station"};

    public State() {
        InputStream in = State.class.getResourceAsStream("/catalogue.json");
        if (in == null) {
            throw new IllegalStateException("catalogue.json is not on the class path");
        }
        try {
            Reader reader = new InputStreamReader(in, "UTF-8");
            mCatalogue = JsonParser.parseReader(reader).getAsJsonObject();
            reader.close();
            for (String part : PARTS) {
                mergePart(part);
            }
        } catch (IOException e) {
            throw new IllegalStateException("catalogue.json can't be read", e);
        }
    }

    private void mergePart(String part) throws IOException {
        InputStream in = State.class.getResourceAsStream("/catalogue-" + part + ".json");
        if (in == null) {
            return;
        }
        Reader reader = new InputStreamReader(in, "UTF-8");
        for (Map.Entry<String, JsonElement> section : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
            mCatalogue.add(section.getKey(), section.getValue());
        }
        reader.close();
    }

    /**
     * The next id of a kind of record ("order", "address", ...), counting from 1.
     */
    public synchronized int nextId(String kind) {
        Integer next = mNextIds.get(kind);
        next = next == null ? 1 : next;
        mNextIds.put(kind, next + 1);
        return next;
    }

    /**
     * A list of the catalogue by its name ("brands", "cities", ...); empty when absent.
     */
    public synchronized JsonArray list(String name) {
        JsonArray list = mCatalogue.getAsJsonArray(name);
        return list == null ? new JsonArray() : list;
    }

    /**
     * An object of the catalogue by its name ("param", "version", ...); empty when absent. It is the
     * live object: changing it changes what the server answers.
     */
    public synchronized JsonObject object(String name) {
        JsonObject object = mCatalogue.getAsJsonObject(name);
        return object == null ? new JsonObject() : object;
    }

    /**
     * Makes a new 6-digit SMS code for the phone; it replaces the one kept before.
     */
    public synchronized String newCode(String phone) {
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(phone, code);
        return code;
    }

    /**
     * The last SMS code sent to the phone, or null.
     */
    public synchronized String lastCode(String phone) {
        return mCodes.get(phone);
    }

    public synchronized Account accountByPhone(String phone) {
        return mAccountsByPhone.get(phone);
    }

    public synchronized Account accountByToken(String token) {
        return token == null ? null : mAccountsByToken.get(token);
    }

    public synchronized Account createAccount(String phone) {
        Account account = new Account();
        account.userId = String.valueOf(mNextUserId++);
        account.userName = phone;
        account.phone = phone;
        account.face = "";
        account.accessToken = randomHex(16);
        account.imName = "user" + account.userId;
        account.imPassword = randomHex(8);
        mAccountsByPhone.put(phone, account);
        mAccountsByToken.put(account.accessToken, account);
        return account;
    }

    /**
     * Every account.
     */
    public synchronized List<Account> accounts() {
        return new ArrayList<Account>(mAccountsByPhone.values());
    }

    /**
     * Moves the account to a new phone number: logins by that number find it from now on.
     */
    public synchronized void changePhone(Account account, String phone) {
        mAccountsByPhone.remove(account.phone);
        account.phone = phone;
        mAccountsByPhone.put(phone, account);
    }

    /**
     * The car of the catalogue with this car_id (a year entry), with its brand, series and volume,
     * or null when there is none.
     */
    public synchronized Car car(String carId) {
        for (JsonElement b : list("brands")) {
            JsonObject brand = b.getAsJsonObject();
            for (JsonElement s : brand.getAsJsonArray("series")) {
                JsonObject series = s.getAsJsonObject();
                for (JsonElement v : series.getAsJsonArray("volumes")) {
                    JsonObject volume = v.getAsJsonObject();
                    for (JsonElement y : volume.getAsJsonArray("years")) {
                        JsonObject year = y.getAsJsonObject();
                        if (year.get("car_id").getAsString().equals(carId)) {
                            Car car = new Car();
                            car.carId = carId;
                            car.series = series.get("cx").getAsString();
                            car.outputVolume = volume.get("pl").getAsString();
                            car.year = year.get("nf").getAsString();
                            car.parentId = series.get("cx_id").getAsString();
                            car.isDefault = "0";
                            car.brand = brand.get("pp").getAsString();
                            car.brandId = brand.get("pp_id").getAsString();
                            car.logo = brand.get("logo").getAsString();
                            return car;
                        }
                    }
                }
            }
        }
        return null;
    }

    public synchronized String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", mRandom.nextInt(256)));
        }
        return sb.toString();
    }

    /**
     * A user of the app.
     */
    public static class Account {
        public String userId;
        public String userName;
        public String phone;
        public String face;
        public String accessToken;
        public String imName;
        public String imPassword;
        /** The invite code given at the first login, or null. */
        public String inviteCode;
        public final List<Car> cars = new ArrayList<Car>();
        /** The user's records by kind ("addresses", "orders", ...), as the JSON the app reads. */
        public final Map<String, List<JsonObject>> records = new HashMap<String, List<JsonObject>>();

        public List<JsonObject> records(String kind) {
            List<JsonObject> list = records.get(kind);
            if (list == null) {
                list = new ArrayList<JsonObject>();
                records.put(kind, list);
            }
            return list;
        }

        /**
         * The car marked default, or null.
         */
        public Car defaultCar() {
            for (Car car : cars) {
                if ("1".equals(car.isDefault)) {
                    return car;
                }
            }
            return null;
        }
    }

    /**
     * A user's car, written with the JSON names of the app's OwnCar.
     */
    public static class Car {
        @SerializedName("car_id")
        public String carId;
        @SerializedName("cx")
        public String series;
        @SerializedName("pl")
        public String outputVolume;
        @SerializedName("nf")
        public String year;
        @SerializedName("parentId")
        public String parentId;
        @SerializedName("def")
        public String isDefault;
        @SerializedName("pp")
        public String brand;
        @SerializedName("pp_id")
        public String brandId;
        @SerializedName("logo")
        public String logo;
    }
}
