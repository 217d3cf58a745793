/* Stand-in for the HSP SDK's product info (com.hangame.hsp.payment.HSPPaymentProductInfo): the type alone. */
package com.hangame.hsp.payment;

public interface HSPPaymentProductInfo {
}
