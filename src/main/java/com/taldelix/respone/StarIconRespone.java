/*
 * Reply carrying, besides ret and msg, recommended stars as StarBean entries.
 */
package com.taldelix.respone;

import com.taldelix.model.StarBean;

import java.util.ArrayList;

/**
 * 推荐明星
 */
public class StarIconRespone extends BaseResponse {
	private ArrayList<StarBean> data;

	public ArrayList<StarBean> getData() {
		return data;
	}
}
