/*
 * Registers the handlers that answer the app's account requests, working in place on the JSON
 * account objects in the shared ShopData. register must run only once per data set: it rewrites
 * each seed account's password to its MD5 hex before routing, so a second run would hash the
 * hashes and break every login. Login and registration find accounts by phone, profile and sign-in
 * by aid through ShopData.account, and third-party login by the account's platform key. Every
 * refusal here uses code 1. Sign-in is allowed once per LocalDate.now day and adds 10 points and
 * one day to the count.
 */
package com.solrolio.caixiangji.server;

import static com.solrolio.caixiangji.server.ShopServer.fail;
import static com.solrolio.caixiangji.server.ShopServer.json;
import static com.solrolio.caixiangji.server.ShopServer.ok;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The shop server stand-in's account: login, registration, SMS codes, third-party login, profile, feedback, sign-in.
 * SMS codes and feedback go to the server's log.
 * Passwords are kept as the MD5 the app sends (the seed's plain ones are hashed at the start);
 * a third-party binding is the account's key "platform" + platformType holding the platform id.
 */
class AccountApi {
    private static final int SIGN_POINTS = 10;

    private final ShopServer server;
    private final ShopData data;
    /** The last SMS code sent to each phone. */
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();

    private AccountApi(ShopServer server) {
        this.server = server;
        this.data = server.data;
    }

    static void register(ShopServer server) {
        AccountApi api = new AccountApi(server);
        try {
            for (JSONObject account : server.data.accounts) {
                account.put("password", md5(account.optString("password"))).put("icon", server.image(account.optString("icon")));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.route("user/loginUser.do", api::login);
        server.route("system/sendvalidateCode.do", p -> {
            String code = String.format("%06d", api.random.nextInt(1000000));
            api.codes.put(p.getString("phone"), code);
            server.log("SMS to " + p.getString("phone") + ": code " + code);
            return ok();
        });
        server.route("system/validateCode.do", p -> p.optString("code").equals(api.codes.get(p.optString("phone"))) ? ok() : fail(1, "验证码错误"));
        server.route("user/regUser.do", api::registerUser);
        server.route("user/forgetPwd.do", p -> {
            JSONObject account = api.byPhone(p.optString("phone"));
            if (account == null) {
                return fail(1, "该手机号未注册");
            }
            account.put("password", p.getString("password"));
            return ok();
        });
        server.route("user/thirdLogin.do", p -> {
            JSONObject account = api.bound(p);
            return account == null ? ok("binding", "false") : ok("binding", "true", "user", api.user(account));
        });
        server.route("user/accountThirdBinding.do", p -> {
            JSONObject answer = api.login(p);
            if (answer.getInt("code") == 0) {
                api.bind(api.byPhone(p.getString("phone")), p);
            }
            return answer;
        });
        server.route("user/updateAccount.do", api::update);
        server.route("user/saveFeedBack.do", p -> {
            server.log("feedback from " + p.opt("aid") + " (" + p.optString("contact") + "): " + p.optString("content"));
            return ok();
        });
        server.route("user/getSignInfo.do", p -> {
            JSONObject account = server.data.account(p.optString("aid"));
            return account == null ? fail(1, "请先登录") : ok("points", account.optInt("points"), "days", account.optInt("signdays"),
                    "status", LocalDate.now().toString().equals(account.optString("signdate")) ? 1 : 0);
        });
        server.route("user/signday.do", p -> {
            JSONObject account = server.data.account(p.optString("aid"));
            String today = LocalDate.now().toString();
            if (account == null || today.equals(account.optString("signdate"))) {
                return fail(1, account == null ? "请先登录" : "今天已签到");
            }
            account.put("signdate", today).put("points", account.optInt("points") + SIGN_POINTS).put("signdays", account.optInt("signdays") + 1);
            return ok("points", account.getInt("points"), "days", account.getInt("signdays"));
        });
    }

    private JSONObject login(JSONObject p) {
        JSONObject account = byPhone(p.optString("phone"));
        if (account == null || !account.optString("password").equals(p.optString("password"))) {
            return fail(1, "手机号或密码错误");
        }
        return ok("user", user(account));
    }

    private JSONObject registerUser(JSONObject p) throws Exception {
        if (byPhone(p.optString("phone")) != null) {
            return fail(1, "该手机号已注册");
        }
        JSONObject account = json("accoutid", data.newId(), "account", p.getString("phone"), "phone", p.getString("phone"),
                "password", p.getString("password"), "name", p.getString("phone"), "icon", "", "sex", JSONObject.NULL,
                "birthday", JSONObject.NULL, "location", "", "points", 0, "signdays", 0);
        data.accounts.add(account);
        if ("1".equals(p.optString("isfastReg"))) {
            bind(account, p);
        }
        return ok("user", user(account));
    }

    private JSONObject update(JSONObject p) throws Exception {
        JSONObject account = data.account(p.optString("aid"));
        if (account == null) {
            return fail(1, "请先登录");
        }
        if (p.has("newpassword")) {
            if (!account.optString("password").equals(p.optString("password"))) {
                return fail(1, "原密码错误");
            }
            account.put("password", p.getString("newpassword"));
        } else if (p.has("phone")) {
            JSONObject owner = byPhone(p.getString("phone"));
            if (owner != null && owner != account) {
                return fail(1, "该手机号已被使用");
            }
            account.put("phone", p.getString("phone"));
        }
        account.put("name", p.optString("nickname", account.optString("name")));
        for (String key : new String[]{"birthday", "sex"}) {
            if (p.has(key)) {
                account.put(key, p.getString(key));
            }
        }
        if (p.has("icon")) {
            String file = "icon-" + account.getString("accoutid") + "-" + data.newId() + ".png";
            data.files.put(file, Base64.getDecoder().decode(p.getString("icon")));
            account.put("icon", server.base() + "files/" + file);
        }
        return ok("user", user(account));
    }

    /** The user object of an account, with every key UserBean.parse reads. */
    private JSONObject user(JSONObject a) {
        return json("accoutid", a.optString("accoutid"), "account", a.optString("account"), "name", a.optString("name"),
                "icon", a.optString("icon"), "phone", a.optString("phone"), "birthday", a.opt("birthday"), "sex", a.opt("sex"),
                "location", a.optString("location"), "points", a.optInt("points"));
    }

    private JSONObject byPhone(String phone) {
        for (JSONObject account : data.accounts) {
            if (account.optString("phone").equals(phone)) {
                return account;
            }
        }
        return null;
    }

    /** The account bound to the request's platform id, or null. */
    private JSONObject bound(JSONObject p) {
        for (JSONObject account : data.accounts) {
            if (account.optString("platform" + p.optString("platformType")).equals(p.optString("platformId"))) {
                return account;
            }
        }
        return null;
    }

    /** Binds the request's platform id to the account, and to no other. */
    private void bind(JSONObject account, JSONObject p) throws Exception {
        for (JSONObject other : data.accounts) {
            other.remove("platform" + p.optString("platformType"));
        }
        account.put("platform" + p.optString("platformType"), p.getString("platformId"));
    }

    static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }
}
