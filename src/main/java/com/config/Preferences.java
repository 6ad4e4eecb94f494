/*
 * Keeps a signed-in flag and the user's name, nickname, phone and password digest in one private
 * SharedPreferences file, writing each value with its own synchronous commit. The reader and
 * editor are static, so all instances share them, and each new instance or initialize call rebinds
 * them to the context it is given. Reads return fixed defaults when a key is absent.
 */
package com.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.models.User;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Preferences {

    String myTag = Preferences.class.getSimpleName();
    public static final String MYPREFS = "MyPreferences_002";
    static SharedPreferences mySharedPreferences;
    /**
     * One editor serves every write; each commit writes synchronously and its boolean result is
     * ignored.
     */
    static SharedPreferences.Editor myEditor;

    private final String KEY_SIGNED_IN = "PrefSignedIn";
    private final String KEY_USER_NAME = "PrefUserName";
    private final String KEY_PHONE = "PrefPhoneNumber";
    private final String KEY_PSW = "PrefPsw";
    private final String KEY_NICKNAME = "PrefNickName";
    private final String KEY_SERVER_URL = "PrefServerUrl";

    public Preferences(Context ctx) {

        mySharedPreferences = ctx.getSharedPreferences(MYPREFS, Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
    }

    public void initialize(Context ctx) {
        mySharedPreferences = ctx.getSharedPreferences(MYPREFS, Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
    }

    public void storeIsSignedIn(boolean value) {
        myEditor.putBoolean(KEY_SIGNED_IN, value);
        myEditor.commit();
    }

    /**
     * False when the flag was never stored.
     */
    public boolean retrieveIsSignedIn() {
        boolean value = mySharedPreferences.getBoolean(KEY_SIGNED_IN, false);
        return value;
    }

    private void storePhone(String phoneNumber) {
        myEditor.putString(KEY_PHONE, phoneNumber);
        myEditor.commit();
    }

    public String retrievePhone() {
        String phoneLoc="123";
        phoneLoc = mySharedPreferences.getString(KEY_PHONE,phoneLoc);
        return phoneLoc;
    }

    // Only a SHA-256 digest of the password is kept, never the password itself. Null keeps the
    // stored digest.
    private void storePsw(String psw) {
        if (psw == null) return;
        myEditor.putString(KEY_PSW, digest(psw));
        myEditor.commit();
    }

    /**
     * Each of the 32 SHA-256 bytes becomes two lowercase hex digits, 64 characters in all, and a
     * negative byte such as -1 prints as ff. A missing algorithm surfaces as an unchecked
     * IllegalStateException.
     */
    private static String digest(String psw) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(psw.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the stored hex digest, so a typed password must be digested before it is compared.
     */
    public String retrievePsw() {
        String pswLoc="test";
        pswLoc = mySharedPreferences.getString(KEY_PSW,pswLoc);
        return pswLoc;
    }

    private void storeNickName(String nickName) {
        myEditor.putString(KEY_NICKNAME, nickName);
        myEditor.commit();
    }

    public String retrieveNickName() {
        String nickNameLoc="test";
        nickNameLoc = mySharedPreferences.getString(KEY_NICKNAME,nickNameLoc);
        return nickNameLoc;
    }

    /**
     * Makes four separate commits. A null password keeps the old digest, while a null name,
     * nickname or phone passed to putString removes that key.
     */
    public void storeALLUserInfo(User user){
        storeUserName(user.getUserName());
        storePsw(user.getUserPsw());
        storeNickName(user.getNickName());
        storePhone(user.getPhoneNumber());
    }

    private void storeUserName(String userName) {
        myEditor.putString(KEY_USER_NAME, userName);
        myEditor.commit();
    }

    /**
     * An absent name reads back as an empty string, not null.
     */
    public String retrieveUserName() {
        String nameLoc="";
        nameLoc = mySharedPreferences.getString(KEY_USER_NAME,nameLoc);
        return nameLoc;
    }

    // Set on the Settings screen (PreferencesActivity).
    public String retrieveServerUrl() {
        // No method here writes KEY_SERVER_URL, so this default holds until some other writer
        // stores that key.
        String urlLoc="https://backend.example";
        urlLoc = mySharedPreferences.getString(KEY_SERVER_URL,urlLoc);
        return urlLoc;
    }

}//END Preferences class
