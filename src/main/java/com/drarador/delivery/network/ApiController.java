/*
 * Declares ApiController, a class with no fields, constructors or methods.
 */
package com.drarador.delivery.network;

public class ApiController {
}
