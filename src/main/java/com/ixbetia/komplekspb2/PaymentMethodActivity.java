package com.ixbetia.komplekspb2;

/**
 * Choosing how to pay. The data loaders name this screen and call its dialog and openActivity(); no screen of
 * this build opens it.
 */
public class PaymentMethodActivity extends DialogActivity {
}
