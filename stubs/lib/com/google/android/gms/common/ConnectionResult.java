// Stand-in for Google Play services' ConnectionResult: only named as a parameter type; connecting never fails here.
package com.google.android.gms.common;

public class ConnectionResult {
}
