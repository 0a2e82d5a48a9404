/*
 * Builds the home screen: a banner ViewPager with a circle indicator, and three horizontal strips
 * for categories, featured products and new arrivals. Each strip has its own AsyncTask, which
 * fills a static list in doInBackground and attaches a fresh adapter in onPostExecute while hiding
 * that strip's progress bar. Tapping a category opens Home_Categories_Display with its id and
 * title. Tapping a product writes its details to the "MyPrefs" SharedPreferences and then opens
 * Single_View_Pager. All views, lists and adapters live in static fields, and init recreates them
 * every time the view is created.
 */
package com.dorlatix.home_page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;
import com.dorlatix.Json_Parser.UserFunctions;
import com.dorlatix.adapter.Grid_View_Adatper;
import com.dorlatix.adapter.ImageAdapter;
import com.dorlatix.all_categories.All_Categories;
import com.dorlatix.all_categories.Category_Items;
import com.dorlatix.custom_list_view.HorizontalListView;
import com.dorlatix.model.Grid_View_Items;
import com.dorlatix.product_view.Single_View_Pager;
import com.dorlatix.toast.Toast_Call;
import com.dorlatix.viewpager_transformations.DepthPageTransformer;
import com.wholesalerajamarket.R;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Home_Fragment extends Fragment implements View.OnClickListener{
	private static View rootView;
	private static ArrayList<Grid_View_Items> featured_arrayList;
	private static ArrayList<Grid_View_Items> arrivals_arrayList;
	/**
	 * These URLs differ only in the type parameter. Each returns a JSON array of product objects.
	 */
	private String featured="http://api.example/buyerapi.php?key=YOUR_API_KEY&action=home-page&type=featured";
	private String new_arrivals="http://api.example/buyerapi.php?key=YOUR_API_KEY&action=home-page&type=new";
	private static ArrayList<Category_Items> items = null;
	private static HorizontalListView featured_listview;
	private static Grid_View_Adatper adap;
	private static ViewPager mPager;
	static PageIndicator mIndicator;
	private static HorizontalListView category_listview;
	private static HorizontalListView new_arrivals_listview;
	private static Home_Category_Adapter adapter;
	private static UserFunctions functions;
	private static Category_Items category_Items;
	private static Grid_View_Items item;
	private static LinearLayout all_category;

	// SharedPreferences
	private static SharedPreferences preferences;
	/**
	 * This is the preference file name plus the keys that onListClick writes.
	 */
	public static final String MyPREFERENCES = "MyPrefs" ;
	public static final String Product_Name = "name";
	public static final String ITEM_NAME = "itemName";	
	public static final String Code = "code";
	public static final String Image = "image_url";
	public static final String Price = "price";
	private static final String min_price="min_price";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.home_fragment,
				container,false);
		// This must be assigned before any product click reaches onListClick.
		preferences=getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		init();
		return rootView;
	}
	void init(){
		functions=new UserFunctions(getActivity());
		mPager = (ViewPager)rootView. findViewById(R.id.home_view_pager);

		// Passing true to setPageTransformer draws the pages in reverse order, which the depth
		// effect relies on.
		mPager.setAdapter(new ImageAdapter(getActivity()));

		mPager.setPageTransformer(true, new DepthPageTransformer());


		// The lists are created before the tasks start, because the tasks append to them in the
		// background.
		featured_arrayList=new ArrayList<Grid_View_Items>();
		arrivals_arrayList=new ArrayList<Grid_View_Items>();
		items=new ArrayList<Category_Items>();
		featured_listview=(HorizontalListView)rootView.findViewById(R.id.feature_listview);
		new_arrivals_listview=(HorizontalListView)rootView.findViewById(R.id.new_arrivals_listview);
		category_listview=(HorizontalListView)rootView.findViewById(R.id.category_listview);
		all_category=(LinearLayout)rootView.findViewById(R.id.all_category_home);
		// On Android 3.0 and later, execute runs these three tasks one after another on
		// AsyncTask's serial executor, in this order.
		new LoadData(getActivity()).execute(this.featured);
		new LoadData_Arrivals().execute(this.new_arrivals);
		new LoadCategories().execute();
		setListeners();

		CirclePageIndicator indicator = (CirclePageIndicator)rootView. findViewById(R.id.circle_indicator);
		mIndicator = indicator;
		indicator.setViewPager(mPager);
		final float density = getResources().getDisplayMetrics().density;

		//Set circle indicator radius
		indicator.setRadius(3 * density);

		category_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				category_listview.setSelection(position);
				Intent in=new Intent(getActivity(), Home_Categories_Display.class);
				// The position indexes items directly, which works because the category adapter is
				// built over the same list.
				in.putExtra("id", items.get(position).getID());
				in.putExtra("title",items.get(position).getTitle());
				startActivity(in);

			}

		});

		featured_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				featured_listview.setSelection(position);
				// Retrieving data from ArrayList
				String name = featured_arrayList.get(position).getName();
				String code_ = featured_arrayList.get(position).getCode();
				String price_ = featured_arrayList.get(position).getPrice();
				String url = featured_arrayList.get(position).getImage();
				String minprice=featured_arrayList.get(position).getminprice();

				onListClick(name,code_,url,price_,minprice);
			}
		});
		// This follows the same path as the featured strip but without calling setSelection first.
		new_arrivals_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String name = arrivals_arrayList.get(position).getName();
				String code_ = arrivals_arrayList.get(position).getCode();
				String price_ = arrivals_arrayList.get(position).getPrice();
				String url = arrivals_arrayList.get(position).getImage();
				String minprice=arrivals_arrayList.get(position).getminprice();
				onListClick(name,code_,url,price_,minprice);
			}
		});

	}
	private void onListClick(String name,String code_,String url,String price_,String minprice){
		// Save in SharedPreferences
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Product_Name, name);
		editor.putString(Code, code_);
		editor.putString(Image, url);
		editor.putString(Price, price_);
		editor.putString(min_price,minprice);
		// commit writes synchronously, so the values are stored before Single_View_Pager starts.
		editor.commit();
		Intent in = new Intent(getActivity(),Single_View_Pager.class);
		startActivity(in);
	}
	void setListeners(){
		all_category.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		// Only all_category_home is registered with this listener, in setListeners.
		switch (view.getId()) {
		case R.id.all_category_home:
			Intent in=new Intent(getActivity(),All_Categories.class);
			getActivity().startActivity(in);
			break;

		}

	}
	private class LoadCategories extends AsyncTask<Void , Void, Void>{
		JSONObject json=null;
		/**
		 * The progress bar is looked up when the task is constructed on the main thread, so
		 * rootView must already be inflated.
		 */
		ProgressBar progressBar=(ProgressBar)rootView.findViewById(R.id.category_listview_progress);
		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
			
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Left before the load ended: no activity to tell or close.
			if(!isAdded())
				return;
			// A null response shows a toast and finishes the host activity, closing the whole
			// screen.
			if(json==null){
				new Toast_Call().getToast(getActivity(),"Network Error..!!");
				getActivity().finish();
				
			}
				else {
				// The adapter is always rebuilt over the shared items list before being attached.
				adapter=null;
			if(adapter==null){
				adapter=new Home_Category_Adapter(getActivity(), items);
				category_listview.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
			if(progressBar.isShown()){
				progressBar.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				
				// The result is expected to hold a "data" field whose string value is itself a
				// JSON array.
				json=functions.getParentCategorie("YOUR_API_KEY","grand");
				if(json==null){
					Log.i("Json", "null");
					
				}
				else {
					
				String  data = json.getString("data");
				
				
				JSONArray array = new JSONArray(data);
				// Entries come in triples of id, name and image
				for (int i = 0; i + 2 < array.length(); i = i + 3) {
					String id = array.getString(i);
					String name = array.getString(i + 1);
					// Spaces are encoded so the image loader receives a usable URL.
					String image = array.getString(i + 2).replace(" ", "%20");

					Log.d("id", id);
					Log.d("name", name);
					Log.d("image", image);
					category_Items = new Category_Items(id, name, image);
					items.add(category_Items);
				}
				}				
			} catch (JSONException e) {
				Log.e("json", "json cat");
				e.printStackTrace();
			} catch ( RuntimeException e) {
				Log.e("json", "RUN cat");
				e.printStackTrace();
			} 
			
			return null;
		}
		
		
		
	}

	/**
	 * Fetches the new-arrivals array and fills the arrivals strip through Grid_View_Adatper.
	 */
	private class LoadData_Arrivals extends AsyncTask<String, Void, Void> {
		ProgressBar progressBar=(ProgressBar)rootView.findViewById(R.id.arrivals_listview_progress);

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();

		}



		@Override
		protected void onPostExecute(Void result) {
			// Left before the load ended: no activity to build the strip with.
			if (!isAdded())
				return;
			try {
				// A new adapter is built over arrivals_arrayList on every run and shares the
				// static adap field with the featured task.
				adap = null;

				if (adap == null) {

					adap = new Grid_View_Adatper(getActivity(), arrivals_arrayList);
					new_arrivals_listview.setAdapter(adap);

				}
				adap.notifyDataSetChanged();
			}catch (IllegalArgumentException e){
				e.printStackTrace();
			}
			if (progressBar.isShown()) {
				progressBar.setVisibility(View.GONE);
			}

			super.onPostExecute(result);

		}

		@Override
		protected Void doInBackground(String... urls) {

			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(urls[0]);
				HttpResponse response = client.execute(httpget);
				HttpEntity entity = response.getEntity();
				// The whole body is read into a string before the connection manager is shut down.
				String data = EntityUtils.toString(entity);
				client.getConnectionManager().shutdown();
				// Each element must have name, price, image, sku, minprice and moreimage. A
				// missing key throws JSONException and ends the loop, keeping the earlier
				// products.
				JSONArray json = new JSONArray(data);

				for (int i = 0; i < json.length(); i = i + 1) {
					JSONObject product = json.getJSONObject(i);
					String name = product.getString("name");
					String price = product.getString("price");
					String image = product.getString("image");
					String code = product.getString("sku");
					String min_price = product.getString("minprice");
					String moreImage = product.getString("moreimage");
					// A JSON null comes back from getString as the text "null": stored as "", as the grids do.
					if (moreImage.equals("null"))
						moreImage = "";

					// Replace Space in string with %20
					image = image.replace(" ", "%20");


					item = new Grid_View_Items(
							name, price,image, code
							,min_price,moreImage);
					arrivals_arrayList.add(item);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {

				e.printStackTrace();
			}

			return null;

		}

	}
	/**
	 * Fetches the featured array and fills the featured strip. It uses the context passed in from
	 * init rather than getActivity.
	 */
	private class LoadData extends AsyncTask<String, Void, Void> {
		private Context context;
		ProgressBar progressBar=(ProgressBar)rootView.findViewById(R.id.feature_listview_progress);
		JSONArray json=null;

		public LoadData(Context context) {
			this.context = context;
		}



		@Override
		protected void onPostExecute(Void result) {
			try {
				adap = null;

				if (adap == null) {

					adap = new Grid_View_Adatper(context, featured_arrayList);
					featured_listview.setAdapter(adap);

				}
				adap.notifyDataSetChanged();
			}catch (IllegalArgumentException e){}
			if (progressBar.isShown()) {
				progressBar.setVisibility(View.GONE);
			}

			super.onPostExecute(result);

		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(String... urls) {

			try {

				HttpClient client = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(urls[0]);
				HttpResponse response = client.execute(httpget);
				HttpEntity entity = response.getEntity();
				String data = EntityUtils.toString(entity);
				client.getConnectionManager().shutdown();

				Log.e("data", data);
				json = new JSONArray(data);
				// An empty array is only logged, so the list stays empty and the strip shows
				// nothing.
				if(json.length()==0){
					Log.e("feature", "null");
				}
				else {
					for (int i = 0; i < json.length(); i = i + 1) {
						JSONObject product = json.getJSONObject(i);
						String name = product.getString("name");
						String price = product.getString("price");
						String image = product.getString("image");
						String code = product.getString("sku");
						String min_price = product.getString("minprice");
						String moreImage = product.getString("moreimage");
						if (moreImage.equals("null"))
							moreImage = "";

						// Replace Space in string with %20
						image = image.replace(" ", "%20");


						item = new Grid_View_Items(
								name, price, image, code
								, min_price, moreImage);
						featured_arrayList.add(item);

					}
				}
			} catch (JSONException e) {

			} catch (ClientProtocolException e) {

			} catch (IOException | RuntimeException e) {

			}
			return null;

		}

	}
}
