/*
 * Shows a dialog where a user types a registered mobile number to recover a password. On submit,
 * the value passed under "forgot_password" picks a buyer or seller recovery request, which runs in
 * a background task through UserFunctions. When the JSON reply carries a "pass" field, the
 * password is placed in a text message, URL-encoded into an SMS gateway query string and posted by
 * a third task. That task reports a failed send in the same error view. The static mobile and
 * argument fields link the UI thread to the tasks, so onCreateView must run before any submit.
 */
package com.dorlatix.Dilaog_Frgament;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlatix.Json_Parser.UserFunctions;
import com.dorlatix.dialog.TransparentProgressDialog;
import com.dorlatix.toast.Toast_Call;
import com.wholesalerajamarket.R;

import java.net.URLEncoder;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
@SuppressLint("NewApi")
public class Forgot_Password_Dialog_Fragment extends DialogFragment implements View.OnClickListener
{
	private EditText number;
	private TextView forgot, cancel, error;
	
	private UserFunctions userFunctions;
	
	private View rootView;
	
	/**
	 * Static, so every instance of the dialog shares them. checkValidation writes mobile before it
	 * starts a task, and the task then reads it, both in doInBackground and when it builds the SMS
	 * URL.
	 */
	private static String password_response, mobile, argument, message_text, message_integration;
	
	private static Toast_Call toast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.forgot_password, container, false);
		
		toast = new Toast_Call();
		
		userFunctions = new UserFunctions(getActivity());
		
		number = (EditText) rootView.findViewById(R.id.email_reset);
		
		cancel = (TextView) rootView.findViewById(R.id.cncl);
		
		forgot = (TextView) rootView.findViewById(R.id.reset_pass);
		
		error = (TextView) rootView.findViewById(R.id.buyers_forgot_password_error);
		
		error.setVisibility(View.GONE);

		// The arguments bundle must hold "forgot_password". Only "Buyers" or "Sellers", in any
		// letter case, leads to a request in checkValidation.
		argument = getArguments().getString("forgot_password");
		
		Log.e("argumen", argument);

		getDialog().setTitle("Forgot Password");

		// Back presses and outside touches cannot close the dialog, so the cncl view is the only
		// way out.
		getDialog().setCanceledOnTouchOutside(false);

		getDialog().setCancelable(false);

		cancel.setOnClickListener(this);

		forgot.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.reset_pass:
				checkValidation();
				break;
			case R.id.cncl:
				getDialog().dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	public void onStart()
	{
		// safety check
		if (getDialog() == null)
		{ return; }
		else
		{
			// The animation is set before super.onStart, because DialogFragment shows the dialog
			// there and the window must already carry its style.
			getDialog().getWindow().setWindowAnimations(R.style.Dilaog_Animation);
			super.onStart();
		}
	}

	// Function Call to Validate
	public void checkValidation()
	{
		mobile = number.getText().toString();
		// Only an exactly empty string is rejected, so a number made of spaces still goes to the
		// server.
		if (mobile.equals(""))
		{
			toast.getToast(getActivity(), "Please enter registered mobile number...");
		}
		else if (argument.equalsIgnoreCase("Buyers"))
		{
			new Buyers_Forgot_Password().execute();
		}
		else if (argument.equalsIgnoreCase("Sellers"))
		{
			new Sellers_Forgot_Password().execute();
		}
		else
		{
			// Reached when the argument is neither role, so no request is sent.
			error.setText("Please try again later.");
		}
	}

	/**
	 * Buyer recovery. doInBackground fetches the JSON off the main thread and onPostExecute
	 * updates the views on it. The button reads "Please wait..." and cancel is disabled until the
	 * reply is handled.
	 */
	private class Buyers_Forgot_Password extends AsyncTask<Void, Void, Void>
	{
		JSONObject json = null;

		String response = null;

		@Override
		protected void onPreExecute()
		{
			forgot.setText("Please wait...");
			cancel.setEnabled(false);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result)
		{
			try
			{
				if (json == null)
				{
					new Toast_Call().getToast(getActivity(), "Network error try again.");
				}
				else
				{
					// A missing or empty "response" value is shown as a network error, even though
					// the JSON object itself arrived.
					if (response != null && !response.equals(""))
					{
						// Here We Will Get Json Response
						if (json.has("pass"))
						{
							password_response = json.getString("pass");
							message_text = "Dear User!!  Your Password is: " + password_response;
							// The one-argument URLEncoder.encode uses form encoding, so spaces
							// become "+" and punctuation becomes percent codes. For example, "Dear
							// User!!  Your" becomes "Dear+User%21%21++Your", and ":" becomes
							// "%3A".
							message_integration = "http://bhashsms.com/api/sendmsg.php?user=YOUR_SMS_USER&pass=YOUR_SMS_PASSWORD&sender=SENDER&phone=" + URLEncoder.encode(mobile) + "&text=" + URLEncoder.encode(message_text) + "&priority=ndnd&stype=normal";
							new MessageIntegrationTask(getActivity()).execute(message_integration);
							error.setText(response);
							error.setVisibility(View.VISIBLE);
							number.setText("");
						}
						else
						{
							error.setText(response);
							error.setVisibility(View.VISIBLE);
							number.setText("");
						}
					}
					else
					{
						new Toast_Call().getToast(getActivity(), "Network error try again.");
					}
				}
				// Restores the button and cancel on every path that throws no exception. An
				// exception caught below leaves them in the waiting state.
				forgot.setText(R.string.get_password);
				cancel.setEnabled(true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			// If passwordReset returns null, json.getString throws a NullPointerException, which
			// is caught as a RuntimeException, so onPostExecute sees json as null. A reply without
			// "response" leaves response null.
			json = userFunctions.passwordReset("A123456789", mobile, "password-recovery");
			try
			{
				response = json.getString("response");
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
	
	/**
	 * Same flow as the buyer task, but it calls the seller reset method.
	 */
	private class Sellers_Forgot_Password extends AsyncTask<Void, Void, Void>
	{
		JSONObject json = null;

		String response = null;

		@Override
		protected void onPreExecute()
		{
			forgot.setText("Please wait...");
			cancel.setEnabled(false);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result)
		{
			try
			{
				if (json == null)
				{
					new Toast_Call().getToast(getActivity(), "Network error try again.");
				}
				else
				{
					if (response != null && !response.equals(""))
					{
						// Here We Will Get Json Response
						if (json.has("pass"))
						{
							password_response = json.getString("pass");
							message_text = "Dear User!!  Your Password is: " + password_response;
							message_integration = "http://bhashsms.com/api/sendmsg.php?user=YOUR_SMS_USER&pass=YOUR_SMS_PASSWORD&sender=SENDER&phone=" + URLEncoder.encode(mobile) + "&text=" + URLEncoder.encode(message_text) + "&priority=ndnd&stype=normal";
							new MessageIntegrationTask(getActivity()).execute(message_integration);
							error.setText(response);
							error.setVisibility(View.VISIBLE);
							number.setText("");
						}
						else
						{
							error.setText(response);
							error.setVisibility(View.VISIBLE);
							number.setText("");
						}
					}
					else
					{
						new Toast_Call().getToast(getActivity(), "Network error try again.");
					}
				}
				forgot.setText(R.string.get_password);
				cancel.setEnabled(true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			// The seller counterpart of the buyer request. Its null and missing-key handling
			// matches.
			json = userFunctions.SellerspasswordReset("A123456789", mobile, "password-recovery");
			try
			{
				response = json.getString("response");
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
	
	/** Sends the password SMS by posting to the gateway URL. */
	private class MessageIntegrationTask extends AsyncTask<String, Void, Void>
	{
		/**
		 * The Activity passed in, which hosts the progress dialog.
		 */
		Context context;
		
		TransparentProgressDialog dialog;

		/**
		 * Starts false and becomes true only on an HTTP 200. Any exception leaves it false.
		 */
		boolean sent;

		public MessageIntegrationTask(Context context)
		{
			this.context = context;
		}

		@Override
		protected void onPreExecute()
		{
			dialog = new TransparentProgressDialog(context, R.drawable.spinner);
			dialog.setTitle("Sending your password...\nPlease wait....");
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result)
		{
			if (!sent)
			{
				// Overwrites the server response that the recovery task already made visible.
				error.setText("Unable to send the password SMS, try again.");
			}
			dialog.dismiss();
			dialog.hide();
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(String... param)
		{
			try
			{
				HttpParams httpParameters = new BasicHttpParams();
				DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

				HttpPost httpPost = new HttpPost(param[0]);
				// Sends a POST with no body, because every parameter travels in the URL query
				// string.
				sent = httpclient.execute(httpPost).getStatusLine().getStatusCode() == HttpStatus.SC_OK;
				// Releases the client's connections. If execute throws, this line is skipped.
				httpclient.getConnectionManager().shutdown();

			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
			}
			return null;
		}
	}

}
