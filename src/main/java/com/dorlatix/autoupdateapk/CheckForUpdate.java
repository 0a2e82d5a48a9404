/*
 * Decides at construction whether to offer an app update. It first reads the installed
 * versionCode, then compares it with a version code stored as a string in
 * "Version_Code_Preferences". When the stored code is higher, it checks for a downloaded APK on
 * external storage. If that file's size in MB equals the stored size and its signatures and
 * package match the installed app, a dialog offers to install it; otherwise SilentDownloadApk is
 * started to fetch it. When no code is stored, any leftover APK file is deleted.
 */
package com.dorlatix.autoupdateapk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.dorlatix.buyers.Constants;
import com.dorlatix.sharedpreferences.Shared_Preferences;
import com.wholesalerajamarket.R;

import java.io.File;
import java.util.Arrays;

public class CheckForUpdate {
	private Context context;
	/**
	 * Stays 0 if the package lookup fails, so any stored version above 0 is then treated as newer.
	 */
	int oldversionCode = 0;
	File outputFile = null;  
	
	
	/**
	 * The checks run inside the constructor, so creating an instance is enough to trigger a dialog
	 * or a download.
	 */
	public CheckForUpdate(Context context) {
		this.context=context;
		getVersionCode();
		checkforGreaterVersion();
	}
	void getVersionCode(){
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_PERMISSIONS);
			oldversionCode = packageInfo.versionCode;
			Log.d("Version Code", "" + oldversionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	void checkforGreaterVersion() {
	
		
		SharedPreferences versionCode_sharedpreferences = context
				.getSharedPreferences("Version_Code_Preferences",
						Context.MODE_PRIVATE);
		try {
			if (versionCode_sharedpreferences.contains("Version_Code")) {
				String getnewversion_Code = versionCode_sharedpreferences.getString("Version_Code", null);
				// A non-numeric stored value throws NumberFormatException, which the outer catch
				// absorbs, so nothing happens.
				int newversioncode = Integer.parseInt(getnewversion_Code);
				Log.v("Versoion", getnewversion_Code);
				if(newversioncode > oldversionCode){
					outputFile = new File(
							Environment.getExternalStorageDirectory()
									+ "/DorlaTix", Constants.App_Name); 
					
					if (outputFile.exists()) {
						
						// Integer division truncates, so 5,500,000 bytes becomes 5371 KB and then
						// 5 MB. Files within the same whole MB compare as equal.
						long fileLength=(outputFile.length()/1024)/1024;  // SIze in MB
						Log.v("file length in MB", ""+fileLength);
						
						long apkSize =new Shared_Preferences(context, "Version_Code_Preferences").returnAPKSize();
						Log.v("apkSize", ""+apkSize);
						
					// Both the size and the signature check must pass; failing either one starts
					// the download service again rather than offering the file.
					if(fileLength == apkSize && matchesInstalledPackage(outputFile)){
						Log.v(" exists", " exists");
						showUpdateDialog();
					}else{
						context.startService(new Intent(context,SilentDownloadApk.class));
						Log.v("File leght", "FIle length null");
						
					}
						
					} else {
						context.startService(new Intent(context,SilentDownloadApk.class));
						Log.v("Not exists", "not exists");
					}
				}
				
				
			}else{
				
				// No stored version means no pending update, so a previously downloaded APK is
				// removed.
				outputFile = new File(
						Environment.getExternalStorageDirectory()
								+ "/DorlaTix", Constants.App_Name);
				if(outputFile.exists()){
					outputFile.delete();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setIcon(R.drawable.launcher_logo);

		builder.setTitle("DorlaTix Market Place");
		builder.setMessage("New Version found.\nUpdate your app now to enjoy enhanced features of DorlaTix.");
		builder.setCancelable(true);
		builder.setPositiveButton(
				"Update",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						startInstalling();
					}
				});
		builder.setNegativeButton(
				"Not Now",
				new DialogInterface.OnClickListener() {
					// "Not Now" only closes the dialog, leaving the file in place so the dialog
					// can appear again the next time an instance is created.
					public void onClick(DialogInterface dialog,
							int which) {
						
					}
				});

		AlertDialog alertDialog = builder.create();

		alertDialog.show();
	}

	void startInstalling(){
		File apkFile = new File(
				Environment.getExternalStorageDirectory()
						+ "/DorlaTix", Constants.App_Name);
		// Checks the file again at install time, since it may have changed after the dialog was
		// shown.
		if (!matchesInstalledPackage(apkFile)) {
			context.startService(new Intent(context,SilentDownloadApk.class));
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a Context that is
		// not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Returns false when the archive cannot be parsed, carries no signatures or has a different
	 * package name. Otherwise it returns true only when Arrays.equals finds the same signatures in
	 * the same order as the installed app's.
	 */
	private boolean matchesInstalledPackage(File apkFile) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !context.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			return installedInfo.signatures != null
					&& Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
