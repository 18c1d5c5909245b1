/*
 * Shows the health documents assigned to one engagement and lets the user assign more from a wider
 * document list, switching between the two lists inside one layout. The arguments give the
 * engagement as JSON and a document type. onCreateView binds the views, shows the assigned list
 * and fetches it. Every change (publish toggle, un-assign, assign) posts to the server and then
 * fetches the assigned list again rather than editing it locally. The pick list is fetched on the
 * first add and again only while it is still empty.
 */
package com.selsario.app.engagement;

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
     * Argument keys: ARG1 holds the engagement as a JSON string, and ARG2 holds the integer
     * document type that both list requests send as document_type.
     */
    private static final String ARG1 = "engagement";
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


    /**
     * Parsed from ARG1 in onCreate, and stays null if parsing fails. Only its id is read, sent as
     * engagement_id in the assigned-list, assign, un-assign and publish requests.
     */
    private JSONObject engagement;
    private int docType;
    /**
     * Backing lists for the two adapters. They are final, so each fetch clears and refills the
     * same instances and a new adapter is then built over them.
     */
    private final ArrayList<JSONObject> assignedDocList = new ArrayList<>();
    private final ArrayList<JSONObject> practiceDocList = new ArrayList<>();

    /**
     * Cached in onCreate and used for the loader, toasts, error handling and starting activities.
     */
    private BaseActivity activity;
    private PracticeDocListAdapter practiceDocListAdapter;
    private AssignedDocListAdapter assignedDocListAdapter;


    /**
     * Creates the fragment with its arguments. For example, newInstance("{\"id\":12}", 3) stores
     * the string under ARG1 and 3 under ARG2, which onCreate reads back.
     */
    public static DocumentListFragment newInstance(String engagement, int docType) {
        DocumentListFragment fragment = new DocumentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG1, engagement);
        bundle.putInt(ARG2, docType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host activity is a BaseActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (BaseActivity) getActivity();

        try {
            // docType is read inside the same try, after the parse, so a malformed engagement
            // string also leaves docType at its default of 0.
            engagement = new JSONObject(getArguments().getString(ARG1));
            docType = getArguments().getInt(ARG2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.engagement_document_list_fragment, container, false);
        ButterKnife.bind(this, view);

        // Starts in assigned-list mode, so the practice container stays hidden until add is
        // tapped. The views are bound first because the network callbacks below write to the bound
        // list views.
        setAddMode(false);
        populateUI();
        getAssignedDocList();
        return view;
    }

    private void populateUI() {
    }

    /**
     * The two containers are mutually exclusive: true shows only the pick list, false shows only
     * the assigned list.
     */
    private void setAddMode(boolean isAdd) {
        practiceDocListContainer.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        assignedDocListContainer.setVisibility(isAdd ? View.GONE : View.VISIBLE);
    }


    @OnClick(R.id.add)
    public void add() {
        setAddMode(true);
        // The pick list is fetched only while it is empty, so later taps reuse the first result;
        // an empty server result leads to a new fetch on each tap.
        if (practiceDocList.size() == 0) {
            getPracticeDocList();
        }
    }

    @OnClick(R.id.cancel_assign)
    public void cancelAssign() {
        setAddMode(false);
    }


    /**
     * Dispatches the action key of a swipe button built in AssignedDocListAdapter.getSwipeButtons.
     * The cases must match those keys; any other key falls through to the placeholder toast.
     */
    private void onSwipeButtonClicked(String action, JSONObject doc) {
        switch (action) {
            case "preview":
                // Preview passes the id, the document_type and the whole document JSON as extras
                // to DocumentView.
                Intent intent = new Intent(activity, DocumentView.class);
                intent.putExtra("id", doc.optInt("id"));
                intent.putExtra("document_type", doc.optInt("document_type"));
                intent.putExtra("document", doc.toString());
                activity.startActivity(intent);
                break;

            case "publish":
                togglePublish(doc);
                break;

            case "unAssignDocument":
                unAssignDocument(doc);
                break;

            default:
                activity.showToast("TO BE DONE");
                break;
        }
    }

    /**
     * Posts the engagement id and the document id to the publish-status toggle endpoint. On
     * success the list is fetched again, so the row badge and swipe icon pick up the new
     * is_published value.
     */
    private void togglePublish(JSONObject doc) {
        JSONObject data = new JSONObject();
        Utils.silentlyPut(data, "engagement_id", engagement.optInt("id"));
        Utils.silentlyPut(data, "health_document_id", doc.optInt("id"));

        NetworkClient.post(
                getContext(),
                Constants.getURL("engagement_document_publish_status_toggle"),
                data,
                response -> {
                    activity.showToast("Successfully updated!");
                    getAssignedDocList();
                },
                error -> {
                    activity.hideLoader();
                    activity.handleError(error.getErrorBody());
                });
    }

    /**
     * Asks for confirmation first; nothing is sent unless the dialog's callback runs.
     */
    private void unAssignDocument(JSONObject doc) {
        Utils.showOptionDialog(activity, "Confirm", "Are you sure to un-assign ?",
                () -> {
                    // This loader is not hidden on success here. The refetch in getAssignedDocList
                    // shows it again and hides it when its own response or error arrives.
                    activity.showLoader();
                    final JSONObject data = new JSONObject();
                    Utils.silentlyPut(data, "engagement_id", engagement.optInt("id"));
                    Utils.silentlyPut(data, "health_document_id", doc.optInt("id"));
                    NetworkClient.post(
                            getContext(),
                            Constants.getURL("client_engagement_health_document_delete"),
                            data,
                            response -> {
                                activity.showToast("Un-Assigned Successfully");
                                getAssignedDocList();
                            },
                            error -> {
                                activity.hideLoader();
                                activity.handleError(error.getErrorBody());
                            });
                });
    }

    /**
     * Called from the pick list's add button. On success it returns to the assigned list and
     * fetches it again so the new document appears there.
     */
    private void assignDocument(JSONObject doc) {
        activity.showLoader();
        JSONObject data = new JSONObject();
        Utils.silentlyPut(data, "engagement_id", engagement.optInt("id"));
        Utils.silentlyPut(data, "health_document_id", doc.optInt("id"));
        NetworkClient.post(
                getContext(),
                Constants.getURL("client_engagement_health_document_post"),
                data,
                response -> {
                    activity.showToast("Assigned Successfully");
                    setAddMode(false);
                    getAssignedDocList();
                },
                error -> {
                    activity.hideLoader();
                    activity.handleError(error.getErrorBody());
                });
    }

    private void getPracticeDocList() {
        activity.showLoader();
        JSONObject data = new JSONObject();
        // Asks for every document of this docType with fetch_type all; no engagement id is sent.
        Utils.silentlyPut(data, "fetch_type", "all");
        Utils.silentlyPut(data, "document_type", docType);
        // Cleared before the request so a success fills an empty list. The adapter is then
        // recreated rather than notified of the change.
        practiceDocList.clear();
        NetworkClient.post(
                activity,
                com.selsario.app.document.Constants.getURL("document_list"),
                data,
                response -> {
                    // optJSONArray gives null when data is absent or is not an array, and that
                    // null is passed on to Utils.toArrayList.
                    practiceDocList.addAll(Utils.toArrayList(response.optJSONArray("data")));
                    // The anonymous subclass fills in the adapter's empty onDocumentSelected hook,
                    // so tapping add on a row assigns that document.
                    practiceDocListAdapter = new PracticeDocListAdapter(activity, practiceDocList) {
                        @Override
                        public void onDocumentSelected(JSONObject doc) {
                            assignDocument(doc);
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

    /**
     * Fetches the engagement's assigned documents of docType. Assign, un-assign and publish toggle
     * all finish by calling it.
     */
    private void getAssignedDocList() {

        activity.showLoader();

        // Inside the adapter below, an unqualified onSwipeButtonClicked would resolve to the adapter's own method
        DocumentListFragment that = this;
        final JSONObject data = new JSONObject();
        Utils.silentlyPut(data, "engagement_id", engagement.optInt("id"));
        Utils.silentlyPut(data, "document_type", docType);

        NetworkClient.post(
                getContext(),
                Constants.getURL("client_engagement_health_document_list"),
                data,
                response -> {

                    // Cleared here so the response replaces the list instead of appending to it.
                    assignedDocList.clear();
                    // This response carries its array under documents, unlike the pick list's
                    // data.
                    assignedDocList.addAll(Utils.toArrayList(response.optJSONArray("documents")));

                    // Forwards the adapter's swipe callback to the fragment's dispatcher through
                    // the captured outer reference.
                    assignedDocListAdapter = new AssignedDocListAdapter(getContext(), assignedDocList) {
                        @Override
                        public void onSwipeButtonClicked(String key, JSONObject object) {
                            that.onSwipeButtonClicked(key, object);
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

    public static class PracticeDocViewHolder {
        TextView name, note, practice;
        View add;
    }


    /**
     * Rows of the pick list show the name, the description and the practice's name, plus an add
     * button wired to onDocumentSelected.
     */
    private static class PracticeDocListAdapter extends GenericListAdapter<PracticeDocViewHolder> {

        public PracticeDocListAdapter(Context context, ArrayList<JSONObject> dataList) {
            super(context, R.layout.engagement_select_doc_list_item, dataList);
        }

        @Override
        public PracticeDocViewHolder getViewHolder(View convertView) {
            PracticeDocViewHolder viewHolder = new PracticeDocViewHolder();
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.note = convertView.findViewById(R.id.note);
            viewHolder.practice = convertView.findViewById(R.id.practice_name);
            viewHolder.add = convertView.findViewById(R.id.add);
            return viewHolder;
        }

        @Override
        public void populateViewHolder(PracticeDocViewHolder viewHolder, final JSONObject doc) {
            viewHolder.name.setText(Utils.stringOrEmpty(doc, "name"));
            viewHolder.note.setText(Utils.stringOrEmpty(doc, "description"));
            // optJSONObject gives null when practice is absent or is not an object, and that null
            // goes to Utils.stringOrEmpty.
            viewHolder.practice.setText(Utils.stringOrEmpty(doc.optJSONObject("practice"), "name"));

            viewHolder.add.setOnClickListener(view -> onDocumentSelected(doc));

        }

        /**
         * An empty hook; the fragment overrides it when it builds the adapter.
         */
        public void onDocumentSelected(JSONObject doc) {
        }

    }


    public static class AssignedDocViewHolder {
        TextView name, note, publishStatus;
        View container;
    }


    public static class AssignedDocListAdapter extends GenericListAdapter<AssignedDocViewHolder> {
        /**
         * Only controls whether getViewHolder forces the status label visible. When false, the
         * label keeps whatever visibility the layout gives it.
         */
        private boolean show_published_icon = true;

        public AssignedDocListAdapter(Context context, ArrayList<JSONObject> dataList) {
            // The two-argument form shows the label, and the fragment uses this form.
            this(context, dataList, true);
        }

        public AssignedDocListAdapter(Context context, ArrayList<JSONObject> dataList, boolean showPublishedIcon) {
            super(context, R.layout.engagement_document_list_item, dataList);
            this.show_published_icon = showPublishedIcon;
        }

        @Override
        public AssignedDocViewHolder getViewHolder(View convertView) {
            AssignedDocViewHolder viewHolder = new AssignedDocViewHolder();
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.note = convertView.findViewById(R.id.note);
            viewHolder.publishStatus = convertView.findViewById(R.id.status);
            if (show_published_icon) {
                viewHolder.publishStatus.setVisibility(View.VISIBLE);
            }
            viewHolder.container = convertView;
            return viewHolder;
        }

        @Override
        public void populateViewHolder(AssignedDocViewHolder viewHolder, final JSONObject doc) {
            viewHolder.name.setText(Utils.stringOrEmpty(doc, "name"));
            viewHolder.note.setText(Utils.stringOrEmpty(doc, "description"));
            // A tap on the whole row goes to handleAction with the key list_item_on_click, which
            // is not one of the swipe keys.
            viewHolder.container.setOnClickListener(v -> handleAction("list_item_on_click", doc));
            // A missing is_published counts as false, so that row shows Draft on the orange
            // background.
            if (doc.optBoolean("is_published", false)) {
                viewHolder.publishStatus.setText("Published");
                viewHolder.publishStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_primary_corner_soft));
            } else {
                viewHolder.publishStatus.setText("Draft");
                viewHolder.publishStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_orange_corner_soft));
            }

        }

        /**
         * Builds three buttons per row in the order preview, publish, unAssignDocument. The
         * publish key stays the same in both states; only the icon and colour change, for example
         * a published document gets md-clear in the warning colour.
         */
        @Override
        public List<SwipeButton> getSwipeButtons(JSONObject doc) {
            List<SwipeButton> list = new ArrayList<>();
            list.add(new SwipeButton("preview", "{md-pageview}", R.color.colorAccent));

            if (doc.optBoolean("is_published", false)) {
                list.add(new SwipeButton("publish", "{md-clear}", R.color.warning_stroke_color));
            } else {
                list.add(new SwipeButton("publish", "{md-done}", R.color.colorPrimaryDark));
            }

            list.add(new SwipeButton("unAssignDocument", "{md-delete}", R.color.red_btn_bg_color));

            return list;
        }
    }

}
