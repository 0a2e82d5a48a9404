/*
 * Shows pricing rows of Single_View_Data (lots, price, discount and price per piece) in the
 * single_view_list_items layout. It reuses recycled rows through a holder stored in each row's
 * tag. A NullPointerException thrown while building or filling a row is caught and printed, and
 * whatever convertView holds at that point is returned.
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

public class Single_View_Adapter extends BaseAdapter {
	Context context;
	private ArrayList<Single_View_Data> arrayList;
	private LayoutInflater inflater;

	public Single_View_Adapter(Context context,
			ArrayList<Single_View_Data> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		// If context is null the call throws, the exception is printed, and inflater stays null;
		// getView's inflate then throws inside its own catch.
		try {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	public class ContactViewHolder {

		TextView lots;
		TextView price;
		TextView discount;
		TextView price_per_piece;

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
	public View getView(int position, View convertView, ViewGroup parent) {

		try {

			// The holder is a local here, so no state is carried between getView calls.
			ContactViewHolder contactViewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.single_view_list_items, parent, false);
				contactViewHolder = new ContactViewHolder();
				contactViewHolder.lots = (TextView) convertView
						.findViewById(R.id.single_view_lots);
				contactViewHolder.price = (TextView) convertView
						.findViewById(R.id.single_view_price);
				contactViewHolder.discount = (TextView) convertView
						.findViewById(R.id.single_view_discount);
				contactViewHolder.price_per_piece = (TextView) convertView
						.findViewById(R.id.single_view_price_per_piece);
				convertView.setTag(contactViewHolder);
			} else {
				contactViewHolder = (ContactViewHolder) convertView.getTag();
			}
			
			
			contactViewHolder.lots.setText(arrayList.get(position).getLots());
			// The "%" suffix is appended to whatever the discount yields, e.g. 10 becomes "10%".
			contactViewHolder.discount.setText(arrayList.get(position)
					.getDiscount() + "%");
			// A null price throws here, so the price-per-piece line is skipped and keeps its
			// recycled text.
			contactViewHolder.price.setText("Rs. "
					+ arrayList.get(position).getPrice().toString());
			contactViewHolder.price_per_piece.setText("Rs. "
					+ arrayList.get(position).getSinglePrice().toString());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return convertView;
	}

}
