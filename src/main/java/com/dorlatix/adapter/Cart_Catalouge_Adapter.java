/*
 * Binds cart lines to list rows and lets the user change or remove them. For each row, getView
 * fills in the name, lot size, discount, unit price, total, the total less the discount and the
 * image. It then attaches a quantity spinner of 1 to 99, preselected from the line's stored
 * quantity. Picking another quantity writes it to DataBase_Handler and to the line. The remove
 * link asks for confirmation, deletes the line from the database, reports the removal through
 * MoEngage_Attributes_Helper and takes the line out of the list passed to the constructor, which
 * is the caller's own list, changed in place; an emptied cart sends the user to MainActivity.
 */
package com.dorlatix.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlatix.Image_Loader.ImageLoader;
import com.dorlatix.buyers.MainActivity;
import com.dorlatix.cart_catalouge.Cart_Catalouge;
import com.dorlatix.cart_catalouge.DataBase_Handler;
import com.dorlatix.cart_catalouge.MyCart;
import com.dorlatix.moEngage.MoEngage_Attributes_Helper;
import com.dorlatix.model.CartDetails;
import com.dorlatix.model.Cart_Catalouge_Details;
import com.wholesalerajamarket.R;

import java.util.ArrayList;

public class Cart_Catalouge_Adapter extends BaseAdapter {

    /**
     * Static, so one value is shared by every adapter; getView uses it only to carry the spinner
     * index from one line to the next and then resets it to 0.
     */
    private static int spinnerPostion;
    /**
     * Holder of the row bound most recently; each getView call overwrites it.
     */
    private ContactViewHolder contactViewHolder = null;
    private Context context;
    /**
     * The caller's list itself; quantity changes call setqty on its items and removals shrink it,
     * so the caller sees both.
     */
    private ArrayList<Cart_Catalouge_Details> arrayList;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DataBase_Handler db;
    /**
     * This and list are rebuilt on every getView call, so after binding they belong to the last
     * row bound.
     */
    private ArrayAdapter<Integer> adapter;
    private ArrayList<Integer> list;
    /**
     * A Cart_Catalouge made here with new, not the hosting activity; after a removal its count and
     * grandTotal are called when the host is a Cart_Catalouge.
     */
    private Cart_Catalouge catalouge;
    Activity activity;

    public Cart_Catalouge_Adapter(Context context,
                                  ArrayList<Cart_Catalouge_Details> arrayList, Activity activity) {

        this.context = context;
        this.arrayList = arrayList;
        catalouge = new Cart_Catalouge();
        this.activity = activity;
        imageLoader = new ImageLoader(context);
        db = new DataBase_Handler(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Cart_Catalouge_Details getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates and looks up the row views only for a new row; a recycled row brings its holder
        // back through the tag set below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cart_catalouge_custom,
                    parent, false);
            contactViewHolder = new ContactViewHolder();
            contactViewHolder.img = (ImageView) convertView
                    .findViewById(R.id.list_image);
            contactViewHolder.remove = (TextView) convertView
                    .findViewById(R.id.cart_remove);
            contactViewHolder.discounted_total = (TextView) convertView
                    .findViewById(R.id.discounted_total);
            contactViewHolder.Name = (TextView) convertView
                    .findViewById(android.support.design.R.id.title);
            contactViewHolder.Size = (TextView) convertView
                    .findViewById(R.id.lotsize);
            contactViewHolder.discount = (TextView) convertView
                    .findViewById(R.id.discount);
            contactViewHolder.total = (TextView) convertView
                    .findViewById(R.id.total);
            contactViewHolder.unitprice = (TextView) convertView
                    .findViewById(R.id.unitprice);
            contactViewHolder.qty = (Spinner) convertView
                    .findViewById(R.id.qty_spinner);

            convertView.setTag(contactViewHolder);

        } else {
            contactViewHolder = (ContactViewHolder) convertView.getTag();
        }

        if (arrayList.size() <= 0) {
            contactViewHolder.Name.setText("No Data");
        }

        // Checking if the value is null .. so that we can avoid unwanted data
        if (arrayList.get(position).getname() == null) {
            contactViewHolder.Name.setText("No Name");
        } else {
            contactViewHolder.Name.setText(arrayList.get(position).getname()
                    .toString().trim());
        }

        // Each text field falls back to a fixed text when its value is null, so a missing size
        // shows 0 and a missing amount shows Rs. 0.
        if (arrayList.get(position).getsize() == null) {
            contactViewHolder.Size.setText("0");
        } else {
            contactViewHolder.Size.setText(arrayList.get(position).getsize());
        }

        if (arrayList.get(position).getdiscount() == null) {
            contactViewHolder.discount.setText("Rs. 0");
        } else {
            contactViewHolder.discount.setText("Rs. "
                    + arrayList.get(position).getdiscount().toString());
        }

        if (arrayList.get(position).getunitprice() == null) {
            contactViewHolder.unitprice.setText("Rs. 0");
        } else {
            contactViewHolder.unitprice.setText("Rs. "
                    + arrayList.get(position).getunitprice().toString());
        }
        if (arrayList.get(position).gettotal() == null) {
            contactViewHolder.total.setText("Rs. 0");
        } else {
            contactViewHolder.total.setText("Rs. "
                    + arrayList.get(position).gettotal().toString());

        }

        // Parses total and discount from their stored strings, not from the fallbacks above; for
        // total 500 and discount 50 the row shows Rs. 450.0, because a Float prints with one
        // decimal.
        Float dis_tot = Float.parseFloat(arrayList.get(position).gettotal()) -
                Float.parseFloat(arrayList.get(position).getdiscount());


        contactViewHolder.discounted_total.setText("Rs. " + dis_tot);

        imageLoader.DisplayImage(arrayList.get(position).getimage(),
                contactViewHolder.img);

        // Spinner used for selecting the quantity of the lots

        list = new ArrayList<Integer>();
        // Fills in the values 1 to 99 in order, so each quantity sits at index quantity minus one.
        for (int i = 1; i <= 99; i++) {
            list.add(i);
        }

        // This is the stored quantity captured at bind time. It preselects the spinner.
        final String qtty = arrayList.get(position).getqty();

        // Creating adapter for spinner
        adapter = new ArrayAdapter<Integer>(context,
                R.layout.custom_spinners, list);

        // Drop down layout style
        adapter.setDropDownViewResource(R.layout.custom_spinner);

        // attaching data adapter to spinner
        contactViewHolder.qty.setAdapter(adapter);

        // Preselects the stored quantity: a qty of 3 parses to 3, getPosition finds it at index 2
        // and the spinner shows 3.
        if (!qtty.equals(null)) {
            spinnerPostion = adapter.getPosition(Integer.parseInt(qtty));
            // Setting the position of stored spinner value position;
            contactViewHolder.qty.setSelection(spinnerPostion);
            // The static index is cleared right after use, so it carries nothing to the next bind.
            spinnerPostion = 0;
        }

        contactViewHolder.qty
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // Performing action onItemSelected and onNothing selected

                    @SuppressLint("NewApi")
                    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int selectedPosition, long id) {

                        // The line's code keys the database row that the new quantity updates.
                        String productCode = arrayList.get(position).getcode()
                                .toString();
                        // Maps the picked index back to a quantity; for example, index 4 gives 5.
                        int quantity = list.get(selectedPosition);
                        String s = contactViewHolder.qty.getSelectedItem()
                                .toString();

                        // Setting the selection also reports a selection here. The database and
                        // the line are written only when the picked quantity differs from the
                        // line's, so rebinding a row leaves it untouched.
                        if (quantity != Integer.parseInt(arrayList.get(position).getqty())) {
                            db.updateCartDetails(new CartDetails(quantity, productCode));
                            // Keeping the line's qty in step stops the same pick from writing
                            // again and gives the remove dialog the current quantity.
                            arrayList.get(position).setqty("" + quantity);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        // Removal runs only from the dialog's Remove button; Cancel, or dismissing the cancelable
        // dialog, changes nothing.
        contactViewHolder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        activity);

                alertDialog.setMessage("Are you sure you want to remove "
                        + arrayList.get(position).getname() + " item from cart?");
                alertDialog.setCancelable(true);
                alertDialog.setIcon(R.drawable.delete_alert_icon);

                alertDialog.setPositiveButton("Remove",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // Deletes the cart row, passing the line's current quantity and
                                // code.
                                db.deleteCartDetails(new CartDetails(Integer
                                        .parseInt(arrayList.get(position).getqty()), arrayList
                                        .get(position).getcode()));
                                // Reports the removal with the code, quantity, name, unit price
                                // parsed as a double, currency INR and image; it has to run before
                                // the line leaves the list below, since it reads that line.
                                new MoEngage_Attributes_Helper(context).itemRemovedFromCart(arrayList
                                        .get(position).getcode(), Integer
                                        .parseInt(arrayList.get(position).getqty()),
                                        arrayList.get(position).getname(),
                                        Double.parseDouble(arrayList.get(position).getunitprice()),
                                        "INR",
                                        arrayList.get(position).getimage());
                                // position is the index captured when this row was bound;
                                // notifyDataSetChanged then rebinds the rows, so the remaining
                                // lines get new positions and listeners.
                                arrayList.remove(position);
                                notifyDataSetChanged();
                                // With no lines left, MainActivity starts in a fresh task, because
                                // CLEAR_TASK together with NEW_TASK clears the current task first.
                                if (arrayList.size() == 0) {
                                    Intent in = new Intent(context, MainActivity.class);
                                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(in);
                                } else {
                                    // Otherwise the cart count and the grand total are refreshed,
                                    // on the cart screen or on the main screen's Cart tab.
                                    // The grand total is the sum of total minus discount over the
                                    // lines. For example, 500 − 50 and 200 − 0 give 650.0.
                                    if (activity instanceof Cart_Catalouge) catalouge.count(); else new MyCart().count();

                                    Float grandTotal = 0f;
                                    int cartItemCount = db.getCartsCount();

                                    for (int i = 0; i < arrayList.size(); i++) {
                                        Float dis_tot = Float.parseFloat(arrayList.get(i).gettotal()) -
                                                Float.parseFloat(arrayList.get(i).getdiscount());
                                        Log.d("dfffsd", dis_tot + "");
                                        grandTotal += dis_tot;
                                        Log.d("Cont", grandTotal + "");

                                    }

                                    // Hands the sum to the same screen that received the count
                                    // call above.
                                    if (activity instanceof Cart_Catalouge) catalouge.grandTotal(grandTotal); else new MyCart().grandTotal(grandTotal);
                                }
                            }
                        });

                alertDialog.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });
                AlertDialog ad = alertDialog.create();
                ad.show();

            }
        });

        return convertView;
    }

    /**
     * Caches a row's views in its tag, so findViewById runs once per inflated row.
     */
    public class ContactViewHolder {
        TextView Name, Size, discount, unitprice, total, remove, discounted_total;
        Spinner qty;
        ImageView img;
        ProgressBar progressBar;
    }

}
