/*
 * Declares an empty final class with no fields, methods or state.
 */
package com.google.android.gms.measurement.internal;

public final class StaticInterfaceCallHolder {

}
