package com.ixbetia.komplekspb2;

/**
 * One card with its payments. The data loaders name this screen and call its dialog and openActivity(); no screen of
 * this build opens it.
 */
public class Card01ViewActivity extends DialogActivity {
}
