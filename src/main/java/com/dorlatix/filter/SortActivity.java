/*
 * Shows a price-range filter form and returns the entered range to the activity that started it.
 * Apply checks both fields and, when they pass, finishes with RESULT_OK and the range as
 * "firstprice" and "secondprice"; Clear empties both fields, and the close view finishes without
 * setting a result. display(int), from FilterCommunicator, prepares a FilterFragmentB and a
 * fragment transaction.
 */
package com.dorlatix.filter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wholesalerajamarket.R;

@SuppressLint("NewApi")
public class SortActivity extends ActionBarActivity implements FilterCommunicator {
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	FilterFragmentB frag_b;
	
	TextView textView,textView2,textView3,textView4,textView5,textView6,textView7;
	EditText firstrange;
	EditText secondrange;
	String Firstrange,Secondrange;
	Button applybutton;
	Button ClearButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter);

		 firstrange=(EditText) findViewById(R.id.firstrange);
		 secondrange = (EditText) findViewById(R.id.seconrange);
		 applybutton=(Button) findViewById(R.id.shopnow);
		 ClearButton=(Button) findViewById(R.id.clearbutton);
		 applybutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				  Firstrange = firstrange.getText().toString();
				  Secondrange = secondrange.getText().toString();
				
				// If either field is empty or zero, Apply does nothing and shows no message; only
				// a second value below the first gets a toast, e.g. 100 and 50 shows the toast,
				// while 100 and 100 or 100 and 500 finish.
				if (!Firstrange.equals("") && Integer.parseInt(Firstrange)!=0 ) {
					if(!Secondrange.equals("") && Integer.parseInt(Secondrange)!=0 ){
						if(Integer.parseInt(Secondrange)<Integer.parseInt(Firstrange)){
							Toast.makeText(SortActivity.this, "Second Range cannot be smaller than First Range.", Toast.LENGTH_SHORT).show();	
						}else{
				Intent returnIntent = new Intent();
				// The extras carry the text as typed, not the parsed numbers.
				returnIntent.putExtra("firstprice",Firstrange);
				returnIntent.putExtra("secondprice",Secondrange);
				setResult(RESULT_OK,returnIntent);
				finish();
						}
					}
				}
			}
		});
		 
		 ClearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				firstrange.setText("");
				secondrange.setText("");
						
			}
		});
		 // Finishing without setResult returns RESULT_CANCELED, so the caller can tell closing
		 // from applying.
		 findViewById(R.id.close_activity).setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				finish();
			 }
		 });
}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	

	@Override
	public void display(int data) {
		
		// Cases 0 through 5 do identical work: a new FilterFragmentB, the support FragmentManager
		// and a newly begun transaction, stored in the fields. Any other value changes nothing.
		switch(data){
		case 0: 
			 frag_b=new FilterFragmentB();
					fragmentManager=getSupportFragmentManager();
				
					fragmentTransaction=fragmentManager.beginTransaction();
					break;
		case 1: 
			frag_b=new FilterFragmentB();
			fragmentManager=getSupportFragmentManager();
		
			fragmentTransaction=fragmentManager.beginTransaction();
					  
			  
			break;
		
		case 2: 
			 frag_b=new FilterFragmentB();
			fragmentManager=getSupportFragmentManager();
		
			fragmentTransaction=fragmentManager.beginTransaction();
					  
			  
			break;
			
		case 3: 
			frag_b=new FilterFragmentB();
			fragmentManager=getSupportFragmentManager();
		
			fragmentTransaction=fragmentManager.beginTransaction();
					  
			  
			break;
			
		case 4: 
			 frag_b=new FilterFragmentB();
			fragmentManager=getSupportFragmentManager();
		
			fragmentTransaction=fragmentManager.beginTransaction();
					  
			  
			break;
			
		case 5: 
			frag_b=new FilterFragmentB();
			fragmentManager=getSupportFragmentManager();
		
			fragmentTransaction=fragmentManager.beginTransaction();
					  
			  
			break;
		}
	}
	
}
