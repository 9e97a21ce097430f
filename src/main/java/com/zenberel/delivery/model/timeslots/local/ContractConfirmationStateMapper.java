/*
 * Converts contract confirmation states to their enum names and back; toName keeps null as null,
 * while fromName never returns null and falls back to NOT_REQUIRED.
 */
package com.zenberel.delivery.model.timeslots.local;

import kotlin.text.StringsKt;

import ru.mibetec.model.shared.contracts.ContractConfirmationState;

public final class ContractConfirmationStateMapper {
  public final String toName(ContractConfirmationState state) {
    return state != null ? state.name() : null;
  }

  public final ContractConfirmationState fromName(String str) {
    Object value = null;
    for (ContractConfirmationState contractConfirmationState : ContractConfirmationState.values()) {
      // The match ignores case, so "not_required" yields NOT_REQUIRED; a null or unmatched str
      // leaves value null and selects the fallback below.
      if (StringsKt.equals(contractConfirmationState.name(), str, true)) {
        value = contractConfirmationState;
        break;
      }
    }

    ContractConfirmationState contractConfirmationState;
    if (value == null) {
      contractConfirmationState = ContractConfirmationState.NOT_REQUIRED;
    } else {
      contractConfirmationState = (ContractConfirmationState) value;
    }

    return contractConfirmationState;
  }
}
