/*
 * Connects FormActivity to its layout. bind looks up each required view by id and casts it into
 * the matching field of the target. It also attaches debounced click listeners: the save button
 * calls presave and the camera button calls getImageFromCamera. unbind clears the six view fields,
 * but the click listeners stay on the views. bind has to run before any code reads these fields.
 */
package com.ixsavio.timedata.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixsavio.timedata.R;

public class FormActivity$$ViewBinder<T extends com.ixsavio.timedata.activities.FormActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout lacks the id, so a missing
    // view stops binding at once rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
    // One lookup serves both the field and the click listener, which is why the description names
    // both.
    view = finder.findRequiredView(source, R.id.fab_save, "field 'fab_save' and method 'presave'");
    target.fab_save = finder.castView(view, R.id.fab_save, "field 'fab_save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.presave();
      }
    });
    view = finder.findRequiredView(source, R.id.app_name, "field 'app_name'");
    target.app_name = finder.castView(view, R.id.app_name, "field 'app_name'");
    view = finder.findRequiredView(source, R.id.app_version, "field 'app_version'");
    target.app_version = finder.castView(view, R.id.app_version, "field 'app_version'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
    // The camera button gets a click handler but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.fab_capturefromcamera, "method 'getImageFromCamera'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getImageFromCamera();
      }
    });
  }

  @Override public void unbind(T target) {
    target.fab = null;
    target.fab_save = null;
    target.app_name = null;
    target.app_version = null;
    target.tabs = null;
    target.pager = null;
  }
}
