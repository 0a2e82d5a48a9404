/*
 * Shows a short toast pinned to the top of the screen, full width and Y pixels down, using the
 * custom_toast layout. A status of "error" gives red text with an alert icon, and any other status
 * gives green text with a tick. The view is used only to find the toast_root parent passed to the
 * inflater.
 */
package com.dorlatix.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.wholesalerajamarket.R;

@SuppressLint("ResourceAsColor")
public class CustomToast   {


	@SuppressLint("ResourceAsColor") 
	public void Show_Toast(Context context,View view,String message,int Y,String status) {
		
		LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View layout=inflater.inflate(R.layout.custom_toast, (ViewGroup) view.findViewById(R.id.toast_root));
		TextView text=(TextView)layout.findViewById(R.id.toast_error);
		// The match is exact, so a status of "Error" or "failed" gets the green success style.
		if(status.equals("error"))
		{
		text.setTextColor(context.getResources().getColor(R.color.error_red));
		text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alert_icon, 0, 0, 0);
		}
		else
		{
			text.setTextColor(context.getResources().getColor(R.color.green)); 
			text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_tick_icon, 0, 0, 0);
		}
		text.setText(message);
		Toast toast=new Toast(context);
		// With TOP gravity, Y is the offset down from the top edge, and the x offset stays 0
		// because the toast fills the width.
		toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL,0,Y);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	} 
}
