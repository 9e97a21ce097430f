/*
 * Extends RobolectricTestRunner so that, for each test, the API URL property holds the address of
 * the BackendServer living in that test's sandbox. Optionally, an installer package is also
 * written into ShadowPackageManager's install-source map. Both steps run in beforeTest ahead of
 * super.beforeTest, which sets up the application, so DApplication sees them from its first line.
 * Subclasses vary only installer(), and null skips the record.
 */
package com.zenberel.delivery

import backend.BackendServer
import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.Sandbox
import ru.mibetec.base.model.network.NetworkClientBuilder

/**
 * Runs a test in the app's host as the program runs: the backend stand-in is up on 127.0.0.1 and
 * the network layer's setting points at it before Robolectric creates DApplication from the
 * manifest. The host records the app as installed from Google Play, so that the app's installation
 * check (InstallationProvider) lets it start; Robolectric by itself records no installer.
 */
open class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        // The server the test reaches as BackendServer.shared is the sandbox's own copy of the class.
        val server = sandbox.robolectricClassLoader.loadClass(BackendServer::class.java.name)
        val companion = server.getField("Companion").get(null)
        val shared = companion.javaClass.getMethod("getShared").invoke(companion)
        // getUrl is read the same way. System properties are JVM-wide, so the value set here is
        // what the sandboxed app reads.
        System.setProperty(NetworkClientBuilder.API_URL_PROPERTY, shared.javaClass.getMethod("getUrl").invoke(shared) as String)
        installer()?.let { recordInstaller(sandbox, it) }
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    /** The package the host records as the app's installer (Google Play); null: none recorded. */
    protected open fun installer(): String? = GOOGLE_PLAY

    /**
     * Writes [installer] into the host's record of who installed the app (Robolectric's package
     * manager, the record `getInstallSourceInfo` reads), before the application is made.
     */
    private fun recordInstaller(sandbox: Sandbox, installer: String) {
        val loader = sandbox.robolectricClassLoader
        // InstallSourceInfo is made through its non-public four-argument constructor. The
        // installer name goes in the first and last positions, and the signing info and the second
        // string are null.
        val info = loader.loadClass("android.content.pm.InstallSourceInfo")
            .getDeclaredConstructor(String::class.java, loader.loadClass("android.content.pm.SigningInfo"), String::class.java, String::class.java)
            .apply { isAccessible = true }
            .newInstance(installer, null, null, installer)
        // The map is static (read with get(null)), keyed by package name. An entry written here is
        // in place before the application asks for its install source.
        val field = loader.loadClass("org.robolectric.shadows.ShadowPackageManager").getDeclaredField("packageInstallSourceInfoMap")
        @Suppress("UNCHECKED_CAST")
        val records = field.apply { isAccessible = true }.get(null) as MutableMap<String, Any>
        // The package of the generated R class is used as the app's package name, the key the
        // app's own lookup uses.
        records[R::class.java.`package`!!.name] = info
    }

    companion object {
        const val GOOGLE_PLAY = "com.android.vending"
    }
}
