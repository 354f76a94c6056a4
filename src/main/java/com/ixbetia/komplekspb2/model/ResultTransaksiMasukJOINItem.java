package com.ixbetia.komplekspb2.model;

/**
 * One transaction of a card (lihatTransaksiKartu). Only the card screens, not part of this build,
 * read its fields.
 */
public class ResultTransaksiMasukJOINItem {
}
