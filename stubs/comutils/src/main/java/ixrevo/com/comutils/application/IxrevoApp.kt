// Stand-in for the maker's comutils library, written from the app's calls.
package ixrevo.com.comutils.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/** Application base: keeps the app context for the library and tells foreground from background. */
open class IxrevoApp : Application() {

    enum class AppState { FOREGROUND, BACKGROUND }

    private var startedActivities = 0

    fun getAppState(): AppState = if (startedActivities > 0) AppState.FOREGROUND else AppState.BACKGROUND

    override fun onCreate() {
        super.onCreate()
        context = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) { startedActivities++ }
            override fun onActivityStopped(activity: Activity) { startedActivities-- }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    companion object {
        internal lateinit var context: Context
    }
}
