/*
 * Shows a list of past orders in a ListView, one row per Order_History_Details, using the
 * order_history_custom layout. getCount, getItem and getItemId report the list's size, its element
 * at a position, and the position itself. getView reuses recycled rows through a ContactViewHolder
 * kept in each row's tag, then fills six text fields. Any field that is null gets placeholder text
 * instead. The list is held by reference, so callers change it and then call notifyDataSetChanged.
 */
package com.dorlatix.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlatix.model.Order_History_Details;
import com.wholesalerajamarket.R;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class Order_History_Adapter extends BaseAdapter {
	Context context;
	/**
	 * Shared across getView calls: each call overwrites it with the holder of the row being bound,
	 * so it is only meaningful during that call.
	 */
	private ContactViewHolder contactViewHolder = null;
	private ArrayList<Order_History_Details> arrayList;
	private LayoutInflater inflater;
	Activity activity;

	public Order_History_Adapter(Context context, ArrayList<Order_History_Details> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Caches the six TextViews of one inflated row, so recycled rows skip the findViewById
	 * lookups.
	 */
	public class ContactViewHolder {
		TextView order_id;
		TextView order_date;
		TextView customer_name;
		TextView payment_mode;
		TextView order_total;
		TextView order_status;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Order_History_Details getItem(int position) {

		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Passing parent with attachToRoot false keeps the row's layout params, while the
			// ListView attaches the row itself.
			convertView = inflater.inflate(R.layout.order_history_custom,
					parent, false);
			contactViewHolder = new ContactViewHolder();
			contactViewHolder.order_id = (TextView) convertView
					.findViewById(R.id.order_id);
			contactViewHolder.order_date = (TextView) convertView
					.findViewById(R.id.order_date);
			contactViewHolder.customer_name = (TextView) convertView
					.findViewById(R.id.customer_name);
			contactViewHolder.payment_mode = (TextView) convertView
					.findViewById(R.id.payment_method);
			contactViewHolder.order_total = (TextView) convertView
					.findViewById(R.id.order_total);
			contactViewHolder.order_status = (TextView) convertView
					.findViewById(R.id.order_status);

			// The tag is what lets the else branch below recover this holder when the row is
			// recycled.
			convertView.setTag(contactViewHolder);
		} else {
			contactViewHolder = (ContactViewHolder) convertView.getTag();

		}

		

		if (arrayList.size() <= 0) {
			contactViewHolder.customer_name.setText("No Data");
		}
		// Each field is set in both branches, so a recycled row never keeps text from the order it
		// showed before.
		if (arrayList.get(position).getName() == null) {
			contactViewHolder.customer_name.setText("No Name");
		} else {
			contactViewHolder.customer_name.setText(arrayList.get(position)
					.getName().toString().trim());
		}
		if (arrayList.get(position).getId() == null) {
			// 0 + "" yields the string "0", avoiding the int overload of setText, which would
			// treat the number as a resource id.
			contactViewHolder.order_id.setText(0 + "");
		} else {
			contactViewHolder.order_id.setText(arrayList.get(position).getId());

		}
		if (arrayList.get(position).getDate() == null) {
			contactViewHolder.order_date.setText("dd/mm/yyyy");
		} else {
			contactViewHolder.order_date.setText(arrayList.get(position)
					.getDate().toString());

		}
		if (arrayList.get(position).getMode() == null) {
			contactViewHolder.payment_mode.setText("Nil");
		} else {
			contactViewHolder.payment_mode.setText(arrayList.get(position)
					.getMode());

		}
		if (arrayList.get(position).getTotal() == null) {
			// A missing total shows as "Rs. 0"; otherwise a total whose toString gives 250 shows
			// as "Rs. 250".
			contactViewHolder.order_total.setText("Rs. " + 0 + "");
		} else {
			contactViewHolder.order_total.setText("Rs. "
					+ arrayList.get(position).getTotal().toString());

		}
		if (arrayList.get(position).getStatus() == null) {
			contactViewHolder.order_status.setText("No Status");
		} else {
			contactViewHolder.order_status.setText(arrayList.get(position)
					.getStatus());

		}

		return convertView;
	}

}
