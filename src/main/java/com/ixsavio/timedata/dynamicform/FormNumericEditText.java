/*
 * Sets up an answer field whose keyboard takes numbers, including a decimal point, through the
 * input type passed to FormEditText.
 */
package com.ixsavio.timedata.dynamicform;

import android.content.Context;
import android.text.InputType;

/**
 * A text field that takes a number.
 */
public class FormNumericEditText extends FormEditText {

  public FormNumericEditText(Context context, String property, long questionId) {
    super(context, property, questionId, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
  }
}
