/*
 * Shows a list of demo names and, when a row is tapped, starts the activity class at the same
 * position. DEMO_NAMES and DEMO_ACTIVITIES are matched only by index, so the two must be kept in
 * the same order and the same length.
 */
package com.evmelor.tatala.check;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class DemosList extends ListActivity
{
	private static final String[] DEMO_NAMES = { "Entity",
	        "Performance Profile", "Frame Animation", "Button & Draggable" };
	private static List<Class<? extends Activity>> DEMO_ACTIVITIES;
	static
	{
		DEMO_ACTIVITIES = new ArrayList<Class<? extends Activity>>();
		DEMO_ACTIVITIES.add(DemoEntity.class);
		DEMO_ACTIVITIES.add(DemoProfiling.class);
		DEMO_ACTIVITIES.add(DemoAnimation.class);
		DEMO_ACTIVITIES.add(DemoButton.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this,
		        android.R.layout.simple_list_item_1, DEMO_NAMES));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// A row with no matching class is ignored instead of failing the list lookup.
		if (position < DEMO_ACTIVITIES.size())
		{
			Intent intent = new Intent(this, DEMO_ACTIVITIES.get(position));
			startActivity(intent);
		}
	}
}
