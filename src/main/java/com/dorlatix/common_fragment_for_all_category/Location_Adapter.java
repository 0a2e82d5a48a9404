/*
 * Backs a single-choice list of names, each row a radio button beside a label. Tapping either the
 * button or the label records that row's position and name, rebinds every row so only that row
 * shows as checked, and getCityName then returns the chosen name.
 */
package com.dorlatix.common_fragment_for_all_category;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wholesalerajamarket.R;

import java.util.ArrayList;

public class Location_Adapter extends BaseAdapter
{

	ArrayList<String> arrayList;
	Context context;
	ViewHolder holder = null;
	/**
	 * -1 means no selection, so no radio button is checked until the first tap.
	 */
	int selectedPosition = -1;
	/**
	 * Stays empty until a tap, so getCityName returns "" when nothing has been chosen.
	 */
	String stateName = "";
	/**
	 * Source label; checkNavigation acts only when it equals "States".
	 */
	private String from;

	public Location_Adapter(Context context, ArrayList<String> arrayList, String from)
	{
		this.arrayList = arrayList;
		this.context = context;
		this.from = from;
	}

	@Override
	public int getCount()
	{
		return arrayList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A recycled row carries its holder in its view tag, so each inflated row looks up its
		// child views only once.
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.radiobutton_with_text, parent, false);

			holder.title = (TextView) convertView.findViewById(R.id.category_item);
			holder.title.setTextSize(15);
			holder.radio = (RadioButton) convertView.findViewById(R.id.radio_button);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(arrayList.get(position).toString());
		// Set on every bind because a recycled row may still show the checked state of another
		// position.
		holder.radio.setChecked(position == selectedPosition);
		// The position goes into both tags so a click reads the row the view is bound to now, not
		// the row it was first created for.
		holder.radio.setTag(position);
		holder.title.setTag(position);
		holder.radio.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{

				selectedPosition = (Integer) view.getTag();
				stateName = arrayList.get(position).toString();
				// Rebinding every row unchecks the earlier choice; for example, tapping row 2
				// after row 0 leaves only row 2 checked.
				notifyDataSetInvalidated();
				notifyDataSetChanged();
				checkNavigation();
			}
		});

		holder.title.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				selectedPosition = (Integer) view.getTag();
				stateName = arrayList.get(position).toString();
				notifyDataSetInvalidated();
				notifyDataSetChanged();
				checkNavigation();
			}
		});

		return convertView;
	}

	// Initialize a class to hold reference for
	// your UI widgets (TextView & RadioButton)
	public class ViewHolder
	{
		TextView title;
		RadioButton radio;
	}

	// To Retrieve City selected
	public String getCityName()
	{
		Log.v("City NAme etxt", stateName);
		return stateName;
	}

	void checkNavigation()
	{
		if (from.equals("States"))
		{
			Log.v("STate NAme states", stateName);
		}
	}
}
