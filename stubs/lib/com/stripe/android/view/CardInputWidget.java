// Stand-in for Stripe's CardInputWidget: a row of three EditTexts, in this order card number, expiry (MM/YY) and
// CVC; getCard() gives a Card once all three are filled and the expiry reads MM/YY, else null.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

public class CardInputWidget extends LinearLayout {

    private final EditText number;
    private final EditText expiry;
    private final EditText cvc;

    public CardInputWidget(Context context) {
        this(context, null);
    }

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        number = addField(context, "Card number", InputType.TYPE_CLASS_NUMBER, 2);
        expiry = addField(context, "MM/YY", InputType.TYPE_CLASS_DATETIME, 1);
        cvc = addField(context, "CVC", InputType.TYPE_CLASS_NUMBER, 1);
    }

    private EditText addField(Context context, String hint, int inputType, float weight) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setInputType(inputType);
        field.setSingleLine(true);
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return field;
    }

    public Card getCard() {
        String cardNumber = number.getText().toString().trim();
        String cardExpiry = expiry.getText().toString().trim();
        String cardCvc = cvc.getText().toString().trim();
        // Only emptiness and the MM/YY shape are checked, unlike Stripe's widget, whose getCard()
        // also gives null for a card number or expiry date it finds invalid.
        if (cardNumber.isEmpty() || cardCvc.isEmpty() || !cardExpiry.matches("\\d{1,2}/\\d{2}")) {
            return null;
        }
        String[] parts = cardExpiry.split("/");
        return new Card(cardNumber, Integer.parseInt(parts[0]), 2000 + Integer.parseInt(parts[1]), cardCvc);
    }
}
