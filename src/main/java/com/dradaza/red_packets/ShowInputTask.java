/*
 * Timer task, scheduled by LeaveMessageDialog.show, that focuses the message input and requests
 * the keyboard.
 */
package com.dradaza.red_packets;

import java.util.TimerTask;

class ShowInputTask extends TimerTask {
    ShowInputTask(LeaveMessageDialog dialog) {
        super();
        this.dialog = dialog;
    }
    final LeaveMessageDialog dialog;
    @Override
    public void run() {
        dialog.showKeyboard(dialog.messageInput);
    }
}
