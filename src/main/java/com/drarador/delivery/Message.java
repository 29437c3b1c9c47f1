package com.drarador.delivery;

/**
 * One driver message as Message_List reads it from msg_transaction_list_driver: the "id" and
 * "msg_text" of an entry.
 */
public class Message {
    private String messageId;
    private String message;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
