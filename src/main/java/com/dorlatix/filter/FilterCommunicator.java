package com.dorlatix.filter;

/**
 * Lets a filter list tell its activity which entry was picked.
 */
public interface FilterCommunicator {
	public void display(int data);
}
