/*
 * Declares an abstract class with no fields or methods, so a subclass inherits nothing from it.
 */
package com.drarador.delivery.network.callback;

public abstract class ProfileListner {}
