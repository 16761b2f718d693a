/*
 * Adapter that shows each Place from the given list as a row with its name. Clicking a row hands
 * that place to a SpotClickListener, which works on the activity passed as the first constructor
 * argument. The second argument only supplies the layout inflater.
 */
package com.welsalio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalio.data.Place;

import java.util.List;

public final class SpotListAdapter extends BaseAdapter
{
    private LayoutInflater inflater = null;
    private List items = null;
    final MyMapActivity activity;

    public SpotListAdapter(MyMapActivity context, MyMapActivity owner, List items)
    {
        activity =  context;
        this.inflater = ((LayoutInflater)owner.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.items = items;
    }

    public final int getCount()
    {
        // A null list gives an empty adapter.
        if (this.items != null)
            return this.items.size();
        return 0;
    }

    public final Object getItem(int position)
    {
        return this.items.get(position);
    }

    public final long getItemId(int position)
    {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        Place place = (Place)this.items.get(position);
        LinearLayout layout = (LinearLayout)convertView;
        // Recycled rows are reused. The listener is replaced on every bind, so a reused row never
        // points at its old place.
        if (convertView == null)
            layout = (LinearLayout)this.inflater.inflate(R.layout.spot_item, null);
        ((TextView)layout.findViewById(R.id.spotName)).setText(place.name);
        layout.setOnClickListener(new SpotClickListener(this, place));
        return layout;
    }
}
