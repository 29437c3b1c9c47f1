package com.drarador.delivery.changes;

/**
 * One entry of the updatemeterfare reply's DATA list. Meter only needs the list to be non-empty,
 * so no field is read.
 */
public class Updatemeterfare {
}
