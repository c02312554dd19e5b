package com.ixsavio.timedata.dynamicform;

import android.content.Context;
import android.text.InputType;

/**
 * The reference number on top of every form: shown, never edited, and not sent as an answer since
 * its question id is 0.
 */
public class FormRefNumberEditText extends FormEditText {

  public FormRefNumberEditText(Context context, String property) {
    super(context, property, 0, InputType.TYPE_CLASS_TEXT);
    _input.setEnabled(false);
  }
}
