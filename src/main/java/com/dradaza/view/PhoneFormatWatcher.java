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
  private boolean formatting;
  
  public PhoneFormatWatcher(EditText paramEditText)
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
      if ((i == 3) || (i == 7)) {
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
