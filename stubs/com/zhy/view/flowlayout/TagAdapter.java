// Stand-in for the TagAdapter of the com.zhy.view.flowlayout library (not served by any registry):
// holds the tag data and makes one view per tag for a TagFlowLayout.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.Arrays;
import java.util.List;

public abstract class TagAdapter<T> {

    private List<T> datas;
    private TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public TagAdapter(T[] datas) {
        this.datas = Arrays.asList(datas);
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    // Re-creates the tag views of the attached layout from the current data.
    public void notifyDataChanged() {
        if (layout != null) {
            layout.fillFromAdapter();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
