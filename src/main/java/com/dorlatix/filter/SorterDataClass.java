/*
 * Sorts a product list in place by its min price, parsed as an int: sortProductByPrice orders
 * highest first, increaseProductByPrice lowest first.
 */
package com.dorlatix.filter;

import com.dorlatix.model.Grid_View_Items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SorterDataClass {
	
	public void sortProductByPrice(ArrayList<Grid_View_Items> product)
	{
		Collections.sort(product,new Comparator<Grid_View_Items>()
		{
			@Override
			public int compare(Grid_View_Items lhs,Grid_View_Items rhs) {
				
				String price1=lhs.getminprice();
				String price2=rhs.getminprice();
				// Any min price that is not an integer string throws NumberFormatException and
				// aborts the sort; e.g. "80", "20", "50" sorts to 80, 50, 20.
				int prc1=Integer.parseInt(price1);
				int prc2=Integer.parseInt(price2);
				if(prc1<prc2)
				{
					return 1;
				}
				else if(prc2<prc1)
				{
					return -1;
				}
				return 0;
			}
		
		});
		
	}
	public void increaseProductByPrice(ArrayList<Grid_View_Items> product)
	{
		Collections.sort(product,new Comparator<Grid_View_Items>()
		{
			@Override
			public int compare(Grid_View_Items lhs,Grid_View_Items rhs) {
				
				String price1=lhs.getminprice();
				String price2=rhs.getminprice();
				int prc1=Integer.parseInt(price1);
				int prc2=Integer.parseInt(price2);
				// Collections.sort is stable, so products with equal prices keep their original
				// order.
				if(prc1<prc2)
				{
					return -1;
				}
				else if(prc2<prc1)
				{
					return 1;
				}
				return 0;
			}
		
		});
		
	}
}
