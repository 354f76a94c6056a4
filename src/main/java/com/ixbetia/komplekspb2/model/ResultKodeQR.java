package com.ixbetia.komplekspb2.model;

/**
 * Answer of tambahKode.php. No screen of this build reads it.
 */
public class ResultKodeQR {
}
