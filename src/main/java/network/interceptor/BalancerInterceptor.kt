/*
 * OkHttp interceptor that may move a request to another host. On every call it reads the current
 * rules, takes a rule whose mask occurs anywhere in the full url, and, if the random draw passes,
 * rebuilds the url on that rule's base url. Otherwise the request goes out unchanged.
 */
package network.interceptor

import balancer.BalancerRuleProvider
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import java.net.URI
import java.util.Random

class BalancerInterceptor(
    private val balancerProvider: BalancerRuleProvider,
) : Interceptor {

    // Picks the first rule matching the url and, with the rule's probability, moves the request to its base url
    private fun getReroutedUrl(url: String): HttpUrl? {
        val rules = balancerProvider.getRules()
        for (rule in rules) {
            val matchResult = rule.pathMask.matcher(url)
            if (matchResult.find()) {
                // A matching rule with probability zero ends the search, so later rules are never
                // tried for this url.
                if (rule.probability == 0.0) {
                    return null
                }
                // nextInt(100) gives 0..99 and the check is inclusive, so a probability of 0.3
                // passes on draws 0..30, which is 31 in 100. A failed draw lets the loop go on to
                // later rules.
                if (Random().nextInt(100) <= (rule.probability * 100).toInt()) {
                    val baseUri = URI(url)
                    val resultUrl = buildString {
                        append(rule.baseUrl)
                        if (!baseUri.path.isNullOrBlank()) {
                            // The original scheme, host and port are dropped. The raw path and
                            // query keep their percent-encoding.
                            append(baseUri.rawPath)
                        }
                        if (!baseUri.query.isNullOrBlank()) {
                            append("?")
                            append(baseUri.rawQuery)
                        }
                    }
                    return resultUrl.toHttpUrl()
                }
            }
        }
        return null
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val path = originalRequest.url.toString()
        val reroutedUrl = getReroutedUrl(path)

        return if (reroutedUrl == null) {
            chain.proceed(originalRequest)
        } else {
            val newRequest = originalRequest.newBuilder()
                .url(reroutedUrl)
                .build()
            chain.proceed(newRequest)
        }
    }
}
