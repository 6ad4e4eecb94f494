package com.welnonex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ed.TagChatV2.R;
import com.models.Tag;

import java.util.List;

/**
 * Shows each Tag as a two-column row with the tag name and the nickname. Resource 0 is passed
 * because getView inflates its own layout.
 */
public class VehiclesAdapter extends ArrayAdapter<Tag> {
    public VehiclesAdapter(Context context, List<Tag> vehicles) {
        super(context, 0, vehicles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Tag vehicle = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // attachToRoot is false because the list attaches the returned row itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.twocolumnrow, parent, false);
        }

        // Lookup view for data population

        TextView column1View  = convertView.findViewById(R.id.column1);
        TextView column2View  = convertView.findViewById(R.id.column2);

        // Populate the data into the template view using the data object

        column1View.setText(vehicle.getTagName());
        column2View.setText(vehicle.getNickName());

        // Return the completed view to render on screen
        return convertView;
    }
}
