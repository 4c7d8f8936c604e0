// Stand-in for the maker's comutils library, written from the app's calls.
package ixrevo.com.comutils.bluetooth.preferences

import android.content.Context

/** Library-wide settings; data logging (log lines written to files) is on unless turned off. */
class GeneralSharedPreferences private constructor(context: Context) {

    private val prefs = context.getSharedPreferences("ixrevo_general_prefs", Context.MODE_PRIVATE)

    fun isDataLogEnabled(): Boolean = prefs.getBoolean(DATA_LOG_ENABLED, true)

    fun setDataLogEnabled(enabled: Boolean) = prefs.edit().putBoolean(DATA_LOG_ENABLED, enabled).apply()

    companion object {
        private const val DATA_LOG_ENABLED = "data_log_enabled"
        private var instance: GeneralSharedPreferences? = null

        fun initiate(context: Context) {
            instance = GeneralSharedPreferences(context.applicationContext)
        }

        fun getInstance(): GeneralSharedPreferences = checkNotNull(instance) { "GeneralSharedPreferences.initiate was not called" }

        internal fun isDataLogEnabledOrDefault() = instance?.isDataLogEnabled() ?: true
    }
}
