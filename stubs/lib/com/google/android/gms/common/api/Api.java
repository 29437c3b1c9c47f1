// Stand-in for Google Play services' Api: the type of LocationServices.API handed to GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public class Api {
}
