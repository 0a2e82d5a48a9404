/*
 * Shows one product's name, code, prices and pictures inside a pager page. newInstance packs six
 * strings into the fragment arguments. onCreateView inflates the layout, and init reads those
 * strings back to fill the text views. init then chooses between an image pager, used when
 * more_image holds a non-empty JSON array string, and one image fetched by LoadImageTask. Both
 * views open an image viewer activity when clicked. The task reads the fragment's rootView,
 * single_image and image_url fields, so it is only started from init after they are set.
 */
package com.dorlatix.product_view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlatix.adapter.Detail_ViewPager_Adapter;
import com.wholesalerajamarket.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Each instance keeps its own views and product, so the download task and the listeners below work
 * on the view of the page they belong to.
 */
@SuppressLint("InlinedApi") 
public class Single_View extends Fragment
{
	private TextView name,price,code_text,minimum_price;
	private ImageView single_image;
	private  String image_url,MoreImage;
	private View rootView;
	ViewPager viewPager;
	Detail_ViewPager_Adapter detail_viewPager_adapter;
	ArrayList<String> arrayList;

	/**
	 * The keys must match the ones init reads. init calls equals on the name, code, prices and
	 * more_image, so callers pass empty strings rather than null for missing values.
	 */
	public static Single_View newInstance(String product_name,String product_code, String product_price,String image_url,String min_price,String more_image) {
		Single_View fragment = new Single_View();
		Bundle bundle = new Bundle();

		bundle.putString("product_name", product_name);
		bundle.putString("product_code", product_code);
		bundle.putString("product_price",product_price);
		bundle.putString("image_url",image_url);
		bundle.putString("min_price", min_price);
		bundle.putString("more_image", more_image);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// attachToRoot is false because the hosting pager adds the returned view itself.
		rootView = inflater.inflate(R.layout.single_view, container, false);
		init();
		return rootView;
	}

	void init()
	{

		price=(TextView)rootView.findViewById(R.id.price_tag);
		name=(TextView)rootView.findViewById(R.id.single_item_text);
		code_text=(TextView)rootView.findViewById(R.id.code_text);
		minimum_price=(TextView)rootView.findViewById(R.id.min_price_tag);
		// The full price is drawn struck through, while min_price_tag shows the minimum price
		// beside it.
		price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		single_image=(ImageView)rootView.findViewById(R.id.singe_image);
		viewPager=(ViewPager)rootView.findViewById(R.id.image_view_pager);
		final String product_name=getArguments().getString("product_name");
		final String product_code=getArguments().getString("product_code");
		final String product_price=getArguments().getString("product_price");
		final String min_price=getArguments().getString("min_price");
		image_url=getArguments().getString("image_url");
		Log.e("SingleImageURL",image_url);
		Log.e("ProductCode", product_code);
	    MoreImage=getArguments().getString("more_image");
		Log.e("MoreImageURL", MoreImage);
		arrayList=new ArrayList<>();
		arrayList.add(MoreImage);

		Log.e("min price", min_price);

			// An empty name is shown as "No Name".
			if(!product_name.equals(""))
				name.setText(product_name);
			else
				name.setText("No Name");


			// The value "[]" counts as no extra images and falls through to the single-image
			// branch.
			if(!MoreImage.equals("") && MoreImage!=null && !MoreImage.isEmpty() && !MoreImage.equals("[]"))
			{
				single_image.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
				JSONArray jsonArray;
				try
				{
					// If the text is not a JSON array, JSONException is caught and logged, and the
					// pager stays visible with no adapter.
					jsonArray = new JSONArray(MoreImage);
					Gson googleJson = new Gson();
					// Gson returns an untyped list in which JSON strings become Strings. The cast
					// below therefore expects the first element to be a string, and the array must
					// not be empty for get(0).
					ArrayList jsonObjList = googleJson.fromJson(String.valueOf(jsonArray), ArrayList.class);
					detail_viewPager_adapter = new Detail_ViewPager_Adapter(getActivity(), jsonObjList);
					viewPager.setAdapter(detail_viewPager_adapter);

					Log.e("Inside Multiple",(String)jsonObjList.get(0));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}


				// Treats a touch without movement as a click on the pager
				viewPager.setOnTouchListener(new View.OnTouchListener() {
					// Each touch listener instance keeps its own flag, which is reset on every
					// ACTION_DOWN.
					private boolean moved;

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// An up with no move since the down counts as a click.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							moved = false;
						}
						if (event.getAction() == MotionEvent.ACTION_MOVE) {
							moved = true;
						}
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (!moved) {
								v.performClick();
							}
						}
						// Returning false leaves the event unconsumed, so the pager still handles
						// swipes.
						return false;
					}
				});


				// This listener runs through the performClick call in the touch listener above.
				viewPager.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						// image_url is the single-image URL even in pager mode. For name "Shirt",
						// code "A12" and min price "250", the description is "Shirt
						// (A12)\nRs.250".
						Intent in=new Intent(getActivity(),Single_Image_View_Fragment.class);
						in.putExtra("image_url",image_url);
						in.putExtra("image_name", product_code);
						in.putExtra("productDescription", product_name + " (" + product_code + ")"+ "\nRs."+min_price);
						startActivity(in);
					}
				});


			}
			else
			{
				viewPager.setVisibility(View.GONE);
				single_image.setVisibility(View.VISIBLE);
				Log.e("InsideImageURL", MoreImage);
				// An empty URL shows the bundled drawable instead of starting a download.
				if(!image_url.equals("")) {
					LoadImageTask task = new LoadImageTask();
					task.execute(new String[]{image_url});
				}
				else
					single_image.setImageResource(R.drawable.raja);
			}

		// An empty code shows dashes, and the empty prices below show "Rs. 0".
		if(!product_code.equals(""))
			code_text.setText("Product Code : "+product_code);
		else
			code_text.setText("Product Code : ------");


		if(!min_price.equals(""))
			minimum_price.setText("Rs. "+min_price);
		else
			minimum_price.setText("Rs. 0");

		if(!product_price.equals(""))
				price.setText("Rs. "+product_price);
		else
			price.setText("Rs. 0");

		
		// The listener is set in both branches, but in pager mode the image is GONE and cannot be
		// clicked.
		single_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in=new Intent(getActivity(),Single_Image_View_Fragment.class);
				in.putExtra("image_url",image_url);
				in.putExtra("image_name", product_code);
				in.putExtra("productDescription", product_name + " (" + product_code + ")"+ "\nRs."+min_price);
				startActivity(in);
			}
		});
		
	}
	


    /**
     * A non-static inner class, so it can reach the fragment's views and image_url.
     */
    private class LoadImageTask extends AsyncTask<String, Void, Bitmap>
    {
		/**
		 * The progress bar is looked up when the task is constructed, which happens in init after
		 * inflation.
		 */
		ProgressBar bar=(ProgressBar)rootView.findViewById(R.id.product_image_progress);
		@Override
		protected void onPreExecute() 
		{
			// Clicks on the image are blocked while the download runs, and onPostExecute enables
			// it again.
			single_image.setEnabled(false);
			bar.setVisibility(View.VISIBLE);

		}
		
		
        @Override
        protected Bitmap doInBackground(String... urls)
        {
        	// Stays null if any exception occurs, and onPostExecute then clears the image.
        	Bitmap map = null;
			try {
				// Reads the field image_url instead of the urls argument; the only caller passes
				// that same value.
				map = downloadImage(image_url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}


        @Override
        protected void onPostExecute(Bitmap result)
        {
        	single_image.setEnabled(true);
        	single_image.setImageBitmap(result);
        	if(bar.isShown())
        		bar.setVisibility(View.GONE);
        }


        // Creates Bitmap from InputStream and returns it
        private Bitmap downloadImage(String url) 
        {
        	Bitmap bitmap = null;
        	InputStream stream = null;
        	BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        	// A sample size of 1 decodes the image at full resolution.
        	bmOptions.inSampleSize = 1;
   
        	try 
        	{
        		stream = getHttpConnection(url);
        		bitmap = BitmapFactory.decodeStream(stream, null, bmOptions);
        		// For a non-200 reply the stream is null. The exception raised here is caught in
        		// doInBackground, which returns null.
        		stream.close();
        	} 
        	catch (IOException e1)
        	{
        		e1.printStackTrace();
        	}
        	return bitmap;
        }


        // Makes HttpURLConnection and returns InputStream
        private InputStream getHttpConnection(String urlString)  throws IOException 
        {
        	InputStream stream = null;
        	URL url = new URL(urlString);
        	URLConnection connection = url.openConnection();

        	try 
        	{
        		// The cast assumes an http or https URL. Any failure in this block is logged and
        		// leaves the stream null.
        		HttpURLConnection httpConnection = (HttpURLConnection) connection;
        		httpConnection.setRequestMethod("GET");
        		httpConnection.connect();


        		int responseCode = httpConnection.getResponseCode();
        		// Only a 200 reply yields a stream. Every other code returns null.
        		if (responseCode == HttpURLConnection.HTTP_OK) 
        		{
        			stream = httpConnection.getInputStream();
        		}
        	} 
        	catch (Exception ex) 
        	{
        		ex.printStackTrace();
        	}
        	return stream;
        }
    }
}
