/*
 * Shows the confirmed order lines as a read-only list, one row per Single_View_Data with three
 * text fields and no click handling.
 */
package com.dorlatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlatix.model.Single_View_Data;
import com.wholesalerajamarket.R;

import java.util.ArrayList;

public class Confirm_Order_Adapter extends BaseAdapter {

    private ArrayList<Single_View_Data> arrayList;
    private LayoutInflater inflater;
    Context context;


    public Confirm_Order_Adapter(Context context,
                                 ArrayList<Single_View_Data> arrayList) {
        this.context = context;
        this.arrayList = arrayList;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Single_View_Data getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The holder is local here, so each call fills only its own row's views.
        ContactViewHolder contactViewHolder = null;

        // Inflates and looks up views only for a new row; a recycled row returns its holder from
        // the tag.
        if (convertView == null) {
            contactViewHolder = new ContactViewHolder();
            convertView = inflater.inflate(R.layout.confirm_list_items,
                    parent, false);

            contactViewHolder.name = (TextView) convertView
                    .findViewById(R.id.confirm_name);

            contactViewHolder.lots = (TextView) convertView
                    .findViewById(R.id.confirm_lots);

            contactViewHolder.total = (TextView) convertView
                    .findViewById(R.id.confirm_total);

            convertView.setTag(contactViewHolder);

        } else {
            contactViewHolder = (ContactViewHolder) convertView.getTag();
        }


        // The price gets the Rs. prefix, so 1200 shows as Rs. 1200; the other two fields are shown
        // as stored.
        contactViewHolder.total.setText("Rs. " + arrayList.get(position)
                .getPrice().toString());
        contactViewHolder.name.setText((arrayList.get(position)
                .getDiscount()));

        contactViewHolder.lots.setText(arrayList.get(position)
                .getLots());

        return convertView;
    }

    /**
     * Holds a row's three text views between binds.
     */
    public class ContactViewHolder {
        TextView name, lots, total;
    }

}
