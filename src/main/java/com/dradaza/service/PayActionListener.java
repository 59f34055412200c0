/*
 * Callbacks that receive the chosen pay method and the final payment fields.
 */
package com.dradaza.service;

import java.util.Map;

public interface PayActionListener {
    void selectPayMethod(Map data);

    void submitPayment(Map data);
}
