package com.drarador.delivery;

/**
 * An empty object
 */
public class EmptyObject {
}
