/*
 * Registers a buyer from a mobile number and a name. The register button starts Register_User,
 * which calls UserFunctions.registerUser. On a "done" reply it keeps the phone, the generated
 * password and the user_id, builds an SMS text and a gateway URL, and MessageIntegrationTask posts
 * that URL. It then replaces the container with NumberAuthentication_Dialog, passing the message
 * and the password. BuyersLoginSuccessFull writes the same "Login Status" record that Login uses
 * and signs into Applozic chat, and doLogin routes by "msg" the same way as Login.processLogin.
 * The server values live in static fields, so sendMessageAgain and BuyersLoginSuccessFull depend
 * on a successful Register_User having run first.
 */
package com.dorlatix.register_login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.applozic.mobicomkit.api.account.register.RegistrationResponse;
import com.applozic.mobicomkit.api.account.user.User;
import com.applozic.mobicomkit.api.account.user.UserLoginTask;
import com.applozic.mobicomkit.uiwidgets.ApplozicSetting;
import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;
import com.dorlatix.Json_Parser.UserFunctions;
import com.dorlatix.buyers.MainActivity;
import com.dorlatix.checkout_steps.Checkout_Steps_Fragments_Holder;
import com.dorlatix.dialog.TransparentProgressDialog;
import com.dorlatix.moEngage.MoEngage_Attributes_Helper;
import com.dorlatix.my_account.My_Account_Fragment_Holder;
import com.dorlatix.pushnotification.GCMRegistrationUtils;
import com.dorlatix.readcontacts.NumberAuthentication_Dialog;
import com.dorlatix.toast.CustomToast;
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

public class Register extends Fragment {
    private View rootView;
    private Button register;
    private TransparentProgressDialog tp;
    private static SharedPreferences.Editor editor;
    private EditText no, name;
    /**
     * Static, so the values set in Register_User.onPostExecute stay readable through any Register
     * instance that later calls sendMessageAgain or BuyersLoginSuccessFull.
     */
    private static String mobile, password_response, number_response,
            message_text, message_integration, status, fullName, userId;
    private UserFunctions userFunctions;
    private static int toolbarHeight = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.register, container, false);

        // Initializing Views
        init();
        return rootView;
    }


    private void init() {
        // As in Login, the arguments must hold "msg"; doLogin calls equalsIgnoreCase on it.
        status = getArguments().getString("msg");
        Log.i("Status", status);

        userFunctions = new UserFunctions(getActivity());
        register = (Button) rootView.findViewById(R.id.register);
        no = (EditText) rootView.findViewById(R.id.buyersRegisterNumber);
        name = (EditText) rootView.findViewById(R.id.buyers_registeredName);

        register.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("InlinedApi")
            public void onClick(View arg0) {
                toolbarHeight = new Register_Login_Fragment().getToolbarHeight();
                mobile = no.getText().toString();
                fullName = name.getText().toString();
                // Only emptiness is checked; the number's format is left to the server.
                if (!mobile.equals("") && !fullName.equals("")) {
                    // Register Async Task
                    new Register_User().execute();
                } else {
                    new CustomToast().Show_Toast(getActivity(), rootView,
                            "Please...Enter input in both fields...!!", toolbarHeight, "error");
                }

            }
        });

    }

    /**
     * Stores the session in the context's "Login Status" preferences, then signs into chat. The
     * context is cast to ActionBarActivity here and in doLogin, so callers must pass such an
     * activity.
     */
    public void BuyersLoginSuccessFull(final Context context) {
        Log.e("Login", "Buyer");
        SharedPreferences preferences = context.getSharedPreferences("Login Status", Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("status", "active");
        // Stores the phone number from the server reply rather than the typed text, along with the
        // saved userId and fullName.
        editor.putString("phone", number_response);
        editor.putString("user_id", userId);
        editor.putString("name", fullName);
        editor.commit();

        // Both callbacks call doLogin, so the user moves on even if chat registration fails.
        UserLoginTask.TaskListener listener = new UserLoginTask.TaskListener() {

            @Override
            public void onSuccess(RegistrationResponse registrationResponse, Context c) {

                System.out.println("onSucesss of registartion.....");
                ApplozicSetting.getInstance(context).showStartNewButton();
                GCMRegistrationUtils gcmRegistrationUtils = new GCMRegistrationUtils((ActionBarActivity) context);
                gcmRegistrationUtils.setUpGcmNotification();
                doLogin(context);

            }

            @Override
            public void onFailure(RegistrationResponse registrationResponse, Exception exception) {

                System.out.println("onFailure of registartion.....");
                doLogin(context);

            }
        };

        User user = new User();
        // The chat id is the phone number; unlike Login, no password is set on the chat user.
        user.setUserId(number_response);
        user.setDisplayName(fullName);
        new MoEngage_Attributes_Helper(getActivity()).setUserAttributes(userId, number_response, fullName, "SignUp_On");
        new UserLoginTask(user, listener, context).execute((Void) null);
        System.out.println("onFailure of registartion.....###" + status);

    }

    /**
     * Same mapping as Login.processLogin: "main", "cart" and "chat", ignoring case, each start a
     * screen with a cleared task and finish the activity; any other value is only logged.
     */
    private void doLogin(Context context) {
        if (status.equalsIgnoreCase("main")) {
            Intent in = new Intent(context, My_Account_Fragment_Holder.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(in);
            ((ActionBarActivity) context).finish();
        } else if (status.equalsIgnoreCase("cart")) {
            Intent in = new Intent(context, Checkout_Steps_Fragments_Holder.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(in);
            ((ActionBarActivity) context).finish();
        } else if (status.equalsIgnoreCase("chat")) {
            new MainActivity().setName();
            Intent in = new Intent(context, ConversationActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(in);
            ((ActionBarActivity) context).finish();
        } else {
            Log.d("No activity", status);
        }
    }

    /**
     * Re-posts the URL built by the last successful Register_User. The context must be an
     * ActionBarActivity, because MessageIntegrationTask casts it when swapping fragments.
     */
    public void sendMessageAgain(Context context) {
        // The request URL carries the password and gateway credentials, so it is not logged
        Log.v("message_integration", "Sending password SMS");
        // Send the Query again to API
        new MessageIntegrationTask(context).execute(message_integration);
    }

    /**
     * sent stays false unless the POST completes with HTTP 200, so a thrown exception counts as a
     * failed send.
     */
    private class MessageIntegrationTask extends AsyncTask<String, Void, Void> {
        TransparentProgressDialog dialog;
        Context context;
        boolean sent;

        public MessageIntegrationTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            dialog = new TransparentProgressDialog(context, R.drawable.spinner);
            dialog.setTitle("Number Authentication...\nPlease wait....");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Swaps the container for NumberAuthentication_Dialog, passing the message text,
                // the server password and "Buyer", under the "number_authentication" tag.
                Fragment number = ((ActionBarActivity) context).getSupportFragmentManager().findFragmentByTag("number_authentication");
                if (number == null || number != null) {
                    new Register_Login_Fragment().setToolbarTitle("Verifying Mobile Number");
                    ((ActionBarActivity) context).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.buyers_login_register_container,
                                    new NumberAuthentication_Dialog(context, message_text, password_response, "Buyer"),
                                    "number_authentication").commit();
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (isAdded()) {
                    new CustomToast().Show_Toast(getActivity(), rootView,
                            "Unable to Register try again.", toolbarHeight, "error");
                }
            }
            // Shown after the swap, so the user sees the verification screen together with a note
            // to resend.
            if (!sent) {
                new Toast_Call().getToast((ActionBarActivity) context, "Unable to send the password SMS, tap Resend Password.");
            }
            // Runs on every path, including after the catch above.
            dialog.dismiss();
            dialog.hide();
            super.onPostExecute(result);

        }

        @Override
        protected Void doInBackground(String... urls) {
            try {
                HttpParams httpParams = new BasicHttpParams();
                DefaultHttpClient httpClient = new DefaultHttpClient(
                        httpParams);

                // Only the status code is read; the response body is ignored.
                HttpPost httpPost = new HttpPost(urls[0]);
                sent = httpClient.execute(httpPost).getStatusLine().getStatusCode() == HttpStatus.SC_OK;
                httpClient.getConnectionManager().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
            }
            return null;

        }

    }

    /**
     * Same split as LoginCheck: the worker thread fills json and response, and onPostExecute reads
     * them on the main thread.
     */
    private class Register_User extends AsyncTask<Void, Void, Void> {
        JSONObject json = null;
        String response = null;

        @Override
        protected void onPreExecute() {
            tp = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
            tp.setTitle("Registering...Please wait....");
            tp.setCancelable(false);
            tp.setCanceledOnTouchOutside(false);
            tp.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // A null reply both toasts and finishes the whole activity; Login instead stays on
                // its screen.
                if (json == null) {
                    new Toast_Call().getToast(getActivity(), "Network error..!!");
                    getActivity().finish();
                } else {
                    Log.e("res", response);
                    String done = "done";
                    if (done.equals(response)) {
                        number_response = json.getString("phone");
                        password_response = json.getString("user_pass");
                        userId = json.getString("user_id");
                        Log.e("user_id", userId);
                        // For a server password ab12 this gives "Dear User!!  Your Password is:
                        // ab12".
                        message_text = "Dear User!!  Your Password is: "
                                + password_response;
                        // The URL is built by concatenation: only message_text is form-encoded, so
                        // its spaces become "+", while number_response is inserted exactly as the
                        // server returned it.
                        message_integration = "http://bhashsms.com/api/sendmsg.php?user=YOUR_SMS_USER&pass=YOUR_SMS_PASSWORD&sender=WSRaja"
                                + "&phone="
                                + number_response
                                + "&text="
                                + URLEncoder.encode(message_text)
                                + "&priority=ndnd&stype=normal";

                        // Starts the SMS post with the hosting activity as its context.
                        sendMessageAgain(getActivity());
                    } else if (!response.equals("")) {
                        new CustomToast().Show_Toast(getActivity(), rootView,
                                response, toolbarHeight, "error");
                    } else {
                        new CustomToast().Show_Toast(getActivity(), rootView,
                                "Unable to Register try again.", toolbarHeight, "error");
                    }
                }

            } catch (Exception e) {
                // Covers JSONException from a "done" reply missing phone, user_pass or user_id;
                // the toast is skipped once the fragment is detached.
                e.printStackTrace();
                if (isAdded()) {
                    new CustomToast().Show_Toast(getActivity(), rootView,
                            "Unable to Register try again.", toolbarHeight, "error");
                }
            }

            // Runs after every branch, including the one that finishes the activity.
            tp.dismiss();
            tp.hide();
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Sends the key string, the action "register-buyer", the typed mobile and the typed
            // name; note the order differs from loginUser.
            json = userFunctions.registerUser("YOUR_API_KEY", "register-buyer", mobile, fullName);
            try {
                response = json.getString("response");
                Log.e("response", response);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
