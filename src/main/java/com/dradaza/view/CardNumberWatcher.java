/*
 * Regroups a card number into blocks of four after each edit: it strips spaces, rebuilds the text
 * and writes it back to the same EditText.
 */
package com.dradaza.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 卡号输入时每 4 位插入一个空格
 */
public class CardNumberWatcher
  implements TextWatcher
{
  private final EditText editText;
  /**
   * True while the text is being written back, so the afterTextChanged call that setText triggers
   * returns at once.
   */
  private boolean formatting;
  
  public CardNumberWatcher(EditText editText)
  {
    this.editText = editText;
  }
  
  @Override
  public void afterTextChanged(Editable s)
  {
    if (this.formatting) {
      return;
    }
    String digits = s.toString().replaceAll(" ", "");
    StringBuilder formatted = new StringBuilder();
    for (int i = 0; i < digits.length(); i++)
    {
      // A space goes before indexes 4, 8, 12 and so on: "123456789" becomes "1234 5678 9".
      if ((i > 0) && (i % 4 == 0)) {
        formatted.append(' ');
      }
      formatted.append(digits.charAt(i));
    }
    // Writes only on a change, so an edit that is already grouped keeps its cursor.
    if (!formatted.toString().equals(s.toString()))
    {
      this.formatting = true;
      this.editText.setText(formatted);
      // Moves the cursor to the end, even after an edit in the middle.
      this.editText.setSelection(this.editText.length());
      this.formatting = false;
    }
  }
  
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
