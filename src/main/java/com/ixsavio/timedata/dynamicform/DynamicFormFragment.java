/*
 * Builds a scrolling form at run time from a JSON template and reads it back. generateForm parses
 * the MetaDatas array and asks getWidget for one widget per question. It then sets each widget's
 * requirement, pattern, default and toggle rules, and applies locked key values and preview
 * answers from DynamicFormData. Finally it sorts the widgets by QuestionOrder and nests the views
 * as container, ScrollView and column. It fills _widgets and _map, which populate, save,
 * checkControls and the toggle methods all read, so generateForm must run first.
 */
package com.ixsavio.timedata.dynamicform;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixsavio.timedata.R;
import com.ixsavio.timedata.commons.AnswerInputType;
import com.ixsavio.timedata.commons.ControlType;
import com.ixsavio.timedata.commons.FormMetadataResponse;
import com.ixsavio.timedata.commons.Metadata;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DynamicFormFragment extends Fragment {

  /**
   * One shared instance, also used by the widget classes: full width, with height wrapped to the
   * content.
   */
  public static final LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.WRAP_CONTENT);

  /**
   * The JSON field names the template is read with. They are mutable statics, so changing one
   * affects every fragment.
   */
  public static String SCHEMA_KEY_META = "MetaDatas";
  public static String SCHEMA_KEY_TOGGLES = "toggles";
  public static String SCHEMA_KEY_DEFAULT = "default";
  public static String SCHEMA_KEY_PRIORITY = "QuestionOrder";
  public static String SCHEMA_KEY_TYPE  = "QuestionType";
  public static String SCHEMA_KEY_OPTIONS = "DataSource";
  public static String SCHEMA_KEY_QUESTION_ID = "Id";
  /**
   * Every built widget, with the reference-number widget first until sorting. This order is the
   * order of the views and of the saved values.
   */
  protected ArrayList<FormWidget> _widgets;
  protected ScrollView _viewport;
  protected LinearLayout _layout;
  protected LinearLayout _container;
  /**
   * Widgets keyed by question Name, used by toggles and populate. A repeated Name keeps only the
   * last widget, and the reference-number widget is not in this map.
   */
  protected Map<String, FormWidget> _map;

  public LinearLayout generateForm(String json, String refNo, DynamicFormData dynamicFormData) {

    _widgets = new ArrayList<FormWidget>();
    _map = new HashMap<String, FormWidget>();

    try {

        // Built before the template is parsed, so it appears even when the JSON is malformed.
        FormWidget oFormWidget = new FormRefNumberEditText(getActivity(), "RefNo");
        oFormWidget.setValue(refNo);
        _widgets.add(oFormWidget);

      // A JSONException anywhere below stops the loop. The widgets built so far are kept, and the
      // form is still laid out.
      JSONObject root = new JSONObject(json);
      JSONArray properties = root.getJSONArray(SCHEMA_KEY_META);

        List<FormMetadataResponse> formMetadataResponseList = new ArrayList<FormMetadataResponse>();

        if (dynamicFormData.getPreviewMode()) {
            formMetadataResponseList = dynamicFormData.getPreviewData();
        }

      for (int i = 0; i < properties.length(); ++i) {

        JSONObject current = properties.getJSONObject(i);
        // The template's default text, or null when it is absent; it becomes the starting value at
        // the setValue call below.
        String id = getDefault(current);
        int priority = current.getInt(SCHEMA_KEY_PRIORITY);

        String name = current.getString("Name");
        // Only the text "true", in any letter case, makes the question required.
        boolean isRequired = Boolean.parseBoolean(current.getString("IsRequired"));
        String regex = current.getString("AnswerValidationPattern");
        String regexErrorMessage = current.getString("AnswerValidationMessage");

        // Null when the entry can't be turned into a widget; such entries are skipped entirely.
        FormWidget widget = getWidget(name, current);

        if (widget != null) {

          widget.setIsRequired(isRequired);
          widget.setPriority(priority);
          // For a text field this value is set before refresh attaches the pattern watcher, so the
          // default is not checked. The later setValue calls happen after refresh, so their values
          // are checked.
          widget.setValue(id);
          widget.setRegex(regex);
          widget.setRegexErrorMessage(regexErrorMessage);
          widget.refresh();
          // Toggle rules are added only when the entry has a toggles object; processToggles can
          // still return null for a malformed one.
          if (hasToggles(current)) {
            widget.setToggles(processToggles(current));
            widget.setToggleHandler(new FormWidgetToggleHandler());
          }

          long questionId = current.getLong(SCHEMA_KEY_QUESTION_ID);
          // Preview forms are read-only. The key checks below can also disable single fields in
          // editable forms.
          widget.setEnabled(!dynamicFormData.getPreviewMode());

          if (dynamicFormData != null) {
              // A foreign-key match wins over a primary-key match. Example: ForeignKeyId 42 with
              // value "A-7" puts "A-7" into question Id 42 and disables it.
              if (dynamicFormData.getHasRelation() && dynamicFormData.getForeignKeyId() == questionId) {
                  widget.setValue(dynamicFormData.getForeignKeyValue());
                  widget.setEnabled(false);
              } else if (dynamicFormData.getHasPrimaryKeyValue() && dynamicFormData.getPrimaryKeyId() == questionId) {
                  widget.setValue(dynamicFormData.getPrimaryKeyValue());
                  widget.setEnabled(false);
              }
          }

            // The first stored response with this question's Id replaces whatever value was set
            // above. With no match, the field keeps that earlier value.
            if (dynamicFormData.getPreviewMode()) {
                for (int j=0; j< formMetadataResponseList.size(); j++) {
                    FormMetadataResponse oFormMetadataResponse = formMetadataResponseList.get(j);

                    if (oFormMetadataResponse.getFormQuestionId() == questionId) {
                        widget.setValue(oFormMetadataResponse.getResponse());
                        break;
                    }
                }
            }

          _widgets.add(widget);
          _map.put(name, widget);
        }
      }

    } catch(JSONException e) {
      Log.i("MakeMachine", e.getMessage());
    }

    // Orders widgets by ascending QuestionOrder; questions of the same order keep the template's
    // order.
    Collections.sort(_widgets, new PriorityComparison());

    // The nesting is a container holding a ScrollView that holds the column of widget views. A
    // ScrollView accepts only one direct child, which is why the inner column is needed.
    _container = new LinearLayout(getActivity());
    _container.setOrientation(LinearLayout.VERTICAL);
    _container.setLayoutParams(defaultLayoutParams);

    _viewport = new ScrollView(getActivity());
    _viewport.setLayoutParams(defaultLayoutParams);

    _layout = new LinearLayout(getActivity());
    _layout.setOrientation(LinearLayout.VERTICAL);
    _layout.setLayoutParams(defaultLayoutParams);

    // Runs after the map is complete and before the views are attached, so each widget's starting
    // value decides visibility before the form is shown.
    initToggles();
    for (int i = 0; i < _widgets.size(); ++i) _layout.addView(_widgets.get(i).getView());

    _viewport.addView(_layout);
    _container.addView(_viewport);

    return _container;
  }


  /**
   * Sets widget values from a flat JSON object of Name to text. Names without a widget are
   * ignored, and a JSON error quietly stops the rest while earlier values stay set.
   */
  protected void populate(String json) {

    try {
      JSONObject obj = new JSONObject(json);
      JSONArray names = obj.names();

      for (int i = 0; i < names.length(); ++i) {
        String name = names.getString(i);
        if (_map.containsKey(name)) {
          FormWidget item = _map.get(name);
          item.setValue(obj.getString(name));
        }
      }
    } catch (JSONException e) {}
  }

  /**
   * Builds one Metadata per widget in the current display order, including the reference-number
   * widget, and stores null values and secret values as "". Any exception returns null rather than
   * a partial result; on success, size equals the number of entries.
   */
  protected FormResult save() {

    List<Metadata> list = new ArrayList<Metadata>();

    try {

      for (int i = 0; i < _widgets.size(); ++i) {

        FormWidget formWidget = _widgets.get(i);

        Metadata metadata = new Metadata();
        metadata.setPropertyName(formWidget.getPropertyName());
        metadata.setQuestionId(formWidget.getQuestionId());
        metadata.setValue(formWidget.getValue() == null ? "" : formWidget.getValue());
        metadata.setSecretValue(formWidget.getSecretValue() == null ? "" : formWidget.getSecretValue());
        list.add(metadata);
      }

    } catch(Exception e) {
      Log.i("MakeMachine", "Save error - " + e.getMessage());
      return null;
    }

    Log.i("MakeMachine", "Save success " + list.toString());
    FormResult result = new FormResult();
    result.setData(list);
    result.setSize(list.size());
    return result;
  }

    /**
     * UI updates are posted with runOnUiThread, so this can be called off the main thread. The
     * clear for a widget is queued before its required or pattern error, so the error survives.
     */
    public boolean checkControls() {

        // Every widget is checked without stopping early, so all errors show together. An
        // exception, such as having no attached activity, reports failure.
        boolean retVal = true;

        try {

            for (int i = 0; i < _widgets.size(); ++i) {

                final FormWidget formWidgetElement = _widgets.get(i);

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        formWidgetElement.setError(null);
                    }
                });

                // Whitespace-only text counts as empty. The required check comes first, so an
                // empty required field shows the required message rather than the pattern one.
                if (formWidgetElement.getIsRequired() && (formWidgetElement.getValue() == null || formWidgetElement.getValue().trim().equals(""))) {

                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            formWidgetElement.setError(getResources().getString(R.string.error_field_required));
                        }
                    });

                    retVal = false;
                } else if (!formWidgetElement.isValid()) {

                    // Shown again, since the clear above would hide it.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            formWidgetElement.setError(formWidgetElement.getRegexErrorMessage());
                        }
                    });

                    retVal = false;
                }
            }

        } catch(Exception e) {
            retVal = false;
        }

        return retVal;
    }
  
  /**
   * Maps each toggle key to its list of question names. Example: {"toggles":{"Yes":["A","B"]}}
   * gives "Yes" -> [A, B]. Returns null if any part does not have the expected JSON shape.
   */
  protected HashMap<String, ArrayList<String>> processToggles(JSONObject obj) {

     try {
      HashMap<String, ArrayList<String>> toggles = new HashMap<String, ArrayList<String>>();

      JSONObject togglesObj = obj.getJSONObject(SCHEMA_KEY_TOGGLES);
      JSONArray togglesNamesArray = togglesObj.names();

      for (int i = 0; i < togglesNamesArray.length(); ++i) {

        String name = togglesNamesArray.getString(i);
        JSONArray toggles_list = togglesObj.getJSONArray(name);
        ArrayList<String> list = new ArrayList<String>();
        toggles.put(name, list);

        for (int j = 0; j < toggles_list.length(); j++) list.add(toggles_list.getString(j));
      }

      return toggles;
    } catch (JSONException e) {
      return null;
    }
  }

  /**
   * True only when toggles is present and is a JSON object; the fetched value itself is discarded.
   */
  protected boolean hasToggles(JSONObject currentJSONObject) {

    try {
      currentJSONObject.getJSONObject(SCHEMA_KEY_TOGGLES);
      return true;
    } catch(JSONException e) {
      return false;
    }
  }

  /**
   * Applies every widget's rules once, in list order, so when two widgets affect the same
   * question, the later widget's result stands.
   */
  protected void initToggles() {

    for (int i = 0; i < _widgets.size(); ++i) {

      FormWidget widget = _widgets.get(i);
      updateToggles(widget);

    }
  }

  /**
   * Shows the questions in the on list and hides those in the off list, except any that are also
   * in the on list; unknown names are skipped. Example: on [A] and off [A, B] leave A visible and
   * B gone.
   */
  protected void updateToggles(FormWidget widget) {

    ArrayList<FormWidget> ignore = new ArrayList<FormWidget>();
    ArrayList<String> toggles = widget.getToggledOn();

    for (int j = 0; j < toggles.size(); ++j) {

      String k = toggles.get(j);

      if (_map.get(k) != null) {
        FormWidget toggledWidget = _map.get(k);
        ignore.add(toggledWidget);
        toggledWidget.setVisibility(View.VISIBLE);
      }
    }

    toggles = widget.getToggledOff();

    for (int j = 0; j < toggles.size(); ++j) {

      String k = toggles.get(j);

      if (_map.get(k) != null) {
        FormWidget toggledWidget = _map.get(k);
        if (!ignore.contains(toggledWidget)) toggledWidget.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Returns null instead of throwing when the template has no default.
   */
  protected String getDefault(JSONObject obj) {

    try {
      return obj.getString(SCHEMA_KEY_DEFAULT);
    } catch(JSONException e) {
      return null;
    }
  }

  /**
   * QuestionType picks the widget. Textbox gives a text field with the keyboard from
   * AnswerInputType, Combobox a single-choice spinner, Listbox a multi-choice spinner, and any
   * other number a numeric field. A Combobox without DataSource, or a missing key that a branch
   * reads, yields null.
   */
  protected FormWidget getWidget(String name, JSONObject current) {

      FormWidget widget = null;

    try {

        Integer objType = current.getInt(SCHEMA_KEY_TYPE);
        long questionId = current.getLong(SCHEMA_KEY_QUESTION_ID);

        if (objType.equals(ControlType.Textbox.getValue())) {
            int inputType = getInputType(current.getInt("AnswerInputType"));
            widget = new FormEditText(getActivity(), name, questionId, inputType);
        } else if (objType.equals(ControlType.Combobox.getValue())) {

            if (current.has(SCHEMA_KEY_OPTIONS)) {

                JSONArray optionsJSONArray = current.getJSONArray(SCHEMA_KEY_OPTIONS);
                Map<String, String> propmap = new HashMap<String, String>();
                List<String> keylist = new ArrayList<String>();

                // keylist keeps the option Names in template order for display, while propmap maps
                // each Name to its Value. A repeated Name appears twice in the list but keeps only
                // its last Value.
                for (int i = 0; i < optionsJSONArray.length(); i++) {

                    JSONObject optionsJSONObject = optionsJSONArray.getJSONObject(i);

                    String dsName = optionsJSONObject.getString("Name");
                    String dsValue = optionsJSONObject.getString("Value");

                    propmap.put(dsName, dsValue);
                    keylist.add(dsName);
                }

                widget = new FormSpinner(getActivity(), name, questionId, propmap, keylist);

            } else
                widget = null;

        } else if (objType.equals(ControlType.Listbox.getValue())) {

            JSONArray optionsJSONArray = current.getJSONArray(SCHEMA_KEY_OPTIONS);
            Map<String, String> propmap = new HashMap<String, String>();
            List<String> keylist = new ArrayList<String>();

            for (int i = 0; i < optionsJSONArray.length(); i++) {

                JSONObject optionsJSONObject = optionsJSONArray.getJSONObject(i);

                String dsName = optionsJSONObject.getString("Name");
                String dsValue = optionsJSONObject.getString("Value");

                propmap.put(dsName, dsValue);
                keylist.add(dsName);
            }

            widget = new FormMultiSpinner(getActivity(), name, questionId, propmap, keylist);

        } else {
            widget = new FormNumericEditText(getActivity(), name, questionId);
        }

    } catch(JSONException e) {
        widget = null;
    }

    return widget;
  }

  /**
   * The keyboard and text flags for the template's AnswerInputType; an unknown value is free text.
   */
  protected static int getInputType(int answerInputType) {
    // Finds the enum constant whose number matches the input. A constant without a case here also
    // falls through to plain text. Example: the number of Phone returns TYPE_CLASS_PHONE.
    for (AnswerInputType type : AnswerInputType.values()) {
      if (type.getValue() == answerInputType) {
        switch (type) {
          case Capitalized: return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
          case CapitalizedWords: return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
          case CapitalizedSentences: return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
          case Number: return InputType.TYPE_CLASS_NUMBER;
          case NumberSigned: return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
          case NumberDecimal: return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
          case NumberSignedDecimal: return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
          case DateTime: return InputType.TYPE_CLASS_DATETIME;
          case Date: return InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE;
          case Time: return InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME;
          case Phone: return InputType.TYPE_CLASS_PHONE;
          case Email: return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
          case Url: return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
          default: break;
        }
      }
    }
    return InputType.TYPE_CLASS_TEXT;
  }

  /**
   * Orders by priority, ascending. Integer.compare avoids the overflow that a subtraction could
   * hit with extreme values.
   */
  class PriorityComparison implements Comparator<FormWidget> {

    @Override
    public int compare(FormWidget item1, FormWidget item2) {
      return Integer.compare(item1.getPriority(), item2.getPriority());
    }
  }

  /**
   * An inner class, so toggle can reach this fragment's _map; it reapplies the given widget's on
   * and off lists.
   */
  class FormWidgetToggleHandler {

    public void toggle(FormWidget widget) {
      updateToggles(widget);
    }
  }

  /**
   * Loads a whole asset as text. The buffer is sized from available() and filled by one read, then
   * decoded with the platform default charset. Returns null on IOException.
   */
  public static String parseFileToString(Context context, String assetName) {

    try {

      InputStream stream = context.getAssets().open(assetName);
      int size = stream.available();
      byte[] buffer = new byte[size];
      stream.read(buffer);
      stream.close();
      return new String(buffer);

    } catch (IOException e) {
      Log.i("MakeMachine", "IOException: " + e.getMessage());
      return null;
    }
  }
}
