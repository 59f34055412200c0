/*
 * Callback that LeaveMessageDialog invokes with the raw entered text once validation passes.
 */
package com.dradaza.red_packets;

public interface MessageSendListener {
    void onMessageSend(String message);
}
