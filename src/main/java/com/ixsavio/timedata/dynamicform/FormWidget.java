/*
 * Base class for one question view in a generated form, holding its template settings, its layout
 * and its toggle map. The value, hint, error, refresh and validity hooks here do nothing or return
 * "", null or true until a subclass overrides them. getToggledOn and getToggledOff both look up
 * the toggle map by getValue, so they follow whatever answer the subclass reports.
 */
package com.ixsavio.timedata.dynamicform;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One generated question: its views sit in _layout. The toggles map an answer to the names of the
 * questions that answer shows; the questions named under the other answers are hidden.
 */
public abstract class FormWidget {

  protected LinearLayout _layout;
  protected String _property;
  protected long _questionId;
  protected int _priority;
  protected boolean _isRequired;
  protected String _regex;
  protected String _regexErrorMessage;
  /**
   * Starts empty, so a question without toggles shows and hides nothing.
   */
  protected Map<String, ArrayList<String>> _toggles = new HashMap<String, ArrayList<String>>();
  protected DynamicFormFragment.FormWidgetToggleHandler _handler;

  public FormWidget(Context context, String property, long questionId) {
    _property = property;
    _questionId = questionId;
    _layout = new LinearLayout(context);
    _layout.setOrientation(LinearLayout.VERTICAL);
    _layout.setLayoutParams(DynamicFormFragment.defaultLayoutParams);
  }

  public View getView() {
    return _layout;
  }

  /**
   * The question's name from the template is shown as its label.
   */
  public String getDisplayText() {
    return _property;
  }

  public String getPropertyName() {
    return _property;
  }

  public long getQuestionId() {
    return _questionId;
  }

  public void setVisibility(int visibility) {
    _layout.setVisibility(visibility);
  }

  public int getPriority() {
    return _priority;
  }

  public void setPriority(int priority) {
    _priority = priority;
  }

  public boolean getIsRequired() {
    return _isRequired;
  }

  public void setIsRequired(boolean isRequired) {
    _isRequired = isRequired;
  }

  public String getRegex() {
    return _regex;
  }

  public void setRegex(String regex) {
    _regex = regex;
  }

  public String getRegexErrorMessage() {
    return _regexErrorMessage;
  }

  public void setRegexErrorMessage(String regexErrorMessage) {
    _regexErrorMessage = regexErrorMessage;
  }

  public String getValue() {
    return "";
  }

  public void setValue(String value) {
  }

  public String getSecretValue() {
    return null;
  }

  public void setHint(String value) {
  }

  public void setError(String error) {
  }

  /**
   * Enables or disables every view of the question.
   */
  public void setEnabled(boolean enabled) {
    for (int i = 0; i < _layout.getChildCount(); i++) {
      // Only direct children of the layout are changed; views nested deeper keep their state.
      _layout.getChildAt(i).setEnabled(enabled);
    }
  }

  public void refresh() {
  }

  public boolean isValid() {
    return true;
  }

  public void setToggles(Map<String, ArrayList<String>> toggles) {
    // The given map is kept as it is, not copied, so later changes to it show here.
    _toggles = toggles;
  }

  public void setToggleHandler(DynamicFormFragment.FormWidgetToggleHandler handler) {
    _handler = handler;
  }

  /**
   * The questions the current answer shows.
   */
  public ArrayList<String> getToggledOn() {
    ArrayList<String> toggledOn = _toggles.get(getValue());
    // With toggles {Yes: [A, B], No: [C]}, the answer Yes gives [A, B]; an answer with no entry,
    // such as "", gives an empty list.
    return toggledOn != null ? toggledOn : new ArrayList<String>();
  }

  /**
   * The questions named under every other answer.
   */
  public ArrayList<String> getToggledOff() {
    ArrayList<String> toggledOff = new ArrayList<String>();
    for (Map.Entry<String, ArrayList<String>> entry : _toggles.entrySet()) {
      // For the same map and the answer Yes this gives [C]. A name listed under two answers can be
      // in both lists, and a name listed more than once repeats.
      if (!entry.getKey().equals(getValue())) {
        toggledOff.addAll(entry.getValue());
      }
    }
    return toggledOff;
  }
}
