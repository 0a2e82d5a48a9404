package com.dorlatix.filter;

import com.dorlatix.model.Grid_View_Items;

import java.util.ArrayList;

/**
 * Receives a product list sorted by price.
 */
public interface DecreaseingPrice {
	public void decreaseprice(ArrayList<Grid_View_Items> arrayList);
}
