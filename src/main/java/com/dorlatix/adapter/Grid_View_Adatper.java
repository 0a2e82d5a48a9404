/*
 * Shows products as a grid of cells, each with a name, a minimum price and an image loaded
 * asynchronously through Universal Image Loader. The cell's progress bar is visible while its
 * image loads and is hidden again when loading succeeds, fails or is cancelled. Tapping a cell
 * writes that product's name, code, image URL, price, minimum price and extra images into the
 * MyPrefs SharedPreferences under the keys below, then starts Single_View_Pager. The preferences
 * handle is static, so all instances share the one the latest constructor opened.
 */
package com.dorlatix.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorlatix.model.Grid_View_Items;
import com.dorlatix.product_view.Single_View_Pager;
import com.wholesalerajamarket.R;

import java.util.ArrayList;

public class Grid_View_Adatper extends BaseAdapter {
    /**
     * Keys under which a tapped product is stored in MyPrefs; the public ones can be read by name
     * from other classes.
     */
    private static final String MoreImage = "more_image";
    private static final String min_price = "min_price";
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String Product_Name = "name";
    public static final String Price = "price";
    public static final String Code = "code";
    public static final String Image = "image_url";

    private static SharedPreferences preferences;


    private ArrayList<Grid_View_Items> arrayList;
    private LayoutInflater inflater;
    /**
     * Holder of the cell bound most recently; each getView call overwrites it.
     */
    ContactViewHolder contactViewHolder = null;
    private Context context;

    DisplayImageOptions options;


    public Grid_View_Adatper(Context context,
                             ArrayList<Grid_View_Items> arrayList) {

        this.context = context;
        this.arrayList = arrayList;
        notifyDataSetChanged();
        try {
            inflater = LayoutInflater.from(context);
            // Opens the MyPrefs file privately; the click handler writes the tapped product into
            // it.
            preferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);


        } catch (NullPointerException e) {
        }

        // Shows raja while loading and image_failed for an empty URI or a failed load. Caches in
        // memory and on disk, resets the view before each load so a recycled cell drops its old
        // picture, follows EXIF orientation and decodes as RGB_565, which takes 2 bytes per pixel
        // instead of 4.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.raja)
                .showImageForEmptyUri(R.drawable.image_failed)
                .showImageOnFail(R.drawable.image_failed)
                .cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public int getCount() {
        return arrayList.size();
    }

    public Grid_View_Items getItem(int position) {
        return arrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {


        // Inflates and looks up views only for a new cell; a recycled cell brings its holder back
        // from the tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.custom_grid_view, parent, false);
            contactViewHolder = new ContactViewHolder();

            contactViewHolder.img = (ImageView) convertView.findViewById(R.id.grid_image);
            contactViewHolder.Name = (TextView) convertView.findViewById(R.id.grid_text);
            contactViewHolder.Price = (TextView) convertView.findViewById(R.id.grid_text2);
            contactViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.grid_progress);

            convertView.setTag(contactViewHolder);

        } else {

            contactViewHolder = (ContactViewHolder) convertView.getTag();

        }

        contactViewHolder.Name.setText(arrayList.get(position).getName().toString().trim());
        // The minimum price has no space after the prefix, so 250 becomes Rs.250.
        contactViewHolder.Price.setText("Rs." + arrayList.get(position).getminprice());

        // The progress bar of this row, so async callbacks do not touch another row
        final ProgressBar progressBar = contactViewHolder.progressBar;

        // The callbacks run later and use the captured progressBar, not the holder field, which
        // later binds overwrite.
        ImageLoader.getInstance().displayImage(arrayList.get(position).getImage(), contactViewHolder.img, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                // Failure, completion and cancellation all hide the bar, so it is hidden once any
                // load ends.
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar.setVisibility(View.GONE);

            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.d("asfds", "dsdf");

                //Grid view click Storing the name, code, price and image to proceed.


                String name = arrayList.get(position).getName();
                // Reads the tapped product at click time, using the position captured at bind.
                String code_ = arrayList.get(position).getCode();
                String price_ = arrayList.get(position).getPrice();
                String url = arrayList.get(position).getImage();
                String minprice = arrayList.get(position).getminprice();
                String moreImage = arrayList.get(position).getMoreimage();

                SharedPreferences.Editor editor = preferences.edit();

                editor.putString(Product_Name, name);
                editor.putString(Code, code_);
                editor.putString(Image, url);
                editor.putString(Price, price_);
                editor.putString(min_price, minprice);
                editor.putString(MoreImage, moreImage);

                // commit writes synchronously, so the values are stored before Single_View_Pager
                // starts.
                editor.commit();

                Intent in = new Intent(context.getApplicationContext(),
                        Single_View_Pager.class);
                // NEW_TASK lets startActivity work when the adapter's context is not an Activity.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
            }

        });

        return convertView;
    }

    /**
     * Caches a cell's views in its tag; progressBar is the one the load callbacks toggle.
     */
    public class ContactViewHolder {
        TextView Name, Price;

        ImageView img = null;
        ProgressBar progressBar;

    }

}
