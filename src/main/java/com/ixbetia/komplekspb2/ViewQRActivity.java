package com.ixbetia.komplekspb2;

/**
 * The payment QR code. The data loaders name this screen and call its dialog and openActivity(); no screen of
 * this build opens it.
 */
public class ViewQRActivity extends DialogActivity {
}
