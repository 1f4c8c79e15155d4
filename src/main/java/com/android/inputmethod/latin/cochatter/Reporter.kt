/*
 * Sends every event to Firebase Analytics under the single name KeyboardUsage, storing the
 * caller's name as event_id along with version and user id. initReporter must run before logEvent,
 * because both lateinit fields are set only there.
 */
package com.android.inputmethod.latin.cochatter

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonObject

class Reporter {
    companion object {
        lateinit var instance: FirebaseAnalytics
        lateinit var sharedSp: SharedPreferences

        fun initReporter(app: Context) {
            instance = FirebaseAnalytics.getInstance(app)
            sharedSp = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        }

        @JvmOverloads
        fun logEvent(name: String, map: Map<String, String> = mapOf()) {
            val bundle = Bundle()
            bundle.putString("event_id", name)
            // app version
            bundle.putString("appVersion", "1.0.16")
            // get user id from shared preference
            val user = sharedSp.getString("flutter.cochatter_user", "{}")
            val jsonObject = Gson().fromJson(user, JsonObject::class.java)
            // A stored user without user_id falls back to "0". An absent preference reads as "{}"
            // and also gives "0".
            val userId = if (jsonObject.has("user_id")) jsonObject["user_id"].asString else "0"
            bundle.putString("UserID", userId)
            // Caller entries go in last, so a map key such as UserID overwrites the computed
            // value.
            map.forEach { (key, value) ->
                bundle.putString(key, value)
            }
            instance.logEvent("KeyboardUsage", bundle)
        }
    }
}
