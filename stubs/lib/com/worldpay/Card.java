// Stand-in for WorldPay's Card: only passed to createTokenAsyncTask, which declines it unread.
package com.worldpay;

public class Card {
}
