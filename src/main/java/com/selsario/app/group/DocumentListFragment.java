/*
 * Shows the documents assigned to one group for one document type, and lets the user switch to a
 * second list of all documents of that type to assign more. newInstance stores the group and the
 * type as arguments, and onCreate parses them back; onCreateView binds views, shows the assigned
 * list and fetches it. Each change (assign, un-assign, publish toggle) posts to the server and
 * then calls getAssignedDocList again, which rebuilds the assigned adapter from the response.
 * setAddMode always shows exactly one of the two list containers, and the all-documents list is
 * fetched when add mode is entered while that list is empty.
 */
package com.selsario.app.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.document.DocumentView;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentListFragment extends Fragment {

    /**
     * Bundle keys: ARG1 holds the group as a JSON string, and ARG2 holds the document type number
     * sent with the list requests.
     */
    private static final String ARG1 = "group";
    private static final String ARG2 = "doc_type";
    @BindView(R.id.assigned_doc_list)
    ListView assignedDocListView;
    @BindView(R.id.practice_doc_list)
    ListView practiceDocListView;
    @BindView(R.id.assigned_doc_list_container)
    View assignedDocListContainer;
    @BindView(R.id.practice_doc_list_container)
    View practiceDocListContainer;
    @BindView(R.id.cancel_assign)
    View cancelAssign;
    private BaseActivity activity;
    private JSONObject group;
    private int docType;
    /**
     * The same list object is passed to each new assigned adapter and is cleared and refilled in
     * place rather than replaced.
     */
    private final ArrayList<JSONObject> assignedDocList = new ArrayList<>();
    private AssignedDocListAdapter assignedDocListAdapter;
    /**
     * Refilled on each fetch from the document_list response; whether it is empty decides if add()
     * fetches again.
     */
    private final ArrayList<JSONObject> practiceDocList = new ArrayList<>();
    private PracticeDocListAdapter practiceDocListAdapter;

    /**
     * The group goes in as a JSON string and is parsed back into a JSONObject in onCreate.
     */
    public static DocumentListFragment newInstance(String group, int doc_type) {
        DocumentListFragment f = new DocumentListFragment();
        Bundle b = new Bundle();
        b.putString(ARG1, group);
        b.putInt(ARG2, doc_type);

        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        // If the string is not valid JSON, the exception is only printed, leaving group null and
        // docType at 0, because the getInt call after the failing line is skipped.
        try {
            group = new JSONObject(getArguments().getString(ARG1));
            docType = getArguments().getInt(ARG2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.engagement_document_list_fragment, container, false);
        ButterKnife.bind(this, v);
        // Starts in list mode before the first fetch, so only the assigned list container is
        // shown.
        setAddMode(false);
        populateUI();
        // The adapter is set only once the response arrives, so the list stays empty until then.
        getAssignedDocList();
        return v;
    }

    private void setAddMode(boolean isAddMode) {
        practiceDocListContainer.setVisibility(isAddMode ? View.VISIBLE : View.GONE);
        assignedDocListContainer.setVisibility(isAddMode ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.add)
    public void add() {
        setAddMode(true);
        // Re-entering add mode reuses the adapter built by the previous fetch, unless that fetch
        // left the list empty.
        if (practiceDocList.size() == 0) {
            getPracticeDocList();
        }
    }

    @OnClick(R.id.cancel_assign)
    public void cancelAssign() {
        setAddMode(false);
    }

    /**
     * Dispatches the action string of the swipe button tapped in the assigned list; the strings
     * match those created in AssignedDocListAdapter.getSwipeButtons.
     */
    private void onSwipeButtonClicked(String action, JSONObject doc) {
        switch (action) {
            case "preview":
                // Opens the document viewer with the document's id and type; optInt gives 0 if
                // either key is absent.
                Intent previewIntent = new Intent(activity, DocumentView.class);
                previewIntent.putExtra("id", doc.optInt("id"));
                previewIntent.putExtra("document_type", doc.optInt("document_type"));
                activity.startActivity(previewIntent);
                break;
            case "unAssignDocument":
                unAssignDocument(doc);
                break;
            case "publish":
                togglePublish(doc);
                break;
            default:
                activity.showToast("TO BE DONE");
                break;
        }
    }

    /**
     * The request carries only the group and document ids, not a target state, so the server
     * decides the new state and the refreshed list shows it.
     */
    private void togglePublish(JSONObject doc) {
        JSONObject object = new JSONObject();
        Utils.silentlyPut(object, "group_id", group.optInt("id"));
        Utils.silentlyPut(object, "health_document_id", doc.optInt("id"));

        NetworkClient.post(
                getContext(),
                Constants.getURL("group_document_publish_status_toggle"),
                object,
                response -> {
                    activity.showToast("Successfully updated!");
                    // The reload updates the status label and the publish button icon to match the
                    // server's new state.
                    getAssignedDocList();
                },
                error -> {
                    activity.hideLoader();
                    activity.handleError(error.getErrorBody());
                });

    }

    private void unAssignDocument(JSONObject doc) {
        // Nothing is sent unless the user confirms in the dialog.
        Utils.showOptionDialog(activity, "Confirm", "Are you sure to un-assign ?", () -> {
            activity.showLoader();

            JSONObject object = new JSONObject();
            Utils.silentlyPut(object, "group_id", group.optInt("id"));
            Utils.silentlyPut(object, "health_document_id", doc.optInt("id"));

            // Snapshot taken before clearing, so a failed request can put the same entries back.
            final ArrayList<JSONObject> previousDocs = new ArrayList<>(assignedDocList);
            assignedDocList.clear();
            NetworkClient.post(
                    getContext(),
                    Constants.getURL("group_health_document_delete"),
                    object,
                    response -> {
                        activity.showToast("Un-Assigned Successfully");
                        // On success the list is rebuilt from the server rather than from the
                        // snapshot.
                        getAssignedDocList();
                    }, error -> {
                        assignedDocList.addAll(previousDocs);
                        activity.hideLoader();
                        activity.handleError(error.getErrorBody());
                    });
        });

    }

    /**
     * Called from the all-documents adapter when a row's add view is tapped; on success it leaves
     * add mode and reloads the assigned list.
     */
    private void assignDocument(JSONObject doc) {
        activity.showLoader();
        JSONObject object = new JSONObject();
        Utils.silentlyPut(object, "group_id", group.optInt("id"));
        Utils.silentlyPut(object, "health_document_id", doc.optInt("id"));
        // Same backup-and-restore steps as unAssignDocument: cleared now, restored on error,
        // refetched on success.
        final ArrayList<JSONObject> previousDocs = new ArrayList<>(assignedDocList);
        assignedDocList.clear();
        NetworkClient.post(
                getContext(),
                Constants.getURL("group_health_document_post"),
                object,
                response -> {
                    activity.showToast("Assigned Successfully");
                    setAddMode(false);
                    getAssignedDocList();
                }, error -> {
                    assignedDocList.addAll(previousDocs);
                    activity.hideLoader();
                    activity.handleError(error.getErrorBody());
                });
    }

    private void getPracticeDocList() {
        activity.showLoader();
        JSONObject object = new JSONObject();
        // No group id is sent, so the result is not limited to this group's documents.
        Utils.silentlyPut(object, "fetch_type", "all");
        Utils.silentlyPut(object, "document_type", docType);
        practiceDocList.clear();
        // The URL comes from the document package's Constants, while the other requests here use
        // this package's Constants.
        NetworkClient.post(
                activity,
                com.selsario.app.document.Constants.getURL("document_list"),
                object,
                response -> {
                    practiceDocList.addAll(Utils.toArrayList(response.optJSONArray("data")));
                    // The anonymous subclass routes each row's add tap to assignDocument; the base
                    // onDocumentSelected does nothing.
                    practiceDocListAdapter = new PracticeDocListAdapter(activity, practiceDocList) {
                        @Override
                        public void onDocumentSelected(JSONObject document) {
                            assignDocument(document);
                        }
                    };
                    practiceDocListView.setAdapter(practiceDocListAdapter);
                    activity.hideLoader();
                },
                error -> {
                    activity.hideLoader();
                    activity.handleError(error.getErrorBody());
                });
    }


    private void getAssignedDocList() {
        activity.showLoader();
        JSONObject object = new JSONObject();
        Utils.silentlyPut(object, "group_id", group.optInt("id"));
        Utils.silentlyPut(object, "document_type", docType);
        // Lets the adapter subclass reach the fragment's private onSwipeButtonClicked, since
        // inside the adapter that name refers to the adapter's own method.
        final DocumentListFragment that = this;
        NetworkClient.post(
                getContext(),
                Constants.getURL("group_health_document_list"),
                object,
                response -> {
                    // Cleared only on success, so a failed reload keeps the entries already in the
                    // list.
                    assignedDocList.clear();
                    assignedDocList.addAll(Utils.toArrayList(response.optJSONArray("documents")));
                    // A new adapter is built on every reload instead of updating the old one.
                    assignedDocListAdapter = new AssignedDocListAdapter(getContext(), assignedDocList) {
                        @Override
                        public void onSwipeButtonClicked(String action, JSONObject doc) {
                            that.onSwipeButtonClicked(action, doc);
                        }
                    };
                    assignedDocListView.setAdapter(assignedDocListAdapter);
                    activity.hideLoader();
                },
                error -> {
                    activity.hideLoader();
                    activity.handleError(error.getErrorBody());
                });
    }

    private void populateUI() {
    }

    public static class AssignedDocViewHolder {
        TextView publishStatus;
        TextView name;
        TextView note;
    }

    public static class PracticeDocViewHolder {
        TextView name, note, practice;
        View add;
    }

    /**
     * Rows of the all-documents list show name, description and the owning practice's name, plus
     * an add view whose tap calls onDocumentSelected.
     */
    private static class PracticeDocListAdapter extends GenericListAdapter<PracticeDocViewHolder> {

        public PracticeDocListAdapter(Context context, ArrayList<JSONObject> objectList) {
            super(context, R.layout.engagement_select_doc_list_item, objectList);
        }

        @Override
        public PracticeDocViewHolder getViewHolder(View v) {
            PracticeDocViewHolder holder = new PracticeDocViewHolder();
            holder.name = v.findViewById(R.id.name);
            holder.note = v.findViewById(R.id.note);
            holder.practice = v.findViewById(R.id.practice_name);
            holder.add = v.findViewById(R.id.add);
            return holder;
        }

        @Override
        public void populateViewHolder(PracticeDocViewHolder holder, JSONObject object) {
            holder.name.setText(Utils.stringOrEmpty(object, "name"));
            holder.note.setText(Utils.stringOrEmpty(object, "description"));
            holder.practice.setText(Utils.stringOrEmpty(object.optJSONObject("practice"), "name"));
            holder.add.setOnClickListener(v -> onDocumentSelected(object));
        }

        /**
         * Does nothing unless overridden, as the fragment does in getPracticeDocList.
         */
        public void onDocumentSelected(JSONObject object) {

        }
    }

    /**
     * Rows of the assigned list, with a status label and swipe buttons whose action strings the
     * fragment dispatches.
     */
    public static class AssignedDocListAdapter extends GenericListAdapter<AssignedDocViewHolder> {

        public AssignedDocListAdapter(Context context, ArrayList<JSONObject> objectList) {
            super(context, R.layout.engagement_document_list_item, objectList);
        }

        @Override
        public AssignedDocViewHolder getViewHolder(View v) {
            AssignedDocViewHolder holder = new AssignedDocViewHolder();
            holder.name = v.findViewById(R.id.name);
            holder.note = v.findViewById(R.id.note);
            holder.publishStatus = v.findViewById(R.id.status);
            holder.publishStatus.setVisibility(View.VISIBLE);
            return holder;
        }

        @Override
        public void populateViewHolder(AssignedDocViewHolder holder, JSONObject object) {
            holder.name.setText(Utils.stringOrEmpty(object, "name"));
            holder.note.setText(Utils.stringOrEmpty(object, "description"));

            // A missing is_published flag counts as a draft.
            if (object.optBoolean("is_published", false)) {
                holder.publishStatus.setText("Published");
                holder.publishStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_primary_corner_soft));
            } else {
                holder.publishStatus.setText("Draft");
                holder.publishStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_orange_corner_soft));
            }
        }

        @Override
        public List<SwipeButton> getSwipeButtons(JSONObject object) {
            ArrayList<SwipeButton> swipeButtons = new ArrayList<>();
            swipeButtons.add(new SwipeButton("preview", "{md-pageview}", R.color.colorAccent));

            if (object.optBoolean("is_published", false)) {
                swipeButtons.add(new SwipeButton("publish", "{md-clear}", R.color.warning_stroke_color));
            } else {
                swipeButtons.add(new SwipeButton("publish", "{md-done}", R.color.colorPrimaryDark));
            }

            swipeButtons.add(new SwipeButton("unAssignDocument", "{md-delete}", R.color.red_btn_bg_color));
            return swipeButtons;
        }
    }

}
