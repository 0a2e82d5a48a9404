/*
 * Fills the navigation drawer with an icon and a title for each NavDrawableItem and decides what
 * each row does from its position. Position 1 opens the account screen when the user is logged in
 * and the login screen otherwise, 2 opens all categories, 3 opens the cart unless the local cart
 * is empty, 4 offers a share text with the app's store link and 5 opens the app's store page.
 * Position 0 and anything above 5 run only the shared steps. Each click first reads the cart count
 * from DataBase_Handler and calls close_Drawer. The preferences, database helper, toast helper and
 * cart count are static, so all instances share what the latest constructor set.
 */
package com.dorlatix.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlatix.all_categories.All_Categories;
import com.dorlatix.buyers.MainActivity;
import com.dorlatix.cart_catalouge.Cart_Catalouge;
import com.dorlatix.cart_catalouge.DataBase_Handler;
import com.dorlatix.model.NavDrawableItem;
import com.dorlatix.my_account.My_Account_Fragment_Holder;
import com.dorlatix.register_login.Register_Login_Fragment;
import com.dorlatix.toast.Toast_Call;
import com.wholesalerajamarket.R;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class NavListDataAdapter extends BaseAdapter {

    /**
     * In Login Status, the presence of both the phone and status keys marks a logged-in user.
     */
    private static SharedPreferences login;
    private static SharedPreferences sellers_login;
    private static SharedPreferences preferences;
    private List<NavDrawableItem> drawerItemList;
    private Context context;

    private ContactViewHolder contactViewHolder = null;
    Activity activity;
    private static DataBase_Handler db;
    /**
     * Refreshed from the database on each click, not at bind time.
     */
    private static int cartItemCount = 0;
    private static Toast_Call toast;

    public NavListDataAdapter(Context context,
                              List<NavDrawableItem> drawerItemList, Activity activity) {
        this.context = context;
        this.drawerItemList = drawerItemList;
        this.activity = activity;
        login = activity.getSharedPreferences("Login Status", Context.MODE_PRIVATE);
        sellers_login = activity.getSharedPreferences("Sellers_Login",
                Context.MODE_PRIVATE);
        preferences = activity.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);

        db = new DataBase_Handler(activity);
        toast = new Toast_Call();

    }

    public int getCount() {
        return drawerItemList.size();
    }

    public NavDrawableItem getItem(int position) {
        return drawerItemList.get(position);
    }

    public long getItemId(int id) {
        return id;
    }

    public View getView(final int position, View view, ViewGroup parent) {

        if (view == null) {
            // The context has to be an Activity, because its layout inflater is reached through a
            // cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            contactViewHolder = new ContactViewHolder();

            view = inflater.inflate(R.layout.list_item_name, parent, false);
            contactViewHolder.ItemName = (TextView) view
                    .findViewById(R.id.slider_title);

            contactViewHolder.icon = (ImageView) view
                    .findViewById(R.id.slider_front_icon);

            view.setTag(contactViewHolder);
        } else {
            contactViewHolder = (ContactViewHolder) view.getTag();
        }

        // Rows map to items by index, and the same index picks the click action below.
        NavDrawableItem dItem = this.drawerItemList
                .get(position);
        // getImage holds a drawable resource id for the row icon.
        contactViewHolder.icon.setImageDrawable(view.getResources()
                .getDrawable(dItem.getImage()));

        contactViewHolder.ItemName.setText(dItem.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Read on each click, so a cart changed after binding is counted correctly.
                cartItemCount = db.getCartsCount();

                new MainActivity().close_Drawer();

                if (position == 1) {

                    // Both keys must be present; if either is missing, the user is sent to login.
                    if (login.contains("phone") && login.contains("status")) {

                        Intent in = new Intent(activity,
                                My_Account_Fragment_Holder.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Passes the stored email, or an empty string when none was saved.
                        in.putExtra("email", login.getString("email", ""));
                        activity.startActivity(in);

                    } else {

                        Intent in = new Intent(activity, Register_Login_Fragment.class);
                        SharedPreferences.Editor editor = preferences.edit();
                        // Records main under from in MyPrefs before opening login; commit writes
                        // it synchronously before the activity starts.
                        editor.putString("from", "main");
                        editor.commit();
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(in);

                    }

                } else if (position == 2) {

                    Intent in = new Intent(activity, All_Categories.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(in);

                } else if (position == 3) {
                    // An empty cart shows a toast instead of opening the cart screen.
                    if (cartItemCount == 0) {

                        toast.getToast(activity, "Cart is Empty");

                    } else {
                        Intent in = new Intent(activity, Cart_Catalouge.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(in);
                    }
                } else if (position == 4) {
                    // get the app's package name using getPackageName()
                    final String appPackageName = context.getPackageName();

                    // The link is built from the running app's package name, so it points at the
                    // installed package's store listing.
                    String shareBody = "Hey, have you tried Dorlatix new mobile app yet? I think you'd like it.\n \n"
                            + "http://play.google.com/store/apps/details?id="
                            + appPackageName;

                    // Sent through a chooser titled Share App Using; the cast below requires the
                    // context to be a MainActivity.
                    Intent sharingIntent = new Intent(
                            android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                            shareBody);
                    ((MainActivity) context)
                            .startActivity(Intent.createChooser(sharingIntent,
                                    "Share App Using"));

                } else if (position == 5) {

                    // get the app's package name using getPackageName()
                    final String appPackageName = context.getPackageName();

                    try {
                        // Tries the market scheme first; when no app handles it, the
                        // ActivityNotFoundException leads to the same listing over http.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id="
                                        + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + appPackageName)));
                    }
                }
            }
        });
        return view;
    }


    /**
     * Holds a drawer row's title and icon views between binds.
     */
    private static class ContactViewHolder {
        TextView ItemName;
        ImageView icon;
    }


}
