/*
 * Shows form images in a two-column grid backed by an ImageGridAdapter. setPreviewImages converts
 * stored FormImage records into ImageInfo entries. It has to run before onCreateView, because the
 * adapter is built from mPreviewImages only at that point. Count, addFile and getItems all go
 * through the adapter, so they need onCreateView to have run first, since mAdapter is null before
 * then.
 */
package com.ixsavio.timedata.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavio.timedata.R;
import com.ixsavio.timedata.adapters.ImageGridAdapter;
import com.ixsavio.timedata.commons.FormImage;
import com.ixsavio.timedata.commons.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageFragment extends Fragment
{
	RecyclerView 				mRecyclerView;
	RecyclerView.Adapter 		mAdapter;
	RecyclerView.LayoutManager  mLayoutManager;
	/**
	 * Stays null unless setPreviewImages receives a non-null list, and it is passed to the adapter
	 * as it is.
	 */
	List<ImageInfo>		        mPreviewImages = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
        View view =  inflater.inflate(R.layout.fragment_images, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);


		// The span count of 2 gives two images per row.
		mLayoutManager = new GridLayoutManager(getActivity(), 2);
		mRecyclerView.setLayoutManager(mLayoutManager);

		mAdapter = new ImageGridAdapter(getActivity(), mPreviewImages);
		mRecyclerView.setAdapter(mAdapter);
        return view;
	}

	/**
	 * A null argument leaves any earlier list untouched. A call made after onCreateView replaces
	 * the field, but the adapter keeps the list it was given.
	 */
	public void setPreviewImages( List<FormImage> images ){

        if(images != null){
            mPreviewImages = new ArrayList<>();
            for( FormImage item : images ) {

                // The file name is the last path segment, so "/x/pics/a.jpg" gives the name
                // "a.jpg".
                File file = new File(item.getPath());
                // The coordinates are stored as text. Double.valueOf throws NumberFormatException
                // on unparsable text and NullPointerException on null.
                double lat = Double.valueOf(item.getLatitude());
                double lng = Double.valueOf(item.getLongtitude());
                ImageInfo imageInfo = new ImageInfo();

                imageInfo.setName(file.getName());
                imageInfo.setPath(file.getPath());
                imageInfo.setLatitude(lat);
                imageInfo.setLongtitude(lng);

                mPreviewImages.add(imageInfo);
            }
        }
	}

    public int Count(){
        return mAdapter.getItemCount();
    }

    /**
     * This adds straight to the adapter, which is the list that getItems reads back.
     */
    public void addFile(File file, double latitude, double longtitude) {
        ((ImageGridAdapter)mAdapter).addFile(file, latitude, longtitude);
    }

    public List<ImageInfo> getItems()
    {
        return ((ImageGridAdapter)mAdapter).getItems();
    }
}
