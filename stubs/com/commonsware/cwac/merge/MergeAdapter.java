// Stand-in for com.commonsware.cwac.merge.MergeAdapter (CommonsWare's cwac-merge library): joins the
// views and list adapters added to it, in the order added, into one list adapter. A view added on
// its own is one row that is not enabled (it handles its own clicks) and is never recycled.
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {

    private final List<ListAdapter> pieces = new ArrayList<>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public void addView(View view) {
        addAdapter(new SingleViewAdapter(view));
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListAdapter piece : pieces) {
            count += piece.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return pieces.get(at[0]).getItem(at[1]);
    }

    @Override
    public long getItemId(int position) {
        int[] at = locate(position);
        return pieces.get(at[0]).getItemId(at[1]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return pieces.get(at[0]).getView(at[1], convertView, parent);
    }

    /** Each joined adapter has its own range of view types; single views take none. */
    @Override
    public int getViewTypeCount() {
        int types = 0;
        for (ListAdapter piece : pieces) {
            types += typeCountOf(piece);
        }
        return Math.max(1, types);
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        int type = pieces.get(at[0]).getItemViewType(at[1]);
        if (type < 0) {
            return type;
        }
        int offset = 0;
        for (int i = 0; i < at[0]; i++) {
            offset += typeCountOf(pieces.get(i));
        }
        return offset + type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] at = locate(position);
        return pieces.get(at[0]).isEnabled(at[1]);
    }

    private static int typeCountOf(ListAdapter piece) {
        return piece instanceof SingleViewAdapter ? 0 : piece.getViewTypeCount();
    }

    /** The index of the piece holding position, and the position within that piece. */
    private int[] locate(int position) {
        int start = 0;
        for (int i = 0; i < pieces.size(); i++) {
            int count = pieces.get(i).getCount();
            if (position < start + count) {
                return new int[]{i, position - start};
            }
            start += count;
        }
        // A position past the end throws here, whereas the library's MergeAdapter returns null
        // from getItem for such a position.
        throw new IndexOutOfBoundsException("position " + position + " of " + start);
    }

    private static class SingleViewAdapter extends BaseAdapter {
        private final View view;

        SingleViewAdapter(View view) {
            this.view = view;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return view;
        }

        @Override
        public int getItemViewType(int position) {
            return AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }
}
