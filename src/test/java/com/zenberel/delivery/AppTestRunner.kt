package com.zenberel.delivery

import backend.BackendServer
import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Sandbox
import ru.mibetec.base.model.network.NetworkClientBuilder

/**
 * Runs a test in the app's host as the program runs: the backend stand-in is up on 127.0.0.1 and
 * the network layer's setting points at it before Robolectric creates DApplication from the
 * manifest.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        System.setProperty(NetworkClientBuilder.API_URL_PROPERTY, BackendServer.shared.url)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    /**
     * The server's classes come from the runner's loader, so that a test reads the very server the
     * app talks to (classes, not a package: Robolectric's sandbox cache tells configurations apart
     * by the classes left out, not by the packages).
     */
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).apply {
            listOf("", "\$Companion", "\$Courier", "\$Order", "\$Request").forEach { doNotAcquireClass("backend.BackendServer$it") }
        }.build()
}
