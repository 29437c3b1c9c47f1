package com.drarador.delivery.changes;

/**
 * DATA of ResonseDriverJobComplete. Nothing calls that request, so no field is read.
 */
public class DriverJobComplete {
}
