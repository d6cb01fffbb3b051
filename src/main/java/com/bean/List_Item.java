/*
 * Holds an image ID, a name and a number kept as text for one list entry, all public and set by
 * the constructor.
 */
package com.bean;

public class List_Item  {
	//ID
	public int imageID;
	//菜名
	public String Item_name;
	public String Item_num;

	public List_Item( int imageID,String Item_name,String Item_num){
		this.imageID=imageID;
		this.Item_name=Item_name;
		this.Item_num=Item_num;


	}


}
