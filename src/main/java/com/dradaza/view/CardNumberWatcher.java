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
  private boolean formatting;
  
  public CardNumberWatcher(EditText paramEditText)
  {
    this.editText = paramEditText;
  }
  
  @Override
  public void afterTextChanged(Editable paramEditable)
  {
    if (this.formatting) {
      return;
    }
    String str = paramEditable.toString().replaceAll(" ", "");
    StringBuilder localStringBuilder = new StringBuilder();
    for (int i = 0; i < str.length(); i++)
    {
      if ((i > 0) && (i % 4 == 0)) {
        localStringBuilder.append(' ');
      }
      localStringBuilder.append(str.charAt(i));
    }
    if (!localStringBuilder.toString().equals(paramEditable.toString()))
    {
      this.formatting = true;
      this.editText.setText(localStringBuilder);
      this.editText.setSelection(this.editText.length());
      this.formatting = false;
    }
  }
  
  @Override
  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  @Override
  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
}
