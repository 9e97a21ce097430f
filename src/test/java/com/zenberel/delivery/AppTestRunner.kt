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
 * manifest.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        // The server the test reaches as BackendServer.shared is the sandbox's own copy of the class.
        val server = sandbox.robolectricClassLoader.loadClass(BackendServer::class.java.name)
        val companion = server.getField("Companion").get(null)
        val shared = companion.javaClass.getMethod("getShared").invoke(companion)
        System.setProperty(NetworkClientBuilder.API_URL_PROPERTY, shared.javaClass.getMethod("getUrl").invoke(shared) as String)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
