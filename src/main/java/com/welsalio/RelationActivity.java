/*
 * Opens a relations screen that shows a one-time tutorial area and starts a RelationLoadTask under
 * a progress dialog; showRelationList binds a given list to the grid.
 */
package com.welsalio;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.welsalio.util.AppPreferences;

import java.util.List;

public class RelationActivity extends BaseActivity {
	GridView relationGrid = null;

	// Shows the loaded relations in the grid
	static void showRelationList(RelationActivity activity, List list) {
		// The grid is looked up on each call and kept in relationGrid.
		activity.relationGrid = (GridView) activity.findViewById(R.id.contents_area);
		activity.relationGrid.setAdapter(new RelationAdapter(activity, list));
	}

	public void close(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relation);

		// The tutorial area appears only the first time, because the flag is saved immediately
		// after it is shown.
		if (!AppPreferences.isRelationTutorialShowed(this)) {
			findViewById(R.id.relation_tutorial_area).setVisibility(View.VISIBLE);
			AppPreferences.setRelationTutorialShowed(this, true);
		}
		showProgressDialog(getString(R.string.processing), false);
		RelationLoadTask t = new RelationLoadTask(this, this);
		t.execute();
	}
}
