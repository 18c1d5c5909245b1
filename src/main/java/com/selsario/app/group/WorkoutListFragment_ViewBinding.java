/*
 * Connects WorkoutListFragment to its layout: it assigns the list view and routes clicks on the
 * add button to add(), and unbind reverses both so the fragment no longer holds the views.
 */
package com.selsario.app.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsario.app.R;

public class WorkoutListFragment_ViewBinding implements Unbinder {
	private WorkoutListFragment target;

	/**
	 * Kept so that unbind can detach the click listener from the add button.
	 */
	private View view2131296308;

	@UiThread
	public WorkoutListFragment_ViewBinding(final WorkoutListFragment target, View source) {
		this.target = target;

		target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.add, "method 'add'");
		view2131296308 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.add();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		WorkoutListFragment target = this.target;
		// A second unbind fails here because the target has already been cleared.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.listView = null;

		view2131296308.setOnClickListener(null);
		view2131296308 = null;
	}
}
