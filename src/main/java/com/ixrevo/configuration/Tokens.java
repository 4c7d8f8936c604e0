/*
 * Keeps the app's login tokens. The id token and the two generated access values are stored in
 * SharedPreferences after passing through encryption helpers. The access and refresh tokens live
 * only in fields of this instance. The id token uses a preferences file named "safebeing" and is
 * written with apply, so the write is asynchronous. The generated user and key use the preferences
 * from ExtensionsKt, are written with commit, and use the app name resource as the KeyStoreHelper
 * alias. Every persisted accessor reads MyApp.instance, so that instance must be set before any of
 * them is called.
 */
package com.ixrevo.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrevo.MyApp;
import com.ixrevo.encryption.AESEncryption;
import com.ixrevo.encryption.KeyStoreHelper;
import com.ixrevo.safebeing.R;

import ixrevo.com.comutils.extensions.ExtensionsKt;

public class Tokens {

    /**
     * These preference keys hold the ciphertexts of the generated user and key, so renaming them
     * orphans values that are already stored.
     */
    private final String ACCESS_USER = "access_user";
    private final String ACCESS_KEY = "access_key";
    /**
     * These two tokens are never persisted, so they are lost when the instance is dropped.
     */
    private String accessToken, refreshToken;
    private String generatedAccessUser;
    private String generatedAccessKey;

    private final String TOKEN_PREFIX = "Bearer";
    private final String ID_TOKEN = "id_token";

    public Tokens() {

    }

    public String getIdToken() {

        SharedPreferences prefs = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
        String idToken = prefs.getString(ID_TOKEN, "");
        idToken = AESEncryption.INSTANCE.decrypt(idToken);
        return idToken;

    }

    public String getIdTokenWithPrefix() {

        // For example, a stored token "abc" yields "Bearer abc", with a single space between the
        // two parts.
        return TOKEN_PREFIX + " " + getIdToken();
    }

    @SuppressWarnings("WeakerAccess")
    public void setIdToken(String idToken) {

        idToken = AESEncryption.INSTANCE.encrypt(idToken);

        SharedPreferences prefs = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(ID_TOKEN, idToken);
        editor.apply();

    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getGeneratedAccessUser() {
        SharedPreferences sharedPreferences = ExtensionsKt.getPrefs(MyApp.instance);
        String encryptedAccessUser = sharedPreferences.getString(ACCESS_USER, "");
        // When nothing is stored, the default "" skips decryption and the cached field is
        // returned. On a fresh instance that field is null unless the setter was called on this
        // same instance.
        if (!encryptedAccessUser.isEmpty()) {
            generatedAccessUser = KeyStoreHelper.decrypt(
                    MyApp.instance.getString(R.string.app_name), encryptedAccessUser);
        }

        return generatedAccessUser;
    }

    public void setGeneratedAccessUser(String generatedAccessUser) {

        String encryptedAccessUser =
                KeyStoreHelper.encrypt(MyApp.instance.getString(R.string.app_name), generatedAccessUser);

        // Because commit is synchronous, storage is written before the field is updated, so a
        // getter called right after this returns reads the new ciphertext.
        ExtensionsKt.getEditor(MyApp.instance)
                .putString(ACCESS_USER, encryptedAccessUser)
                .commit();
        this.generatedAccessUser = generatedAccessUser;

    }

    public String getGeneratedAccessKey() {
        SharedPreferences sharedPreferences = ExtensionsKt.getPrefs(MyApp.instance);
        String encryptedAccessKey = sharedPreferences.getString(ACCESS_KEY, "");
        if (!encryptedAccessKey.isEmpty()) {
            generatedAccessKey = KeyStoreHelper.decrypt(
                    MyApp.instance.getString(R.string.app_name), encryptedAccessKey);
        }

        // Each call re-reads storage, so a value written through another Tokens instance is picked
        // up here too.
        return this.generatedAccessKey;
    }

    public void setGeneratedAccessKey(String generatedAccessKey) {

        String encryptedAccessKey =
                KeyStoreHelper.encrypt(MyApp.instance.getString(R.string.app_name), generatedAccessKey);

        ExtensionsKt.getEditor(MyApp.instance)
                .putString(ACCESS_KEY, encryptedAccessKey)
                .commit();
        this.generatedAccessKey = generatedAccessKey;
    }
}
