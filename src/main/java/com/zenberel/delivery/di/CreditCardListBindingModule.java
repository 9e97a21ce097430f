/*
 * Abstract class left empty here, so it defines no injectable members.
 */
package com.zenberel.delivery.di;

public abstract class CreditCardListBindingModule {
}
