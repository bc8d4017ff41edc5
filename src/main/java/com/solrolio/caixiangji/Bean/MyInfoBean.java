/*
 * Keeps the signed-in user in one shared static instance and mirrors it into the local Realm
 * store. Parsing user JSON marks the instance logged in and adds a UserDb row. Logout swaps in a
 * fresh instance and replaces all UserDb rows with one empty, logged-out row.
 */
package com.solrolio.caixiangji.Bean;

import android.content.Context;

import com.solrolio.caixiangji.db.UserDb;

import io.realm.Realm;

import org.json.JSONObject;

public class MyInfoBean extends UserBean {

    private String token;
    private String passwd;
    private boolean login;
    private String pushkey;

    /**
     * Shared instance: getInstance creates it on first call, while getMyInfoBean returns it as is
     * and can give null before that.
     */
    private static MyInfoBean myInfoBean;

    public static MyInfoBean getInstance() {
        if (myInfoBean == null) {
            myInfoBean = new MyInfoBean();
        }
        return myInfoBean;
    }

    @Override
    public void parse(JSONObject jsonData) {
        super.parse(jsonData);
        // Set before saveUser so that the login flag copied into the row is true.
        setLogin(true);
        saveUser();
    }

    /**
     * Realm writes must run inside a transaction. createObject adds a row without removing earlier
     * ones, and close releases the instance taken at the start.
     */
    private void saveUser() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        UserDb userDb = realm.createObject(UserDb.class);
        userDb.setAccoutid(getAccoutid());
        userDb.setAccount(getAccount());
        userDb.setName(getName());
        userDb.setIcon(getIcon());
        userDb.setPhone(getPhone());
        userDb.setBirthday(getBirthday());
        userDb.setSex(getSex());
        userDb.setLocation(getLocation());
        userDb.setPoints(getPoints());
        userDb.setLogin(isLogin());
        realm.commitTransaction();
        realm.close();
    }

    //退出登录，删去本地用户记录，再写入一条空的
    public void logout(Context context) {
        // The static reference now points to a new instance with default fields, while setLogin
        // below changes the instance this call was made on.
        myInfoBean = new MyInfoBean();
        setLogin(false);
        deleteUser();
    }

    private void deleteUser() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Deleting and recreating inside one transaction leaves exactly one UserDb row once it
        // commits, with null fields, 0 points and login false.
        realm.delete(UserDb.class);
        UserDb userDb = realm.createObject(UserDb.class);
        userDb.setAccoutid(null);
        userDb.setAccount(null);
        userDb.setName(null);
        userDb.setIcon(null);
        userDb.setPhone(null);
        userDb.setBirthday(null);
        userDb.setSex(null);
        userDb.setLocation(null);
        userDb.setPoints(0);
        userDb.setLogin(false);
        realm.commitTransaction();
        realm.close();
    }

    public String getPushkey() {
        return pushkey;
    }

    public void setPushkey(String pushkey) {
        this.pushkey = pushkey;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public static MyInfoBean getMyInfoBean() {
        return myInfoBean;
    }

    public static void setMyInfoBean(MyInfoBean myInfoBean) {
        MyInfoBean.myInfoBean = myInfoBean;
    }
}
