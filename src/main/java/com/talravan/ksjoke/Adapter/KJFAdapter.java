/*
 * Shows rows with a title, a description and a status, all in the app's current text colour. The
 * colour is read from KCommand when the adapter is built and again each time the data is marked
 * changed, so rows bound after a theme switch use the new colour.
 */
package com.talravan.ksjoke.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.bean.KJFData;
import com.talravan.ksjoke.util.KCommand;

import java.util.List;

/**
 * Each row comes from listitem_fgroup. All three text views in a row are coloured with TextColor
 * on every bind.
 */
public class KJFAdapter extends ArrayAdapter<KJFData> {

    private final LayoutInflater mInflater;
    private int TextColor;

    public KJFAdapter(Context context, List<KJFData> apps) {
        super(context, 0, apps);
        mInflater = LayoutInflater.from(context);
        ThemeMode();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final KJFData bean = getItem(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_fgroup, parent, false);
        }
        TextView ItemTitle = (TextView) convertView.findViewById(R.id.ItemTitle);
        ItemTitle.setText(bean.getTitle());
        ItemTitle.setTextColor(TextColor);

        TextView ItemDesc = (TextView) convertView.findViewById(R.id.ItemDesc);
        ItemDesc.setText(bean.getDesc());
        ItemDesc.setTextColor(TextColor);

        TextView ItemStatus = (TextView)convertView.findViewById(R.id.ItemStatus);
        ItemStatus.setText(bean.GetStatus());
        ItemStatus.setTextColor(TextColor);

        return convertView;
    }
    /**
     * The text colour is cached in a field, so getView does not query KCommand for every row.
     */
    private void ThemeMode() {
        TextColor = KCommand.getTextColor();
    }
    /**
     * This runs the normal change notification first and then refreshes the cached colour, so the
     * rows that are rebuilt use the current theme.
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        ThemeMode();
    }

}
