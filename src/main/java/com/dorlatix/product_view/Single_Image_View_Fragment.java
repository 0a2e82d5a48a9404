/*
 * An activity that shows one product image full size in a zoomable view and lets the user share
 * it. onCreate strips "thumb_" from the passed URL and starts LoadImageTask. That task first saves
 * the image to public external storage through saveImageToSD, recording the path in SDCardPath. It
 * then fetches the image again and decodes it for display. The share menu item sends the saved
 * file, saving it first if no path exists yet. onDestroy deletes the file recorded in filepath.
 */
package com.dorlatix.product_view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorlatix.buyers.Tutorial_Click;
import com.dorlatix.toast.Toast_Call;
import com.dorlatix.touch_image.TouchImageZoom;
import com.wholesalerajamarket.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Single_Image_View_Fragment extends ActionBarActivity {
	private TouchImageZoom image;
	private RelativeLayout topLayout;
	private Toolbar toolbar;
	/**
	 * SDCardPath is the path the share action uses. filepath holds saveImageToSD's last result and
	 * is also read by onDestroy.
	 */
	private String image_url, SDCardPath, sharingText, filepath, image_name;
	private static final String DOWNLOAD_DIRECTORY_NAME = "Downloaded Images";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_single_image_view);

		image = (TouchImageZoom) findViewById(R.id.singe_image_popoup);
		topLayout = (RelativeLayout) findViewById(R.id.top_product_layout);
		findViewById(R.id.single_tap).setVisibility(View.GONE);
		findViewById(R.id.swipe_left).setVisibility(View.GONE);
		toolbar = (Toolbar) findViewById(R.id.single_product_imageview_toolbar);
		// Attaching the layout to the toolbar object
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		image_url = getIntent().getStringExtra("image_url");
		sharingText = getIntent().getStringExtra("productDescription");
		// Turns a thumbnail URL into the full image URL, for example ".../thumb_a.jpg" into
		// ".../a.jpg".
		image_url = image_url.replace("thumb_", "");
		image_name = getIntent().getStringExtra("image_name");
		Log.e("Image", ""+image_name+image_url);
		// An empty URL shows the placeholder drawable and downloads nothing, so SDCardPath stays
		// null until a share attempt saves the image.
		if (!(image_url.equals(""))) {
			new LoadImageTask().execute(image_url);
		} else {
			image.setImageResource(R.drawable.raja);
		}
		
		if(new Tutorial_Click(this, topLayout).isFirstTime("single image")){
			topLayout.setVisibility(View.GONE);
		}
	}
	
	//Inflate the menu to the action bar
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.share, menu);
			return super.onCreateOptionsMenu(menu);
		}
		
		// Handle action bar item clicks here.
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
	        // Handle item selection
	        switch (item.getItemId()) {
	        case android.R.id.home:
	        	// The up arrow behaves exactly like the back button.
	        	super.onBackPressed();
	        	break;
	        
	        case R.id.share:
	        	// Sharing needs a saved path. A tap without one saves the image off the UI thread
	        	// first, then shares it.
	        	if (!TextUtils.isEmpty(SDCardPath)) {
	        		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					Uri screenshotUri = Uri.fromFile(new File(SDCardPath));

					// A wildcard type, so the chooser offers apps that accept any content. The
					// file goes in EXTRA_STREAM and the description in EXTRA_TEXT.
					sharingIntent.setType("*/*");
					
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharingText + "\n\nDownload DorlaTix App now - https://shop.example/app");
					sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
					startActivity(Intent.createChooser(sharingIntent, "Share Product Using"));
	        	} else
	        	{
	        		new AsyncTask<Void, Void, String>() {
	        			@Override
	        			protected String doInBackground(Void... params) {
	        				try {
	        					// Any exception thrown by the save becomes a null path, and
	        					// onPostExecute turns that into the "no image" toast.
	        					return saveImageToSD(image_url);
	        				} catch (Exception e) {
	        					e.printStackTrace();
	        					return null;
	        				}
	        			}

	        			@Override
	        			protected void onPostExecute(String path) {
	        				SDCardPath = path;
	        				if (TextUtils.isEmpty(SDCardPath))
	        					new Toast_Call().getToast(Single_Image_View_Fragment.this, "There is no Image to Share.");
	        				else
	        					onOptionsItemSelected(item);
	        			}
	        		}.execute();
	        	}
	        	break;
	        }
	        // Both handled items still fall through to the superclass, which decides the returned
	        // value.
	        return super.onOptionsItemSelected(item);
		}
	

	
	/**
	 * Saves to "Downloaded Images" under the public "DorlaTix" directory as image_name +
	 * ".jpg". Returns null when no storage is mounted, the directory can't be created or an
	 * IOException occurs. Otherwise it returns filepath, which may still hold an earlier value.
	 */
	private String saveImageToSD(String imageurl){

		try {
			URL url = new URL(imageurl);
			  HttpURLConnection urlConnection = (HttpURLConnection) url
                      .openConnection();
			  urlConnection.setRequestMethod("GET");
              urlConnection.setDoOutput(false);
              // The connection is opened before the storage check, so the request has already been
              // sent even when the method returns null below.
              urlConnection.connect();
  			File mediaStorageDir = null;
  			// With no mounted storage a toast is shown on the UI thread and no path is returned.
  			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			             mediaStorageDir = new File(
			                     Environment.getExternalStoragePublicDirectory("DorlaTix"), DOWNLOAD_DIRECTORY_NAME);
			        } else {
			              runOnUiThread(new Runnable() {
			              	@Override
			              	public void run() {
			              		Toast_Call tc = new Toast_Call();
			              		tc.getToast(Single_Image_View_Fragment.this,"Sorry. No SD Card Present.");
			              	}
			              });
			              return null;
			        }

 
			  // Create the storage directory if it does not exist
			  if (!mediaStorageDir.exists()) {
			         if (!mediaStorageDir.mkdirs()) {
			              Log.d("DorlaTix", "Oops! Failed create "
			                        + "DorlaTix directory");
			                return null;
			           
			          }
			 
			    }
			 // The name depends only on image_name. Saving the same image again reuses the file,
			 // and FileOutputStream truncates it before writing.
			 String file_name = image_name+".jpg";
		      // Create a media file name
		         File mediaFile = new File(mediaStorageDir.getPath() + File.separator + file_name);
		         File present = new File(mediaFile.getPath());
		           
		           
		         if(!present.exists()){
		        	 mediaFile.createNewFile();
		         } 
		         FileOutputStream fileOutput = new FileOutputStream(
	                        mediaFile);
			        InputStream inputStream = urlConnection
			                .getInputStream();
			        // getContentLength gives -1 when the server sends no length.
			        int totalSize = urlConnection.getContentLength();
			        int downloadedSize = 0;
			        byte[] buffer = new byte[1024];
			        int bufferLength = 0;
			        // read returns -1 at end of stream, which ends the loop.
			        while ((bufferLength = inputStream.read(buffer)) > 0) {
			              fileOutput.write(buffer, 0, bufferLength);
			              downloadedSize += bufferLength;
			              Log.i("Progress:", "downloadedSize:" + downloadedSize + "totalSize:" + totalSize);
			        }
			        fileOutput.close();
			        inputStream.close();
			        urlConnection.disconnect();
			        // The path is recorded only when the byte count matches the header. Example: a
			        // header of 2048 with 2048 bytes read records the path. With no length header
			        // the total is -1, so the check never passes.
			        if (downloadedSize == totalSize) {
			        	filepath = mediaFile.getPath(); 
			        } 
                
		} catch (MalformedURLException e) {
			e.printStackTrace();
			
		} catch (IOException e) {
			// Only an IOException clears the path. A MalformedURLException leaves the previous
			// value in place.
			filepath = null;
			e.printStackTrace();
		}
		
		Log.i("filepath:"," "+filepath) ;
	   
		return filepath;
	}
	
	@Override
	protected void onDestroy() {
		try {
		// When nothing was saved, filepath is null and the File constructor throws
		// NullPointerException. The catch absorbs it, so super.onDestroy still runs.
		File file = new File(filepath); 
		if (file.exists()) {
			file.delete();
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Looked up when the task is constructed in onCreate, after setContentView has run.
		 */
		ProgressBar bar = (ProgressBar) findViewById(R.id.zoom_image_progress);

		@Override
		protected void onPreExecute() {
			// The zoom view is re-enabled only when a bitmap arrives. After a failure it stays
			// disabled and shows the placeholder.
			image.setEnabled(false);
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			Bitmap bmp = null;
			try {
				// The save runs before the decode, so SDCardPath is already set when the image
				// appears. The decode opens a second connection and downloads the image again.
				SDCardPath = saveImageToSD(image_url);
				URL url = new URL(image_url);
				bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			try {
				// result is null when decoding fails or when any exception is thrown in
				// doInBackground, including one from the save step.
				if (result == null) {
					new Toast_Call().getToast(Single_Image_View_Fragment.this, "Error..in parsing image.");
					image.setImageResource(R.drawable.raja);
				} else {
					image.setEnabled(true);
					image.setImageBitmap(result);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bar.isShown()) {
				bar.setVisibility(View.GONE);
			}
		}

	}
}
