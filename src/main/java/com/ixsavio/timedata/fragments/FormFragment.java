/*
 * Builds the form screen for a host that is either a FormActivity or a FormResponseActivity. It
 * takes the form id, reference number and existing form data from the host, then loads the stored
 * form definition by id. It turns the object's string form into the JSON form text and hands it to
 * the inherited generateForm together with the reference number and data. The generated layout is
 * wrapped in a scrolling view.
 */
package com.ixsavio.timedata.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixsavio.timedata.R;
import com.ixsavio.timedata.activities.FormActivity;
import com.ixsavio.timedata.activities.FormResponseActivity;
import com.ixsavio.timedata.core.FileHelper;
import com.ixsavio.timedata.dynamicform.DynamicFormData;
import com.ixsavio.timedata.dynamicform.DynamicFormFragment;
import com.ixsavio.timedata.dynamicform.FormResult;
import com.devspark.appmsg.AppMsg;
import com.gc.materialdesign.views.ScrollView;

public class FormFragment extends DynamicFormFragment
{
	public FormFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        String jsonForm = "";

        Activity activity = getActivity();

        long formId;
        String refNo;
        DynamicFormData formData;

        // Any host other than FormActivity is cast to FormResponseActivity. A host of any third
        // type makes these casts throw ClassCastException.
        if( activity instanceof FormActivity ){

            formId = ((FormActivity) getActivity()).getFormId();
            refNo = ((FormActivity) getActivity()).getRefNo();
            formData = ((FormActivity) getActivity()).getDynamicFormData();
        }
        else {

            formId = ((FormResponseActivity) getActivity()).getFormId();
            refNo = ((FormResponseActivity) getActivity()).getRefNo();
            formData = ((FormResponseActivity) getActivity()).getDynamicFormData();
        }

        // The form definition is stored under the form id as its file name. Any read failure,
        // including a missing file, leaves the form text empty and is shown as an alert.
        try {

            Object obj = FileHelper.readObjectFromInternalStorage( getActivity(), String.valueOf(formId) );
            // The stored object's toString() is used as the JSON text.
            jsonForm = obj.toString();

        } catch( Exception e ){
            AppMsg.makeText(getActivity(), R.string.error_unknow_exception, AppMsg.STYLE_ALERT).show();
        }

        // This still runs after a failed read and receives the empty string.
        LinearLayout layout = generateForm( jsonForm, refNo, formData );

		ScrollView scrollView = new ScrollView(getActivity(), null);
		scrollView.addView(layout);

		return scrollView;

	}
	
	/**
	 * Delegates to the inherited save() to collect the widgets' current entries.
	 */
	public FormResult getSavedData() {
		return save();
	}
}
