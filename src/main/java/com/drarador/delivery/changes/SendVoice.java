package com.drarador.delivery.changes;

/**
 * DATA of ResponseSendVoice. Nothing calls the upload, so no field is read.
 */
public class SendVoice {
}
