/*
 * Shows the names from a list of PresetEqualizer in a list view and highlights the entry whose
 * name equals VideoPlayerActivity.preset_name. The adapter holds the caller's list by reference,
 * so a caller that changes it must notify the adapter before rows redraw.
 */
package equalizer.video.player.datas;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import equalizer.video.player.R;
import equalizer.video.player.VideoPlayerActivity;

import java.util.List;

public class presetListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater listContainer;
    private List<PresetEqualizer> mpresetEqualizers;

    public presetListAdapter(Context context, List<PresetEqualizer> presetEqualizers) {
        super();
        mContext = context;
        mpresetEqualizers = presetEqualizers;
        listContainer = LayoutInflater.from(context);
    }

    public int getCount() {
        return mpresetEqualizers.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView preset_name;
        // Recycled rows keep their TextView in the view tag, so findViewById runs only when a row
        // is first inflated.
        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.preset_item, null);
            preset_name = (TextView) convertView.findViewById(R.id.preset_name);
            convertView.setTag(preset_name);
        } else {
            preset_name = (TextView) convertView.getTag();
        }
        preset_name.setText(mpresetEqualizers.get(position).getName());
        // Every bind resets the background, so a recycled row that was highlighted goes back to
        // grey unless it holds the selected preset.
        if (VideoPlayerActivity.preset_name.equals(mpresetEqualizers.get(position).getName())) {
            preset_name.setBackgroundColor(Color.rgb(0, 153, 255));
        } else {
            preset_name.setBackgroundColor(Color.rgb(244, 244, 244));
        }
        return convertView;
    }
}
