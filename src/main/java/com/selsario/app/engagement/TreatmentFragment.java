/*
 * Shows one engagement as a four-page swipeable screen with an icon on each tab. The engagement
 * arrives as a JSON string argument and is parsed once in onCreate; the adapter then passes its
 * string form to each page fragment it builds, so every page parses its own copy. onCreateView
 * inflates the layout and binds the tab strip and pager first, because setupViewPager and
 * setupTabIcons use both views.
 */
package com.selsario.app.engagement;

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

	@BindView(R.id.tabs)
	TabLayout tabs;
	@BindView(R.id.viewpager)
	ViewPager pager;

	private static final String ARG1 = "engagement";

	private JSONObject engagement;
	private ViewPagerAdapter pagerAdapter;
	private Context context;

	public TreatmentFragment() {
	}

	/**
	 * The engagement travels as a String in the arguments Bundle and is parsed back in onCreate.
	 */
	public static TreatmentFragment newInstance(String engagement) {
		TreatmentFragment fragment = new TreatmentFragment();
		Bundle args = new Bundle();
		args.putString(ARG1, engagement);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {

		context = getActivity();
		// With no arguments, or when parsing fails, engagement stays null and the exception is
		// only printed.
		if (getArguments() != null) {
			try {
				engagement = new JSONObject(getArguments().getString(ARG1));
			} catch(JSONException ex) {
				ex.printStackTrace();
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

		// The child fragment manager ties the page fragments to this fragment's lifecycle rather
		// than to the activity's.
		pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

		pager.setAdapter(pagerAdapter);

		// setupWithViewPager creates one tab per adapter page, titled by getPageTitle, so the tabs
		// exist only after this call and setupTabIcons must follow it.
		tabs.setupWithViewPager(pager);
		setupTabIcons();
	}

	private void setupTabIcons() {
		// Indexes 0 to 3 match the fixed count of 4 from getCount; with fewer pages, getTabAt
		// would return null here.
		tabs.getTabAt(0).setIcon(R.drawable.ic_workouts);
		tabs.getTabAt(1).setIcon(R.drawable.ic_habits);
		tabs.getTabAt(2).setIcon(R.drawable.ic_nutrition);
		tabs.getTabAt(3).setIcon(R.drawable.ic_guidance);
	}

	/**
	 * Pages are built on demand from their position in getItem, not from mFragmentList; that list
	 * is read and written only by addFragment and replaceFragment.
	 */
	class ViewPagerAdapter extends FragmentStatePagerAdapter {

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

			switch (position) {
				case 0: return WorkoutListFragment.newInstance(engagement.toString());
				case 1: return HabitListFragment.newInstance(engagement.toString());
				// Pages 2 and 3 use the same document list fragment and differ only in the integer
				// passed with the engagement.
				case 2: return DocumentListFragment.newInstance(engagement.toString(), 1);
				case 3: return DocumentListFragment.newInstance(engagement.toString(), 2);
			}

			return null;
		}

		public void addFragment(Fragment fragment, String title) {
			mFragmentList.add(fragment);
			mFragmentTitleList.add(title);
		}

		/**
		 * Removes the fragment stored at position from the manager, puts the replacement in that
		 * slot and in goalFragment, then refreshes the pager; position must already exist in
		 * mFragmentList, or get and set throw IndexOutOfBoundsException.
		 */
		public void replaceFragment(int position, Fragment replacement) {

			mFragmentManager.beginTransaction().remove(mFragmentList.get(position)).commit();

			mFragmentList.set(position, replacement);

			goalFragment = replacement;
			notifyDataSetChanged();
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

		@Override
		public int getItemPosition(Object object) {
			// Because POSITION_NONE is returned on every call, notifyDataSetChanged discards each
			// page and rebuilds it through getItem.
			return POSITION_NONE;
		}

		/**
		 * The empty body replaces the base class restore, so the adapter restores no saved page
		 * state.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}
	}
}
