/*
 * Shows an engagement's intakes in a ListView and opens child fragments to add or edit one. The
 * arguments carry the engagement JSON string and a forClient flag. drawUi builds the list from the
 * engagement's "intakes" array with an adapter whose delete action confirms, posts the deletion
 * and then asks the host Engagement to reload. The FAB opens IntakeInviteFragment and a row tap
 * opens IntakeEditFragment, both placed in intakeFrame and added to the child back stack. For
 * clients, the FAB and the delete buttons are hidden.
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

public class IntakeListFragment extends Fragment {

    private static final String ARG1 = "engagement";
    private static final String ARG2 = "for_client";

    private Context context;
    private JSONObject engagement;
    /**
     * The raw argument string is kept next to the parsed object.
     */
    private String engagementString;
    private boolean forClient;

    @BindView(R.id.intakeList)
    ListView list;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    private OnFragmentInteractionListener mListener;

    public IntakeListFragment() {
        // Required empty public constructor
    }

    public static IntakeListFragment newInstance(String engagement, boolean forClient) {
        IntakeListFragment fragment = new IntakeListFragment();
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
            this.engagementString  = getArguments().getString(ARG1);
            try {
                engagement = new JSONObject(this.engagementString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The flag is read even when the engagement string failed to parse.
            this.forClient = getArguments().getBoolean(ARG2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intake_list, container, false);
        ButterKnife.bind(this, view);
        drawUi();
        return view;
    }

    ArrayList<JSONObject> intakeList = null;
    IntakeListAdapter adapter;
    private void drawUi() {
        // Starting with an empty list means the field is never null once drawUi has run.
        this.intakeList = new ArrayList<>();
        if (this.forClient) {
            this.fab.setVisibility(View.GONE);

            // With the FAB hidden, the list's margins are reset to zero on a copy of its current
            // layout params.
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.list.getLayoutParams());
            params.setMargins(0, 0, 0, 0);
            this.list.setLayoutParams(params);
        }

        try {
            // getJSONArray throws when "intakes" is missing, so the catch below skips the adapter
            // and the list stays empty.
            JSONArray ja = engagement.getJSONArray("intakes");
            if (ja != null)
            {
                this.intakeList = Utils.toArrayList(ja);
            }

            // The anonymous subclass overrides delete so that row deletes call back into this
            // fragment's engagement and context.
            adapter = new IntakeListAdapter(context, this.intakeList, this.forClient) {
                @Override
                public void delete(JSONObject entry) {

                    // The delete request is sent only after the user confirms in the dialog.
                    Utils.showOptionDialog(IntakeListFragment.this.context, "Confirmation", "Sure to delete?", () -> {

                        JSONObject obj = new JSONObject();
                        Utils.silentlyPut(obj, "engagement", engagement.optInt("id"));
                        Utils.silentlyPut(obj, "id", entry.optInt("id"));

                        // On success the loader is hidden and the host Engagement reloads its
                        // data, showing a toast once the reload calls back. On error the loader is
                        // hidden and the error body goes to handleError.
                        NetworkClient.post(context, Constants.getURL("engagement_intake_delete"), obj, response -> {
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).hideLoader();
                                if (context instanceof Engagement) {
                                    ((Engagement) context).getData(() -> ((BaseActivity) context).showToast("Deleted Successfully"));
                                }
                            }

                        }, error -> {

                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).hideLoader();
                                ((BaseActivity) context).handleError(error.getErrorBody());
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

    @OnClick(R.id.fab)
    public void addNewAssessment() {
        // Uses the child fragment manager, and addToBackStack lets Back return to this list.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack("IntakeListFragment");
        fragmentTransaction.replace(R.id.intakeFrame, IntakeInviteFragment.newInstance(engagement.toString())).commit();

    }
    @OnItemClick(R.id.intakeList)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack("IntakeListFragment");
        // The position matches intakeList, because the adapter was built on that same list.
        fragmentTransaction.replace(R.id.intakeFrame,
                IntakeEditFragment.newInstance(engagement.toString(), intakeList.get(position).toString())).commit();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener so the detached host is no longer referenced.
        mListener = null;
    }

    /**
     * Optional callback interface for the host activity.
     */
    public interface OnFragmentInteractionListener {
    }
}
