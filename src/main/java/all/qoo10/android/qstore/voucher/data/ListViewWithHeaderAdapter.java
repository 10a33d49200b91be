package all.qoo10.android.qstore.voucher.data;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Joins section adapters into one list, each section led by a header row with its caption.
 * Example: sections "A" with 2 items and "B" with 1 give positions
 * 0 header A, 1-2 items of A, 3 header B, 4 item of B. Header rows are not enabled, so they
 * cannot be clicked.
 */
public abstract class ListViewWithHeaderAdapter extends BaseAdapter {
    /**
     * Section item types are shifted up by one, so they never equal the header type.
     */
    private static final int TYPE_HEADER = 0;

    private ArrayList<String> mCaptions = new ArrayList<String>();
    private ArrayList<Adapter> mSections = new ArrayList<Adapter>();

    /**
     * index is the section's place in the order of addSection.
     */
    protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);

    /**
     * Captions and sections are kept in parallel lists: the caption at index i belongs to the
     * section at index i.
     */
    public void addSection(String caption, Adapter adapter) {
        mCaptions.add(caption);
        mSections.add(adapter);
        notifyDataSetChanged();
    }

    /**
     * Runs while the list may still show this adapter, so the list is told of the change.
     */
    public void clear() {
        mCaptions.clear();
        mSections.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Adapter section : mSections) {
            // Each section counts its items plus one header row, so an empty section still shows
            // its header.
            count += section.getCount() + 1;
        }
        return count;
    }

    /**
     * The caption for a header row, else the section's item.
     */
    @Override
    public Object getItem(int position) {
        // Within a section, row 0 is the header and rows 1..count are its items; otherwise the
        // whole section is skipped. With the layout above, position 4 skips A's 3 rows and becomes
        // row 1 of B, which is B's item 0.
        for (int i = 0; i < mSections.size(); i++) {
            Adapter section = mSections.get(i);
            if (position == 0) {
                return mCaptions.get(i);
            }
            if (position <= section.getCount()) {
                return section.getItem(position - 1);
            }
            position -= section.getCount() + 1;
        }
        // A position past the last row gives null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever a section is added.
        return position;
    }

    /**
     * Sections share the item types, shifted past the header type, so the count stays the same
     * when sections are added or cleared while the list shows this adapter.
     */
    @Override
    public int getViewTypeCount() {
        // Starts at 1 so there is an item type even with no sections; the header type is added at
        // the end.
        int count = 1;
        for (Adapter section : mSections) {
            count = Math.max(count, section.getViewTypeCount());
        }
        return count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        for (Adapter section : mSections) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position <= section.getCount()) {
                return section.getItemViewType(position - 1) + 1;
            }
            position -= section.getCount() + 1;
        }
        // A position past the last row is not a header, so isEnabled treats it as enabled.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (int i = 0; i < mSections.size(); i++) {
            Adapter section = mSections.get(i);
            if (position == 0) {
                return getHeaderView(mCaptions.get(i), i, convertView, parent);
            }
            if (position <= section.getCount()) {
                return section.getView(position - 1, convertView, parent);
            }
            position -= section.getCount() + 1;
        }
        return null;
    }
}
