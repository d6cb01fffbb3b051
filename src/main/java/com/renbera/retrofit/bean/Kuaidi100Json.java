package com.renbera.retrofit.bean;

import java.util.ArrayList;
import java.util.List;

public class Kuaidi100Json {
	public String condition;/**物流状况，物流状况，F+四位数字，详情见表格*/
	public int status;/**查询状态,  200查询成功  201查询失败*/
	public int ischeck;/**0 表示未签收,1表示已签收; Ischeck  是否签收,默认0未签收，1已签收*/
	public int state;/**物流状态: 0：在途中   1：已揽收  2：疑难  3：已签收  4：退签 5：同城派送中    6：退回   7：转单   8：待清关    9：待办理 */
	public String message;
	public String nu;
	public String com;
	/**
	 * Starts as an empty list, so a fresh instance always has a list to iterate.
	 */
	public List<Kuaidi100JsonItem> data = new ArrayList<Kuaidi100JsonItem>();

}
