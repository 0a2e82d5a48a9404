/*
 * Local SQLite store for two tables: Cart_Details, which holds one row per add with an auto id, a
 * quantity and a product code, and banners, which holds image URLs. Cart rows are looked up,
 * updated and deleted by product code, while getCartDetails alone looks them up by id. Readers
 * take columns by position, so they rely on the column order set in onCreate. Raising the version
 * drops and recreates both tables, losing the stored cart and banners. addCartDetails, addBanners
 * and getCode close the database after use; the other methods leave it open.
 */
package com.dorlatix.cart_catalouge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorlatix.model.CartDetails;

import java.util.ArrayList;
import java.util.List;

public class DataBase_Handler extends SQLiteOpenHelper {
 
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;
 
    // Database Name
    private static final String DATABASE_NAME = "WholeSale_Raja";
 
    // Cart table name
    private static final String Cart_Details = "Cart_Details";
    
    /**
     * Its URL column is at index 1, which getBanners reads by position.
     */
    private static final String Banners = "banners";
    
    // Cart table column names
    private static final String KEY_ID = "id";
    
    private static final String KEY_Qty = "qty";
    
    private static final String KEY_Code = "code";
    
    private static final String Image_Id = "image_id";
    
    private static final String Image_Url = "image_urls";
    
    /**
     * SQLiteOpenHelper opens or creates the database only on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    public DataBase_Handler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // An INTEGER PRIMARY KEY id is assigned by SQLite on insert, since addCartDetails never
        // sets it. The readers below take getString(0..2) to be id, qty and code.
        String CREATE_CART_DETAILS_TABLE = "CREATE TABLE " + Cart_Details + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_Qty + " INTEGER,"
                + KEY_Code + " TEXT" + ")";
        
        String CREATE_BANNERS_TABLE = "CREATE TABLE " + Banners + "(" + Image_Id + " INTEGER PRIMARY KEY," + Image_Url + " TEXT" + ")";
        
        db.execSQL(CREATE_CART_DETAILS_TABLE);
        db.execSQL(CREATE_BANNERS_TABLE);
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + Cart_Details);
        // Runs on any version increase, so every stored cart row and banner is discarded, not
        // migrated.
        db.execSQL("DROP TABLE IF EXISTS " + Banners);
 
        // Create tables again
        onCreate(db);
    }
 
    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */
    
    // Adding new cart row
    public void addCartDetails(CartDetails cart) {
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues values = new ContentValues();
        // Nothing checks whether the code already exists, so adding it twice gives two rows;
        // getCode then returns the first, and update and delete affect both.
        values.put(KEY_Qty, cart.getlotQty());
        values.put(KEY_Code, cart.getProduct_code());

        // Inserting Row
        db.insert(Cart_Details, null, values);
        db.close(); // Closing database connection
    }
    public void addBanners(String image) {
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues values = new ContentValues();
        values.put(Image_Url, image);

        // Inserting Row
        db.insert(Banners, null, values);
        db.close(); // Closing database connection
    }
    // Getting single cart row by id
    CartDetails getCartDetails(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
 
        Cursor cursor = db.query(Cart_Details, new String[] { KEY_ID,KEY_Qty, KEY_Code }, KEY_ID + "=?", new String[] { String.valueOf(id) }, null, null, null, null);
      
        try {
	        // If no row has this id, the cursor stays before the first row, and reading it throws
	        // instead of returning null.
	        if (cursor != null)
	            cursor.moveToFirst();
	        
	        // Integer columns are read as text and parsed; a null qty would make parseInt throw.
	        return new CartDetails(Integer.parseInt(cursor.getString(0)),
	                Integer.parseInt(cursor.getString(1)), cursor.getString(2));
        } finally {
        	cursor.close();
		}
    }
    public  CartDetails getCode(String code){
        SQLiteDatabase db = this.getReadableDatabase();
 
        Cursor cursor = db.query(Cart_Details, new String[] { KEY_ID,KEY_Qty, KEY_Code }, KEY_Code + "=?", new String[] { code }, null, null, null, null);
        CartDetails cart;
        try {
	        // A missing code yields CartDetails(0, 0, null) instead of null, so callers can test
	        // for a zero quantity or a null code.
	        if (cursor != null && cursor.moveToFirst()) {
	        	cart = new CartDetails(Integer.parseInt(cursor.getString(0)),
		                Integer.parseInt(cursor.getString(1)), cursor.getString(2));
	        }
	        else {
	        	cart = new CartDetails(0,0, null);
	        }
        }
        finally {
        	cursor.close();
        }
        db.close();
        return cart;
    }

    /**
     * Returns true when the URL is already stored and false when no row matches. A query that
     * throws is logged and also yields true.
     */
    public boolean bannersTable(String data) {
        SQLiteDatabase db = this.getReadableDatabase();
        String Query = "Select * from " + Banners+" where "+Image_Url+" = ?";
        try {
			Cursor cursor = db.rawQuery(Query, new String[] { data });
			try {
				if(cursor.getCount() <= 0){
					return false;
				}
			} finally {
				cursor.close();
			}
        }catch (Exception e) {
			e.printStackTrace();
		}
        return true;
    }
    // Getting all cart rows
    public List<CartDetails> getAllCartDetails() {
        List<CartDetails> cartList = new ArrayList<CartDetails>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + Cart_Details;
 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        try {
	        // An empty table returns an empty list, not null.
	        if (cursor.moveToFirst()) {
	            do {
	                CartDetails cart = new CartDetails(Integer.parseInt(cursor.getString(0)),
	                		Integer.parseInt(cursor.getString(1)), cursor.getString(2));
	                // Adding cart row to list
	                cartList.add(cart);
	            } while (cursor.moveToNext());
	        }
        }
        finally {
        	cursor.close();
        }
        return cartList;
    }

    public List<String> getBanners() {
    	List<String> images = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + Banners;
 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        try {
	        if (cursor.moveToFirst()) {
	            do {
	                // Index 1 is image_urls; index 0 is the id.
	                String imageUrl = cursor.getString(1);
	                // Adding image url to list
	                images.add(imageUrl);
	            } while (cursor.moveToNext());
	        }
        }
        finally {
        	cursor.close();
        }
        return images;
    }
    
    // Updating quantity of a cart row
    public int updateCartDetails(CartDetails cart) {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        // Only the quantity changes. The return value is the number of rows matched by code, which
        // is 0 when the code is absent.
        values.put(KEY_Qty, cart.getlotQty());
        // Updating row
        return db.update(Cart_Details, values, KEY_Code + " = ?",
                new String[] { String.valueOf(cart.getProduct_code()) });
    }
 
    // Deleting single cart row
    public void deleteCartDetails(CartDetails cart) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row carrying this product code; the row id is ignored.
        db.delete(Cart_Details, KEY_Code + " = ?",
                new String[] { String.valueOf(cart.getProduct_code()) });
    }

    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the cart only; banners are kept.
        db.delete(Cart_Details, null, null);
    }
    public void deleteBanners() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(Banners, null, null);
    }
 
    public int getCartsCount() {
        // Fetches all rows just to read the cursor's count, so the result is the row count, not
        // the total quantity.
        String countQuery = "SELECT * FROM " + Cart_Details;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int c = cursor.getCount();
        cursor.close();
		return c;
    }
 
}
