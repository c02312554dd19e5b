/*
 * Shows a multi-choice list dialog in place of the spinner's dropdown and keeps the ticks in
 * mSelected, one flag per item. setItems must run first, since it sets the items, the listener and
 * a fresh all-false array that performClick and onDismiss read. Each tick in the dialog is written
 * into mSelected through onClick. On dismiss, the spinner's single row is rebuilt from the ticks,
 * and the listener receives that same array.
 */
package com.ixsavio.timedata.dynamicform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner whose tap opens a list of check boxes. It shows the ticked options joined with ", ",
 * or the all-text when every option or none is ticked, and tells the listener when the list
 * closes.
 */
public class MultiSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener,
    DialogInterface.OnDismissListener {

  public interface MultiSpinnerListener {
    void onItemsSelected(boolean[] selected);
  }

  protected List<String> mItems;
  protected boolean[] mSelected;
  protected String mAllText;
  protected MultiSpinnerListener mListener;

  public MultiSpinner(Context context) {
    super(context);
  }

  /**
   * Allocates a new array, so calling it again clears every earlier tick.
   */
  public void setItems(List<String> items, String allText, MultiSpinnerListener listener) {
    mItems = items;
    mAllText = allText;
    mListener = listener;
    mSelected = new boolean[items.size()];
    showText(allText);
  }

  @Override
  public boolean performClick() {
    new AlertDialog.Builder(getContext())
        .setMultiChoiceItems(mItems.toArray(new CharSequence[mItems.size()]), mSelected, this)
        .setPositiveButton(android.R.string.ok, null)
        .setOnDismissListener(this)
        .show();
    return true;
  }

  @Override
  public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    mSelected[which] = isChecked;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    List<String> ticked = new ArrayList<String>();
    for (int i = 0; i < mSelected.length; i++) {
      if (mSelected[i]) {
        ticked.add(mItems.get(i));
      }
    }
    // Example: with items A, B, C and flags 0 and 2 ticked the row reads "A, C"; with none or all
    // three ticked it reads mAllText.
    showText(ticked.isEmpty() || ticked.size() == mItems.size() ? mAllText : TextUtils.join(", ", ticked));
    mListener.onItemsSelected(mSelected);
  }

  protected void showText(String text) {
    // The adapter holds one row, so getSelectedItem returns exactly the shown text.
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[] { text });
    setAdapter(adapter);
  }
}
