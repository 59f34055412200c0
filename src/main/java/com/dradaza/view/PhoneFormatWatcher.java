/*
 * Formats a phone number as 3-4-4 after each edit: it strips spaces, rebuilds the text and writes
 * it back to the same EditText.
 */
package com.dradaza.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 手机号输入时按 3-4-4 分组，组间插入空格
 */
public class PhoneFormatWatcher
  implements TextWatcher
{
  private final EditText editText;
  /**
   * True while the text is being written back, so the afterTextChanged call that setText triggers
   * returns at once.
   */
  private boolean formatting;
  
  public PhoneFormatWatcher(EditText editText)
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
      // Spaces go before indexes 3 and 7: "13800000015" becomes "138 0000 0015", and characters
      // after the eleventh get no further spaces.
      if ((i == 3) || (i == 7)) {
        formatted.append(' ');
      }
      formatted.append(digits.charAt(i));
    }
    // Writes only on a change, so text that is already formatted keeps its cursor.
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
