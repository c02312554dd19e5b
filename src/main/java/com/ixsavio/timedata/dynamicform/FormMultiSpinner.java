/*
 * A multiple-choice question: a bold label above a MultiSpinner that lists the option Names.
 * getValue returns the spinner's selected item text. Each selection change rebuilds a secret value
 * from the chosen options' Values, and save stores that secret value separately.
 */
package com.ixsavio.timedata.dynamicform;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class FormMultiSpinner extends FormWidget implements MultiSpinner.MultiSpinnerListener {

  protected TextView m_label;
  protected MultiSpinner m_spinner;
  protected Map<String, String> m_propmap;
  protected List<String> m_keyList;
  protected ArrayAdapter<String> m_adapter;
    protected String m_secretValue;


  public FormMultiSpinner(Context context, String caption, long questionId, Map<String, String> propmap, List<String> keyList) {

    super(context, caption, questionId);

    m_label = new TextView(context);
    m_label.setText(getDisplayText());
    m_label.setLayoutParams(DynamicFormFragment.defaultLayoutParams);
	m_label.setTypeface(null, Typeface.BOLD);

    // keyList gives the option order, and propmap turns a Name into its Value. onItemsSelected
    // relies on the selection flags lining up with keyList indexes.
    m_propmap = propmap;
    m_keyList = keyList;

    m_adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, keyList);
    m_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    m_spinner = new MultiSpinner(context);
    m_spinner.setLayoutParams(DynamicFormFragment.defaultLayoutParams);
      // Registers this widget as the listener; its onItemsSelected gets one flag per key.
      m_spinner.setItems(keyList, "", this);

    _layout.addView(m_label);
    _layout.addView(m_spinner);
  }

  @Override
  public void setError(String value) {

    View selectedView = m_spinner.getSelectedView();
    TextView selectedTextView = (TextView)selectedView;
    // A hidden (toggled off) spinner is never laid out and has no selected view.
    if (selectedTextView != null)
      selectedTextView.setError(value);
  }

  @Override
  public String getValue() {
    return m_spinner.getSelectedItem().toString();
  }

  /**
   * Null until the first selection callback; save turns null into "".
   */
  @Override
  public String getSecretValue() {
        return m_secretValue;
  }

    @Override
    public void onItemsSelected(boolean[] selected) {

        // Example: with Values "1", "2" and "3" and only the first two selected, the buffer builds
        // "1 , 2 , " (8 characters), and cutting 2 leaves "1 , 2 ".
        StringBuffer spinnerBuffer = new StringBuffer();
        boolean someUnselected = false;

        for (int i = 0; i < selected.length; i++) {

            if (selected[i]) {
                spinnerBuffer.append(m_propmap.get(m_keyList.get(i)));
                spinnerBuffer.append(" , ");
            } else {
                someUnselected = true;
            }
        }

        String spinnerText;

        // When every item is selected, or the flag array is empty, the secret value is "". With
        // none selected the buffer is empty, so the value is "" as well.
        if (someUnselected) {
            spinnerText = spinnerBuffer.toString();
            if (spinnerText.length() > 2)
                spinnerText = spinnerText.substring(0, spinnerText.length() - 2);
        } else {
            spinnerText = "";
        }

        m_secretValue = spinnerText;
    }
}
