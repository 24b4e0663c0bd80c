/*
 * Plain holder for one deal's id, name, expiry, discount name and description, with a
 * field-by-field copy.
 */
package com.obrivan.app;

public class DealDataHolder {
	public int mId;
	public String mName;
	public String mExpiryDate;
	public String mDiscountName;
	public String mDescription;
	
	public DealDataHolder copy() 
	{
		DealDataHolder d = new DealDataHolder();
		d.mId = this.mId;
		d.mName = this.mName;
		d.mDiscountName = this.mDiscountName;		
		d.mExpiryDate = this.mExpiryDate;
		d.mDescription = this.mDescription;
		return d;
	}
}
