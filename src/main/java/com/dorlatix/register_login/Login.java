/*
 * Signs a buyer in with an email or phone field and a password, then sends them to the screen
 * chosen by the "msg" argument. onCreateView finds the views and wires the listeners, and onClick
 * dispatches on the clicked view's id. The login button starts LoginCheck, which calls
 * UserFunctions.loginUser off the main thread. On a "done" reply it stores the user in the "Login
 * Status" preferences and registers the same user with Applozic chat through UserLoginTask. Either
 * outcome of that task then calls processLogin. Every field except the three booleans is static,
 * so each onCreateView overwrites the views and state that LoginCheck later reads.
 */
package com.dorlatix.register_login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.applozic.mobicomkit.api.account.register.RegistrationResponse;
import com.applozic.mobicomkit.api.account.user.User;
import com.applozic.mobicomkit.api.account.user.UserLoginTask;
import com.applozic.mobicomkit.uiwidgets.ApplozicSetting;
import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;
import com.dorlatix.Dilaog_Frgament.Forgot_Password_Dialog_Fragment;
import com.dorlatix.Json_Parser.UserFunctions;
import com.dorlatix.buyers.Constants;
import com.dorlatix.buyers.MainActivity;
import com.dorlatix.checkout_steps.Checkout_Steps_Fragments_Holder;
import com.dorlatix.dialog.TransparentProgressDialog;
import com.dorlatix.edittext.BuyersTextWatcher;
import com.dorlatix.edittext.CustomEditText;
import com.dorlatix.edittext.DrawableClickListener;
import com.dorlatix.facebook_integration.LinkedinWebviewDialog;
import com.dorlatix.facebook_integration.TwitterWebviewDialog;
import com.dorlatix.moEngage.MoEngage_Attributes_Helper;
import com.dorlatix.my_account.My_Account_Fragment_Holder;
import com.dorlatix.pushnotification.GCMRegistrationUtils;
import com.dorlatix.toast.CustomToast;
import com.dorlatix.toast.Toast_Call;
import com.wholesalerajamarket.R;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Login extends Fragment implements
        View.OnClickListener {
    /**
     * Views are kept in static fields so the anonymous drawable listeners and the inner LoginCheck
     * task can reach them; each new view tree replaces the earlier references.
     */
    private static View rootView;
    private static CustomEditText email, pwd;
    private static TextView forgot, show_hide_pass;
    private static TextView login;
    private static TextView sign_up;
    private static String pwd_regEx = "[a-zA-Z0-9]";
    private static RippleView facebook;
    private static RippleView twitter;
    private static RippleView linkedin;
    private static RippleView googleplus;
    private static String regEx = "\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}\\b";
    private static UserFunctions userFunction;
    private static String pwd_, email_add, status;
    /**
     * The same "Login Status" file and the keys status, phone, user_id and name are written by
     * Register.BuyersLoginSuccessFull, so a sign-in and a sign-up leave the same record.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    private static TransparentProgressDialog tp;
    /**
     * Passed to every CustomToast call; it is refreshed from a new Register_Login_Fragment on each
     * login click, and the toasts in LoginCheck reuse that value.
     */
    private static int toolbarHeight = 0;
    private static final int RC_SIGN_IN = 0;
    private boolean once, mIntentInProgress, mSignInClicked;

    /**
     * Each field gets its own BuyersTextWatcher keyed by a Constants value; this must run after
     * email and pwd are found, or addTextChangedListener is called on null.
     */
    void setTextWatcher() {
        email.addTextChangedListener(new BuyersTextWatcher(Constants.user_email));
        pwd.addTextChangedListener(new BuyersTextWatcher(Constants.user_password));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.login, container, false);
        // Initializing Views
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The fragment needs arguments holding a "msg" string: processLogin calls equalsIgnoreCase
        // on it, and the Register fragment receives it unchanged.
        status = getArguments().getString("msg");
        Log.i("Status Login", status);

        userFunction = new UserFunctions(getActivity());

        preferences = getActivity().getSharedPreferences("Login Status", Context.MODE_PRIVATE);

        email = (CustomEditText) rootView.findViewById(R.id.email);
        pwd = (CustomEditText) rootView.findViewById(R.id.pwd);
        forgot = (TextView) rootView.findViewById(R.id.forgot);
        show_hide_pass = (TextView) rootView.findViewById(R.id.show_hide_password);
        forgot.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        login = (TextView) rootView.findViewById(R.id.login);
        sign_up = (TextView) rootView.findViewById(R.id.create_buyers_account);
        facebook = (RippleView) rootView.findViewById(R.id.facebook);
        twitter = (RippleView) rootView.findViewById(R.id.twitter);
        linkedin = (RippleView) rootView.findViewById(R.id.linkedin);
        googleplus = (RippleView) rootView.findViewById(R.id.googleplus);

        /** Showing Underline to Clickable Text */
        forgot.setText(Html.fromHtml("<u>Forgot password?</u>"));

        /** Changing color for clickable text */
        XmlResourceParser xrp = getResources().getXml(R.drawable.text_selector);
        try {
            ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
            forgot.setTextColor(csl);
        } catch (Exception e) {
        } // Keep the default color if the selector can't be loaded

        // Only a tap on the END drawable clears the field; taps on the start icon fall to default
        // and do nothing.
        email.setDrawableClickListener(new DrawableClickListener() {

            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case END:
                        email.setText("");
                        break;
                    default:
                        break;
                }
            }

        });


        pwd.setDrawableClickListener(new DrawableClickListener() {

            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case END:
                        pwd.setText("");
                        break;
                    default:
                        break;
                }
            }

        });

        // Watchers are attached after both fields exist and before any input, so every edit is
        // seen.
        setTextWatcher();

        // Setting Listeners
        setListeners();

        return rootView;
    }

    /**
     * Set Listeners
     */
    private void setListeners() {
        show_hide_pass.setOnClickListener(this);
        forgot.setOnClickListener(this);
        login.setOnClickListener(this);
        sign_up.setOnClickListener(this);
        facebook.setOnClickListener(this);
        twitter.setOnClickListener(this);
        linkedin.setOnClickListener(this);
        googleplus.setOnClickListener(this);
    }

    /**
     * Puts the email icon at the start and the clear icon at the end, the END drawable that the
     * listener above clears on tap.
     */
    @SuppressLint("NewApi")
    public void showEmailClear() {
        email.setCompoundDrawablesWithIntrinsicBounds(R.drawable.email_white_icon, 0,
                R.drawable.clear_white_icon, 0);
    }

    /**
     * Without an END drawable there is nothing at that side to tap, so the field cannot be cleared
     * by touch.
     */
    public void hideEmailClear() {
        email.setCompoundDrawablesWithIntrinsicBounds(R.drawable.email_white_icon, 0,
                0, 0);
    }


    /**
     * Same layout as the email pair, with the lock icon at the start.
     */
    public void showPasswordClear() {
        pwd.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock_white_icon, 0,
                R.drawable.clear_white_icon, 0);
    }

    public void hidePasswordClear() {
        pwd.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock_white_icon, 0,
                0, 0);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.show_hide_password:
                // The test compares the whole input type: only the exact masked value
                // TEXT|PASSWORD switches to plain text, and any other value, plain text included,
                // switches back to masked. The transformation method is set together with the
                // input type so the characters really appear or hide.
                if (pwd.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    show_hide_pass.setText(R.string.hide_password);
                    show_hide_pass.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eye_white_icon, 0, 0, 0);
                    pwd.setInputType(InputType.TYPE_CLASS_TEXT);
                    pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    show_hide_pass.setText(R.string.show_password);
                    show_hide_pass.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eye_grey_icon, 0, 0, 0);
                    pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            // Replace Forgot Password Fragment
            case R.id.forgot:
                FragmentManager fm = getActivity().getSupportFragmentManager();
                Bundle bundle = new Bundle();
                // The "Buyers" value tells the dialog which kind of account is resetting its
                // password.
                bundle.putString("forgot_password", "Buyers");
                Forgot_Password_Dialog_Fragment fr = new Forgot_Password_Dialog_Fragment();
                fr.setArguments(bundle);
                // Show DialogFragment
                fr.show(fm, "Forgot Password");
                break;

            case R.id.login:
                // Call Submit button task
                toolbarHeight = new Register_Login_Fragment().getToolbarHeight();
                Log.e("Tool", "" + toolbarHeight);
                email_add = email.getText().toString();
                pwd_ = pwd.getText().toString();
                Pattern p = Pattern.compile(regEx);
                Pattern p1 = Pattern.compile(pwd_regEx);
                p.matcher(email_add);
                p1.matcher(pwd_);

                // Only emptiness is checked, so a field holding a single space still goes to the
                // server.
                if (!email_add.equals("") && !pwd_.equals("")) {
                    // Call Login Async Task
                    new LoginCheck().execute();
                } else {
                    new CustomToast().Show_Toast(getActivity(), rootView,
                            "Please fill both fields..!!", toolbarHeight, "error");
                }
                break;

            case R.id.create_buyers_account:
                // Replace Register Fragment
                new Register_Login_Fragment().setToolbarTitle("Register");
                // The Register fragment gets the same "msg" value, so a new account is routed to
                // the same place a sign-in would be.
                Fragment fragment = new Register();
                Bundle b = new Bundle();
                b.putString("msg", status);
                fragment.setArguments(b);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.right_enter, R.anim.out_to_left)
                        .replace(R.id.buyers_login_register_container, fragment,
                                "Register").commit();
                break;

            case R.id.twitter:
                new TwitterWebviewDialog(getActivity(), "Login");
                break;

            case R.id.linkedin:
                new LinkedinWebviewDialog(getActivity(), "Login");
                break;

        }

    }


    /**
     * doInBackground fills json and response on a worker thread, and onPostExecute reads them on
     * the main thread. onPreExecute shows the blocking dialog that onPostExecute dismisses.
     */
    private class LoginCheck extends AsyncTask<Void, Void, Void> {

        String response = null;
        JSONObject json = null;

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled or dismissed by an outside touch, so the user cannot
            // press login again while the request runs.
            tp = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
            tp.setTitle("Processing...Please Wait...");
            tp.setCanceledOnTouchOutside(false);
            tp.setCancelable(false);
            tp.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            // The screen may be gone by now (rotated or left); then there is nothing to show.
            if (!isAdded()) {
                return;
            }

            try {
                // If loginUser returns null, json.getString throws a NullPointerException, which
                // the RuntimeException catch in doInBackground absorbs. Both fields then stay
                // null, and this branch reports a network error.
                if (json == null) {
                    new Toast_Call().getToast(getActivity(), "Network error try again.");
                } else {
                    String done = "done";
                    // Calling equals on the literal is null-safe, so a missing response falls
                    // through to the later branches.
                    if (done.equals(response)) {
                        String username = json.getString("name");
                        String user_id = json.getString("user_id");
                        editor = preferences.edit();
                        // The "phone" key receives whatever was typed in the email field; Register
                        // stores the server's phone number under the same key.
                        editor.putString("phone", email_add);
                        editor.putString("status", "active");
                        editor.putString("name", username);
                        editor.putString("user_id", user_id);
                        // commit writes synchronously, so the record is on disk before the chat
                        // login and the navigation that follows it.
                        editor.commit();

                        // Both callbacks call processLogin, so navigation does not wait on chat
                        // registration succeeding; only success shows the start-new button and
                        // sets up push notifications.
                        UserLoginTask.TaskListener listener = new UserLoginTask.TaskListener() {

                            @Override
                            public void onSuccess(RegistrationResponse registrationResponse, Context context) {

                                System.out.println("onSucesss of registartion.....");
                                ApplozicSetting.getInstance(context).showStartNewButton();
                                GCMRegistrationUtils gcmRegistrationUtils = new GCMRegistrationUtils(getActivity());
                                gcmRegistrationUtils.setUpGcmNotification();
                                processLogin();

                            }

                            @Override
                            public void onFailure(RegistrationResponse registrationResponse, Exception exception) {
                                System.out.println("onFailure of registartion.....");
                                processLogin();

                            }
                        };

                        // The chat user id is the typed identifier, with the typed password and
                        // the server's display name.
                        User user = new User();
                        user.setUserId(email_add);
                        user.setPassword(pwd_);
                        user.setDisplayName(username);
                        new MoEngage_Attributes_Helper(getActivity()).setUserAttributes(user_id, email_add, username, "LoggedIn_On");
                        // execute returns at once, so this onPostExecute goes on to dismiss the
                        // dialog before the listener fires and navigation happens.
                        new UserLoginTask(user, listener, getActivity()).execute((Void) null);

                        System.out.println("onFailure of registartion.....###" + status);


                    } else if (response != null && !response.equals("")) {
                        // A reply other than "done" that is not empty is treated as the server's
                        // own error text and shown as is.
                        new CustomToast().Show_Toast(getActivity(), rootView,
                                response, toolbarHeight, "error");
                    } else {
                        // Reached when response is null or empty, for example when the JSON has no
                        // "response" key.
                        new CustomToast().Show_Toast(getActivity(), rootView,
                                "Unable to Login try again.", toolbarHeight, "error");
                    }
                }

            } catch (JSONException e) {
                // A reply of "done" without "name" or "user_id" lands here. Nothing is shown to
                // the user, but the dialog below is still dismissed.
                e.printStackTrace();
            }
            tp.dismiss();
            tp.hide();
            super.onPostExecute(result);
        }

        /**
         * Routes by status, ignoring case: "main" opens the account holder, "cart" opens checkout
         * and "chat" opens the conversation screen. Each clears the task and finishes this
         * activity. Any other value is only logged, leaving the user on this screen.
         */
        private void processLogin() {
            if (status.equalsIgnoreCase("main")) {
                Intent in = new Intent(getActivity(), My_Account_Fragment_Holder.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(in);
                getActivity().finish();
            } else if (status.equalsIgnoreCase("cart")) {
                Intent in = new Intent(getActivity(), Checkout_Steps_Fragments_Holder.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(in);
                getActivity().finish();
            } else if (status.equalsIgnoreCase("chat")) {
                new MainActivity().setName();
                Intent in = new Intent(getActivity(), ConversationActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(in);
                getActivity().finish();
            } else {
                Log.d("No activity", status);
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Runs on the worker thread with the email_add and pwd_ values that onClick stored
            // before execute.
            json = userFunction.loginUser("login", "YOUR_API_KEY", email_add, pwd_);
            try {
                response = json.getString("response");
                Log.d("response", response);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
