// Stand-in for Braintree's InvalidArgumentException (the stand-in BraintreeFragment never throws it).
package com.braintreepayments.api.exceptions;

public class InvalidArgumentException extends Exception {
}
