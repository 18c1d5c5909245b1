/*
 * Hosts a four-page tabbed pager for one group: onCreate parses the group JSON passed as an
 * argument, onCreateView binds the tab bar and the pager and installs the adapter, and the adapter
 * creates each page fragment on demand from the same group JSON string. The tabs are linked to the
 * pager before they are given icons, so the tab list exists when the icons are set. Pages live in
 * the child fragment manager and are rebuilt whenever the adapter reports a data change.
 */
package com.selsario.app.group;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TreatmentFragment extends Fragment {

	private static final String ARG1 = "group";

	@BindView(R.id.tabs)
	TabLayout tabs;
	@BindView(R.id.viewpager)
	ViewPager pager;
	private ViewPagerAdapter pagerAdapter;
	private Context context;

	/**
	 * Parsed from the "group" argument in onCreate; stays null if the argument is absent or is not
	 * valid JSON, and the adapter serialises it back to a string for every page.
	 */
	private JSONObject group;

	public TreatmentFragment() {
	}

	/**
	 * The group travels as a string in the arguments bundle, so it survives fragment recreation;
	 * it must be JSON object text for onCreate to parse it.
	 */
	public static TreatmentFragment newInstance(String group) {

		TreatmentFragment fragment = new TreatmentFragment();
		Bundle args = new Bundle();
		args.putString(ARG1, group);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		context = getActivity();
		if (getArguments() != null) {
			try {
				group = new JSONObject(getArguments().getString(ARG1));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.treatment_fragment, container, false);
		ButterKnife.bind(this, view);
		populateUI();
		return view;
	}

	private void populateUI() {
		setupViewPager();
	}

	private void setupViewPager() {

		// The child fragment manager ties the page fragments to this fragment rather than to the
		// activity.
		pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
		pager.setAdapter(pagerAdapter);
		tabs.setupWithViewPager(pager);
		// Must follow setupWithViewPager, which creates one tab per page from getCount and
		// getPageTitle; before that call, getTabAt would return null.
		setupTabIcons();
	}

	private void setupTabIcons() {
		// Indices 0 to 3 match the four pages, so the icon order must follow the order in getItem
		// and getPageTitle.
		tabs.getTabAt(0).setIcon(R.drawable.ic_workouts);
		tabs.getTabAt(1).setIcon(R.drawable.ic_habits);
		tabs.getTabAt(2).setIcon(R.drawable.ic_nutrition);
		tabs.getTabAt(3).setIcon(R.drawable.ic_guidance);
	}

	private class ViewPagerAdapter extends FragmentStatePagerAdapter {
		private final List<Fragment> mFragmentList = new ArrayList<>();
		private final List<String> mFragmentTitleList = new ArrayList<>();
		private final FragmentManager mFragmentManager;
		public Fragment goalFragment;

		public ViewPagerAdapter(FragmentManager manager) {
			super(manager);
			mFragmentManager = manager;
		}

		@Override
		public Fragment getItem(int position) {
			// Pages 2 and 3 both use DocumentListFragment and differ only by the integer passed
			// with the group, 1 for Nutrition and 2 for Guidance; positions outside 0 to 3 return
			// null, but getCount keeps the pager from asking for them.
			switch (position) {
			case 0:
				return WorkoutListFragment.newInstance(group.toString());
			case 1:
				return HabitListFragment.newInstance(group.toString());
			case 2:
				return DocumentListFragment.newInstance(group.toString(), 1);
			case 3:
				return DocumentListFragment.newInstance(group.toString(), 2);
			}
			return null;
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return "Workouts";
			case 1:
				return "Habits";
			case 2:
				return "Nutrition";
			case 3:
				return "Guidance";
			}
			return null;
		}

		public void addFragment(Fragment fragment, String title) {
			mFragmentList.add(fragment);
			mFragmentTitleList.add(title);
		}

		// Saved page state is intentionally not restored
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		public void replaceFragment(int position, Fragment fragment) {
			mFragmentManager.beginTransaction().remove(mFragmentList.get(position)).commit();
			mFragmentList.set(position, fragment);
			goalFragment = fragment;
			notifyDataSetChanged();
		}

		// Forces all pages to be recreated on notifyDataSetChanged()
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
