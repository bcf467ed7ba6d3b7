/*
 * Binds a list of RuleItem entries to rows whose inflated root is a TextView, showing each item's
 * name and highlighting at most one selected row. The selection is only an index stored in
 * mCheckedPosition. getView restyles rows, but updateCheckView only records the index, so the
 * highlight moves once the list redraws its rows.
 */
package com.selbenix.cloud.module.wsd05;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hichip.R;
import com.elnodor.bean.RuleItem;

import java.util.List;

public class RuleAdapter extends BaseAdapter {

	private Activity mAct;
	private List<RuleItem> mList;
	/**
	 * -1 means nothing is selected; getView never matches it because row positions start at 0.
	 */
	private int mCheckedPosition=-1;
	
	public RuleAdapter(Activity mAct, List<RuleItem> mList) {
		this.mAct = mAct;
		this.mList = mList;
	}


	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public RuleItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RuleItem ruleItem = mList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mAct).inflate(R.layout.item_rule, parent,false);
		}

		// The cast requires item_rule's root view to be a TextView; any other root type throws
		// ClassCastException here.
		TextView tv_name = (TextView) convertView;
		if (mCheckedPosition == position) {
			tv_name.setBackgroundResource(R.drawable.btn_rect_corner_yellow);
			tv_name.setTextColor(mAct.getResources().getColor(R.color.white));
		} else {
			tv_name.setBackgroundResource(R.drawable.btn_rect_corner_gray);
			tv_name.setTextColor(mAct.getResources().getColor(R.color.black));
		}
		tv_name.setText(ruleItem.getName());
		return convertView;
	}
	/**
	 * 
	 * @param position 更新选中项
	 */
	public void updateCheckView(int position){
		mCheckedPosition=position;
	}
	
	/**
	 * 
	 * @return 获取当前的选中项
	 */
	public int getCheckedPosition(){
		// Gives -1 when the stored index is negative or past the current list size, e.g. index 5
		// after the list shrank to 3 items.
		if(mCheckedPosition>=0&&mList!=null&&mCheckedPosition<mList.size()){
			return mCheckedPosition; 
		}else{
			return -1;
		}
	}
}
