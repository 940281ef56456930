/*
 * Persists a single boolean display flag in an app-private SharedPreferences file, reading it back
 * as false until it has been set.
 */
package br.com.selsaren.AG.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AGPreferences {

    private String C_PREFERENCE_ID = "AG_PREFERENCE_CONFIG";
    private String CL_SHOW_INFO_TYPE_BASIC = "SHOW_INFO_TYPE_BASIC";

    private final SharedPreferences mPreferences;

    public AGPreferences(Context context) {
        mPreferences = context.getSharedPreferences(C_PREFERENCE_ID, Context.MODE_PRIVATE);
    }

    public void setShowInfoTypeBasic(boolean value){
        // apply() updates the in-memory value at once and writes to disk in the background, so an
        // immediate isShowInfoTypeBasic call already sees the new value.
        mPreferences.edit().putBoolean(CL_SHOW_INFO_TYPE_BASIC, value).apply();
    }

    public boolean isShowInfoTypeBasic(){
        return mPreferences.getBoolean(CL_SHOW_INFO_TYPE_BASIC, false);
    }
}
