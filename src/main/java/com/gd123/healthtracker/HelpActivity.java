/*
 * Lists nine help topics and opens HelpDetailActivity for the tapped one. TITLES is both the
 * list's source and the lookup in onItemClick, so a row's position is its index in TITLES.
 */
package com.gd123.healthtracker;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gd123.healthtracker.base.BaseTittleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助: nine topics; a topic opens HelpDetailActivity with its picture.
 */
public class HelpActivity extends BaseTittleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final int[] TITLES = { R.string.help_1, R.string.help_2, R.string.help_3, R.string.help_4,
			R.string.help_5, R.string.help_6, R.string.help_7, R.string.help_8, R.string.help_9 };

	private ListView lv_help;

	@Override
	public View initBottomView() {
		View view = View.inflate(this, R.layout.activity_help, null);
		lv_help = (ListView) view.findViewById(R.id.lv_help);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		mTVTittle.setText(R.string.help);
		List<String> titles = new ArrayList<String>();
		for (int title : TITLES)
			titles.add(getString(title));
		// Each string fills the R.id.tv_title view inside an item_help row.
		lv_help.setAdapter(new ArrayAdapter<String>(this, R.layout.item_help, R.id.tv_title, titles));
	}

	@Override
	public void initListener() {
		super.initListener();
		mIVBack.setOnClickListener(this);
		lv_help.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back)
			finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, HelpDetailActivity.class);
		// Sends the string resource id as an int, not the text, and sends the row's position
		// alongside it.
		intent.putExtra("title", TITLES[position]);
		intent.putExtra("position", position);
		startActivity(intent);
	}
}
