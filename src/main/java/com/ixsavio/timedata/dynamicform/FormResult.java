/*
 * Holds one saved form's metadata list together with a size count that is set separately and never
 * computed from the list.
 */
package com.ixsavio.timedata.dynamicform;

import com.ixsavio.timedata.commons.Metadata;

import java.util.List;

public class FormResult {
    protected List<Metadata>    mData;
    protected int               m_size;
    public FormResult()
    {

    }

    public List<Metadata> getData() {
        return mData;
    }

    public void setData(List<Metadata> data) {
        this.mData = data;
    }

    public int getSize() {
        return m_size;
    }

    public void setSize(int size) {
        this.m_size = size;
    }
}
