/*
 * setRules turns config entries into compiled rules and swaps the whole list at once; getRules
 * returns whichever list was set last, and the list is empty until the first call.
 */
package balancer

import app.config.dto.RequestBalanceRuleDto
import java.util.regex.Pattern

/**
 * The rules by which calls are spread over other hosts of the backend: a call whose address
 * matches a rule's [BalancerRule.pathMask] goes, with the rule's probability (0 to 1), to the
 * rule's base address. The app config brings the rules ("request_balance_rules"); until it has
 * come there are none.
 */
class BalancerRuleProvider {

    class BalancerRule(
        val pathMask: Pattern,
        val probability: Double,
        val baseUrl: String,
    )

    /**
     * Volatile, so a list set on one thread is seen by readers on other threads.
     */
    @Volatile
    private var rules: List<BalancerRule> = emptyList()

    fun getRules(): List<BalancerRule> = rules

    /** Takes the config's rules; a rule without a mask, a valid probability or a base address is dropped. */
    fun setRules(dtos: List<RequestBalanceRuleDto>?) {
        rules = dtos.orEmpty().mapNotNull { dto ->
            val mask = dto.pathMask ?: return@mapNotNull null
            // The probability comes as text: "0.25" gives 0.25, while a value that is not a number
            // drops the rule.
            val probability = dto.probability?.toDoubleOrNull() ?: return@mapNotNull null
            // Trailing slashes are cut, so a base ending in "/api/" becomes one ending in "/api".
            val baseUrl = dto.baseUrl?.trimEnd('/') ?: return@mapNotNull null
            // A mask that is not a valid regex makes Pattern.compile throw, so setRules throws and
            // the previous rules stay.
            BalancerRule(Pattern.compile(mask), probability, baseUrl)
        }
    }
}
