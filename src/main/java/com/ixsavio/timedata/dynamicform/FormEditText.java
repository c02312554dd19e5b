/*
 * A text-entry question: a bold label above an EditText, both added to the base widget's layout.
 * Its value is the field's text. When a pattern is set, refresh makes every edit check the whole
 * text against it, which updates the inline error and the flag that isValid reports to
 * checkControls.
 */
package com.ixsavio.timedata.dynamicform;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class FormEditText extends FormWidget {

  protected TextView _label;
  protected EditText _input;
  /**
   * Starts true and changes only through the pattern watcher, so text that is never edited counts
   * as valid.
   */
  protected boolean m_isValid;

  public FormEditText(Context context, String property, long questionId, int inputType) {

    super(context, property, questionId);

    _label = new TextView(context);
    _label.setText(getDisplayText());
    _label.setLayoutParams(DynamicFormFragment.defaultLayoutParams);
	_label.setTypeface(null, Typeface.BOLD);

    _input = new EditText(context);
    _input.setLayoutParams(DynamicFormFragment.defaultLayoutParams);
	// The keyboard shows a Done action instead of moving to the next field.
	_input.setImeOptions(EditorInfo.IME_ACTION_DONE);
    _input.setInputType(inputType);

    _layout.addView(_label);
    _layout.addView(_input);

    m_isValid = true;
  }

  @Override
  public void refresh() {

    // A missing pattern comes from the schema as the text "null"
    if (getRegex() != null && !"null".equals(getRegex()) && !getRegex().trim().equals("")) {

        // Each call adds another watcher; generateForm calls refresh once per widget.
        _input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) {

                // String.matches needs the whole text to match. With the pattern \d{4}, 1234
                // passes and 12345 fails.
                if (_input.getText().toString().matches(getRegex())) {
                    _input.setError(null);
                    m_isValid = true;
                }
                else {
                    _input.setError(getRegexErrorMessage());
                    m_isValid = false;
                }
            }
        });
    }
  }

  @Override
  public boolean isValid() {
      return m_isValid;
  }

  @Override
  public String getValue() {
    return _input.getText().toString();
  }

  @Override
  public void setValue(String value) {
    _input.setText(value);
  }

  @Override
  public void setHint(String value) {
    _input.setHint(value);
  }

  @Override
  public void setError(String error) {
    _input.setError(error);
  }

  /**
   * Only the input is disabled; the label stays as it is.
   */
  @Override
  public void setEnabled(boolean enabled) {
    _input.setEnabled(enabled);
  }
  
}
