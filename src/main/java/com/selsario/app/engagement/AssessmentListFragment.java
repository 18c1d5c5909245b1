/*
 * Lists the assessments of one engagement and opens an edit screen for a new or tapped assessment.
 * The engagement arrives as a JSON string argument and is parsed in onCreate. onCreateView binds
 * the views and then calls drawUi, which reads the "assessments" array and attaches an adapter
 * whose delete hook asks for confirmation, then posts the delete. In client mode the add button
 * and the row delete buttons are hidden. Edits open in a child fragment placed on the back stack,
 * so Back returns to the list.
 */
package com.selsario.app.engagement;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentListFragment extends Fragment {

    @BindView(R.id.assessmentList)
    ListView list;

    @BindView(R.id.fab)
    FloatingActionButton fab;
    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String ARG1 = "engagement";
    private static final String ARG2 = "for_client";
    private Context context;
    private String engagementString;
    AssessmentListAdapter adapter;
    /**
     * The same list object is handed to the adapter, so positions in it match row positions and a
     * removal here shows after notifyDataSetChanged.
     */
    ArrayList<JSONObject> assessmentList = null;
    private JSONObject engagement;
    private boolean forClient;
    private OnFragmentInteractionListener mListener;

    public AssessmentListFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the engagement JSON string and the client flag into the arguments, so they are
     * restored when the system recreates the fragment.
     */
    public static AssessmentListFragment newInstance(String engagement, boolean forClient) {
        AssessmentListFragment fragment = new AssessmentListFragment();
        Bundle args = new Bundle();
        args.putString(ARG1, engagement);
        args.putBoolean(ARG2, forClient);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null) {
            engagementString = getArguments().getString(ARG1);
            try {
                // A parse failure is only logged, and engagement keeps its previous value.
                engagement = new JSONObject(engagementString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            forClient = getArguments().getBoolean(ARG2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assessment_list, container, false);
        ButterKnife.bind(this, view);
        drawUi();
        return view;
    }

    /**
     * Needs engagement to be set; it runs on every onCreateView and rebuilds the list from the
     * engagement JSON each time.
     */
    private void drawUi() {
        // Starts from an empty list. If the "assessments" key is missing, getJSONArray throws
        // before the adapter is built, so no adapter is set.
        assessmentList = new ArrayList<JSONObject>();
        if (forClient) {
            fab.setVisibility(View.GONE);
            // Keeps the list's other layout params and only zeroes its margins once the add button
            // is gone.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(list.getLayoutParams());
            params.setMargins(0, 0, 0, 0);
            list.setLayoutParams(params);
        }
        try {
            JSONArray arr = engagement.getJSONArray("assessments");
            if (arr != null) {
                assessmentList = Utils.toArrayList(arr);
            }
            // The delete hook asks for confirmation, posts the delete, and then refreshes through
            // the host Engagement's getData. Under any other host the deleted row is removed from
            // the local list instead.
            adapter = new AssessmentListAdapter(context, assessmentList, forClient) {
                @Override
                public void delete(JSONObject jsonObject) {
                    Utils.showOptionDialog(context, "Confirmation", "Sure to delete?", () -> {
                        JSONObject json = new JSONObject();
                        // optInt gives 0 when "id" is missing, so such a request carries 0 for
                        // that id.
                        Utils.silentlyPut(json, "engagement", engagement.optInt("id"));
                        Utils.silentlyPut(json, "assessment_id", jsonObject.optInt("id"));
                        NetworkClient.post(context, Constants.getURL("engagement_assessment_delete"), json, (object) -> {
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).hideLoader();
                                if (context instanceof Engagement) {
                                    ((Engagement) context).getData(() -> {
                                        ((BaseActivity) context).showToast("Deleted Successfully");
                                    });
                                } else {
                                    // Works because the adapter holds this same list;
                                    // notifyDataSetChanged then redraws without the row.
                                    assessmentList.remove(jsonObject);
                                    adapter.notifyDataSetChanged();
                                    ((BaseActivity) context).showToast("Deleted Successfully");
                                }
                            }
                        }, (e1) -> {
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).hideLoader();
                                ((BaseActivity) context).handleError(e1.getErrorBody());
                            }
                        });
                    });
                }
            };

            list.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the edit fragment with a blank assessment template in place of an existing one.
     */
    @OnClick(R.id.fab)
    public void addNewAssessment() {
        try {
            // org.json accepts single-quoted strings, so this parses to empty name and note fields
            // and an empty media array.
            JSONObject json = new JSONObject("{'assessment_name':'','assessment_note':'','media':[]}");
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // Back-stack entry so that pressing Back leaves the edit fragment and shows this list
            // again.
            ft.addToBackStack("AssessmentListFragment");
            ft.replace(R.id.assessmentFrame, AssessmentEditFragment.newInstance(engagement.toString(), json.toString())).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnItemClick(R.id.assessmentList)
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.addToBackStack("AssessmentListFragment");
        // The tapped position indexes assessmentList directly, because the adapter renders that
        // same list with no header rows.
        ft.replace(R.id.assessmentFrame, AssessmentEditFragment.newInstance(engagement.toString(), assessmentList.get(position).toString())).commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is kept only when the host implements the interface, and it is cleared on
        // detach.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {

    }
}
