/*
 * A labelled dropdown form widget whose choices are display strings and whose submitted value
 * comes from a map keyed by those strings. The constructor puts an empty entry at position 0, so
 * position 0 means "nothing chosen." Both getters treat position 0 or below as empty. Selection
 * changes reach the toggle handler only after setToggleHandler has installed the listener.
 */
package com.ixsavio.timedata.dynamicform;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class FormSpinner extends FormWidget 
{
	private static final String TAG = "FormSpinner";
	protected TextView			_label;
	protected Spinner 			_spinner;
	protected Map<String, String> _propmap;
	protected ArrayAdapter<String> _adapter;

	/**
	 * propertyMap maps each display string to the value returned by getSecretValue.
	 */
	public FormSpinner(Context ctx, String label, long itemId, Map<String,String> propertyMap, List<String> widgetValueList)
	{
		super(ctx, label, itemId);
		// This changes the caller's own list, which the adapter then uses directly. For example,
		// ["A","B"] becomes ["","A","B"].
		widgetValueList.add(0, "" );
		_label = new TextView(ctx);
		_label.setText(getDisplayText());
		_label.setLayoutParams(DynamicFormFragment.defaultLayoutParams);
		_label.setTypeface(null, Typeface.BOLD);

		_spinner = new Spinner(ctx);
		_spinner.setLayoutParams(DynamicFormFragment.defaultLayoutParams);
		_propmap = propertyMap;
		_adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_item, widgetValueList);
		_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_spinner.setAdapter(_adapter);
		// Starts on the blank entry, so a new widget reads as empty until the user picks
		// something.
		_spinner.setSelection(0);
		
		_layout.addView(_label);
		_layout.addView(_spinner);
	}
	
	@Override
	public String getValue() {
		// Position 0 is the blank entry and -1 means no selection; both return "". Otherwise the
		// adapter's display text at that position is returned.
		return (this._spinner.getSelectedItemPosition() <=0 ? "" 
				: _adapter.getItem(_spinner.getSelectedItemPosition()));
	}

	@Override
	public String getSecretValue() {
		// This looks up the displayed text in _propmap. With ["","A","B"], selecting position 2
		// returns _propmap.get("B"), and a string with no key returns null.
		return (this._spinner.getSelectedItemPosition() <=0 ? "" 
				: _propmap.get(_adapter.getItem(_spinner.getSelectedItemPosition())));
	}
	
	
	@Override
	public void setEnabled(boolean enabled)
	{
		this._spinner.setEnabled(enabled);
	}
	
	@Override
	public void setValue(String o) {
		try {
			// getPosition matches by equality against the adapter's strings. Any exception from
			// the lookup or the selection is only logged.
			this._spinner.setSelection(_adapter.getPosition(o));
		} catch( Exception e ) {
			Log.i( "FormSpinner [setValue]", e.getMessage());
		}
	}
	
	@Override
	public void setToggleHandler(DynamicFormFragment.FormWidgetToggleHandler handler)
	{
		super.setToggleHandler(handler);
		// The listener is attached here rather than in the constructor, so a widget that never
		// receives a handler has no selection listener.
		_spinner.setOnItemSelectedListener(new SelectionHandler(this));
	}
	
	@Override
	public void setError(String error) {
		// The selected row comes from simple_spinner_item, which is a TextView, so the cast holds.
		// A hidden (toggled off) spinner is never laid out and has no selected view.
		View item = this._spinner.getSelectedView();
		TextView textItem = (TextView) item;
		
		if (textItem != null)
			textItem.setError(error);
	}
	
	class SelectionHandler implements AdapterView.OnItemSelectedListener
	{
		protected FormWidget _widget;
		
		public SelectionHandler(FormWidget w)
		{
			this._widget = w;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) 
		{
			if (_handler != null) {
				// Passes the whole widget so the handler can read its current value.
				_handler.toggle(_widget);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
}
