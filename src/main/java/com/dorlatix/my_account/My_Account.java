/*
 * Shows the account menu with Edit Account, Order History and Sign Out, and refreshes the buyer's
 * stored profile in the background each time its view is created. LoadData fetches the buyer's
 * details by the user_id in "Login Status" and writes them to the "Edit Account" preferences,
 * which Edit_Account later reads to prefill its form. Edit and history taps swap this fragment for
 * another in the holder's container. Sign out asks for confirmation, clears login state and the
 * local database, and restarts at MainActivity.
 */
package com.dorlatix.my_account;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applozic.mobicomkit.api.account.user.UserClientService;
import com.moe.pushlibrary.MoEHelper;
import com.dorlatix.Json_Parser.UserFunctions;
import com.dorlatix.buyers.MainActivity;
import com.dorlatix.cart_catalouge.DataBase_Handler;
import com.dorlatix.toast.Toast_Call;
import com.wholesalerajamarket.R;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class My_Account extends Fragment implements View.OnClickListener
{
private static TextView sign_out;
private static TextView edit_Account;
private static TextView order_history;
private static FragmentManager fragmentManager;
private static View rootView;
private static SharedPreferences preferences,edit_account;
private static DataBase_Handler db;
private static UserFunctions functions;
/**
 * Profile values parsed from the server reply and copied into preferences by LoadData.
 */
private static String f_name,l_name,email,address,city,state,postcode,phone;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
{
	rootView=inflater.inflate(R.layout.my_account,container,false);
	fragmentManager=getActivity().getSupportFragmentManager();
	functions=new UserFunctions(getActivity());
	db=new DataBase_Handler(getActivity());
	preferences=getActivity().getSharedPreferences("Login Status", Context.MODE_PRIVATE);
	edit_account=getActivity().getSharedPreferences("Edit Account", Context.MODE_PRIVATE);
	sign_out=(TextView)rootView.findViewById(R.id.sign_out);
	edit_Account=(TextView)rootView.findViewById(R.id.edit_account);
	order_history=(TextView)rootView.findViewById(R.id.order_history);
	setListeners();
	new LoadData().execute();
	return rootView;
}

void setListeners()
{
	sign_out.setOnClickListener(this);
	edit_Account.setOnClickListener(this);
	order_history.setOnClickListener(this);
}

/**
 * Position 0 opens Edit_Account under tag "edit_acc", and 1 opens Order_History under
 * "order_history". My_Account_Fragment_Holder.onBackStack looks up these tags, so they must stay
 * in step. Any other position does nothing.
 */
void selectItem(int position)
{
	switch (position)
	{
	case 0:
		fragmentManager.beginTransaction().replace(R.id.checkout_steps_contianer,new Edit_Account(),"edit_acc").commit();
		// setToolbarTitle writes to the holder's static toolbar, so calling it on this new
		// instance retitles the toolbar the running holder set up.
		new My_Account_Fragment_Holder().setToolbarTitle("Edit Account");
		break;
		
	case 1:
		fragmentManager.beginTransaction().replace(R.id.checkout_steps_contianer,new Order_History(),"order_history").commit();
		new My_Account_Fragment_Holder().setToolbarTitle("Order History");
		break;

	default:
		break;
	}
	
}
	
void show_Dialog()
{
	AlertDialog.Builder alertDialog=new AlertDialog.Builder(getActivity());
	alertDialog.setMessage("Are you sure you want to Sign Out?");
alertDialog.setCancelable(true);
alertDialog.setPositiveButton("Logout",new DialogInterface.OnClickListener()
{
	@Override
	public void onClick(DialogInterface arg0, int arg1)
	{
	// Ends the push and chat SDK sessions before local state is wiped.
	MoEHelper.getInstance(getActivity()).logoutUser();
	new UserClientService(getActivity()).logout();
	SharedPreferences.Editor editor=preferences.edit();
	editor.clear();
	// commit() writes to disk before returning, so MainActivity starts with user_id already gone.
	editor.commit();
	db.deleteAll();
	Intent in=new Intent(getActivity(),MainActivity.class);
	// CLEAR_TASK with NEW_TASK empties the task, so Back cannot return to the account screens
	// after logout.
	in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
	startActivity(in);
	getActivity().finish();
}

});
	alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener()
	{
	@Override
	public void onClick(DialogInterface arg0, int arg1)
		{

		}
	});
	AlertDialog ad=alertDialog.create();
	ad.show();
}

@Override
public void onClick(View view)
{
// Maps each menu entry's view id to its action; other ids are ignored.
switch (view.getId())
{
case R.id.edit_account:
	selectItem(0);
	break;

case R.id.order_history:
	selectItem(1);
	break;

case R.id.sign_out:
	show_Dialog();
	break;

default:
	break;
}
}


/**
 * Has no onPreExecute, so the menu stays usable while the fetch runs.
 */
private class LoadData  extends AsyncTask<Void, Void, Void>
{
JSONObject json=null;

@Override
protected void onPostExecute(Void result)
{
	// A null reply shows a toast and closes the whole activity, so the menu is only usable when
	// the server answers.
	if(json==null)
	{
		new Toast_Call().getToast(getActivity(), "Network Error..!!");
		getActivity().finish();
	}

super.onPostExecute(result);
}

@Override
protected Void doInBackground(Void... params) 
{
	// Fetches the profile for the stored user_id, or for "" when there is none.
	json=functions.display_buyersDetails("A123456789","display",preferences.getString("user_id", ""));
try
{
	// If json is null or any key is missing, an exception jumps to the catch before the editor
	// runs, so the preferences keep their previous contents.
	f_name=json.getString("firstname");
	l_name=json.getString("lastname");
	city=json.getString("city");
	state=json.getString("state");
	email=json.getString("email");
	postcode=json.getString("postcode");
	phone=json.getString("phone");
	address=json.getString("address");
	SharedPreferences.Editor editor=edit_account.edit();
	editor.putString("f_name", f_name);
	editor.putString("l_name", l_name);
	editor.putString("email", email);
	editor.putString("city", city);
	editor.putString("state", state);
	editor.putString("phone", phone);
	editor.putString("postcode", postcode);
	editor.putString("address", address);
	// Writes all eight keys in one commit, so Edit_Account never sees half of a new profile.
	editor.commit();
}
catch (JSONException e)
{
	e.printStackTrace();
}
catch (RuntimeException e)
{
	e.printStackTrace();
}

return null;

}

}



}
