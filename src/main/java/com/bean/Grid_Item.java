/*
 * Holds an image ID, a title, a selection ID and a mark for one grid entry, all public and set by
 * the constructor.
 */
package com.bean;

public class Grid_Item  {
	//ID
	public int imageID;
	//标题
	public String Item_title;
	public int selectID;
	public int mark;

	public Grid_Item( int imageID,String Item_title,int selectID,int mark){
		this.imageID=imageID;
		this.Item_title=Item_title;
		this.selectID=selectID;
		this.mark=mark;


	}


}
