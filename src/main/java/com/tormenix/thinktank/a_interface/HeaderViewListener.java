/*
 * Declares one callback per header bar action, implemented by whatever owns the header view.
 */
package com.tormenix.thinktank.a_interface;

public interface HeaderViewListener {

	void headerManager();

	void toFinish();
	
	void toSearchAll();

	void toSave();

	void toAccount();
	
	void toTabSearch();

	void toNext();
	
	void toBack();
}
