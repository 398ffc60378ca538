/*
 * Gives one lazily created shared instance that holds the app's WifiManager and clears the
 * JVM-wide HTTP and HTTPS proxy host and port system properties.
 */
package unnamed

import android.annotation.SuppressLint
import android.net.wifi.WifiManager
import com.solvatix.freeCamera.App

@SuppressLint("MissingPermission")
class WifiProxyManager 
{
    companion object {
        /**
         * Built on first access; SYNCHRONIZED makes concurrent first callers get the same
         * instance.
         */
        val instance by lazy(mode = kotlin.LazyThreadSafetyMode.SYNCHRONIZED) { WifiProxyManager() }
    }
    public val operationTag = "wifi操作"

    public val app: App = App.instance
    // Looked up when the instance is built, so App.instance must already be available by then.
    public val wifiManager: WifiManager =
        app.applicationContext.getSystemService(android.content.Context.WIFI_SERVICE) as WifiManager
    

    public fun clearSystemProperty(s: String) {
        val p = System.getProperties()
        p.remove(s)
        System.clearProperty(s)
    }


    // Removes the JVM-wide HTTP and HTTPS proxy settings.
    public fun clearProxySettings() {
        clearSystemProperty("http." + "proxyHost")
        clearSystemProperty("http." + "proxyPort")
        clearSystemProperty("https." + "proxyHost")
        clearSystemProperty("https." + "proxyPort")
    }

}
