/*
 * Shows the practitioner's clients in a paged, searchable list and sends a tapped client to the
 * screen picked by the target_route extra. onCreate reads that route and the logged-in user id,
 * then adds a search and filter header. Every onResume reloads page 0 through getData; its
 * client_list response fills clientList and builds a new adapter, and scrolling appends more pages
 * through getPageData. Swipe buttons on a row edit the client, resend an invitation or toggle
 * visibility, and the last two post a request and then reload. A filter chosen in ClientFilter
 * only sets client_type, and the reload on the following onResume applies it.
 */
package com.selsario.app.engagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.androidnetworking.error.ANError;
import com.daimajia.swipe.util.Attributes;
import com.selsario.app.R;
import com.selsario.app.dhf.assess.DhfAssessment;
import com.selsario.app.maps3d.Maps3D;
import com.selsario.app.mat.MatAssessment;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.practitioner.PractitionerBaseActivity;
import com.selsario.app.practitioner.client.ClientDetails;
import com.selsario.app.user.UserProfileEdit;
import com.selsario.app.utils.MultiOptionDialog;
import com.selsario.app.utils.PaginationAdapter;
import com.selsario.app.utils.PreferenceHelper;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClientList extends PractitionerBaseActivity {


    @BindView(R.id.clientList)
    ListView listView;

    /**
     * Rows behind the adapter. A full reload clears and refills this same list, and page fetches
     * append to it, so every adapter built over it sees the same rows.
     */
    private final ArrayList<JSONObject> clientList = new ArrayList<>();
    ClientListAdapter adapter;

    /**
     * Request code for launching Engagement; onActivityResult passes results with this code on to
     * the base class.
     */
    int EXERCISE_EDIT_CODE = 234;


    @OnItemClick(R.id.clientList)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        position = position - 1;// for the headerview offset
        final JSONObject object = new JSONObject();
        JSONObject client;
        try {
            // An index outside the list, such as -1 for the header row, throws here, and the tap
            // is then ignored.
            client = clientList.get(position);
        } catch (Exception e) {
            return;
        }
        // Each route forwards the client in one of three ways: by engagement id, by client id with
        // a landing tab, or as the whole client JSON string.
        switch (targetRoute) {
            case ROUTE_ASSESSMENT_ADD:
                Intent goToAssessmentAdd = new Intent(this, AssessmentAddActivity.class);
                // Sent as an int extra, whereas the dashboard branches below send the same id as a
                // string.
                goToAssessmentAdd.putExtra("engagement_id", client.optInt("active_engagement_id"));
                startActivity(goToAssessmentAdd);
                break;
            case ROUTE_ENGAGEMENT_DASHBOARD: // to engagement dashboard / new client selector
                // With multiple game plans the count decides: exactly one active engagement opens
                // it directly, and any other count opens client details.
                if (support_multiple_gameplan) {
                    if (client.optInt("active_engagement_count") == 1) { // go directly
                        Intent goToEngagementDashboard = new Intent(this, Engagement.class);
                        goToEngagementDashboard.putExtra("engagement_id", client.optString("active_engagement_id"));
                        startActivityForResult(goToEngagementDashboard, EXERCISE_EDIT_CODE);
                    } else { // client selector
                        gotoClientDetails(client.optInt("id"), 0);
                    }
                }
                else    if (client.opt("active_engagement_id").equals(JSONObject.NULL))
                    gotoClientDetails(client.optInt("id"), 0);
                else {
                    Intent goToEngagementDashboard = new Intent(this, Engagement.class);
                    goToEngagementDashboard.putExtra("engagement_id", client.optString("active_engagement_id"));
                    startActivityForResult(goToEngagementDashboard, EXERCISE_EDIT_CODE);
                }
                break;

            case ROUTE_CLIENT_ENGAGEMENTS:
            case ROUTE_CLIENT_CONNECT:
                // Connect lands on tab 1 of client details and engagements on tab 0.
                int landingTab = targetRoute == ROUTE_CLIENT_CONNECT ? 1 : 0;
                gotoClientDetails(client.optInt("id"), landingTab);
                break;

            case ROUTE_MAPS3D:
                Intent toMaps3DControlSubject = new Intent(this, Maps3D.class);
                // Maps3D, MatAssessment and DhfAssessment receive the full client record
                // serialized as a JSON string rather than an id.
                toMaps3DControlSubject.putExtra("client", client.toString());
                startActivity(toMaps3DControlSubject);
                break;

            case ROUTE_MAT:
                Intent intent = new Intent(this, MatAssessment.class);
                intent.putExtra("client", client.toString());
                startActivity(intent);
                break;

            case ROUTE_DHF_AX:
                Intent intentDHF= new Intent(this, DhfAssessment.class);
                intentDHF.putExtra("client", client.toString());
                startActivity(intentDHF);
                break;

            default:
                showToast("TO BE DONE");
                break;
        }
    }

    /**
     * Shared by the dashboard and client routes; the landing_tab extra picks the tab ClientDetails
     * opens on, 0 or 1 from this class.
     */
    private void gotoClientDetails(int client_id, int landingTab) {
        Intent goToClient = new Intent(ClientList.this, ClientDetails.class);
        goToClient.putExtra("client_id", client_id);
        goToClient.putExtra("landing_tab", landingTab);
        startActivity(goToClient);
    }

    /**
     * Values for the target_route extra read in onCreate; ROUTE_ENGAGEMENT_DASHBOARD is the
     * default when the extra is absent.
     */
    public static final int ROUTE_ENGAGEMENT_DASHBOARD = 0;
    public static final int ROUTE_CLIENT_CONNECT = 1;
    public static final int ROUTE_CLIENT_ENGAGEMENTS = 2;
    public static final int ROUTE_ASSESSMENT_ADD = 3;
    public static final int ROUTE_MAPS3D = 4;
    public static final int ROUTE_MAT = 5;
    public static final int ROUTE_DHF_AX = 6;

    private int targetRoute;
    MaterialEditText search;
    ImageView filter;
    private JSONObject clientFilterObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewStub stub = findViewById(R.id.role_base_content);
        stub.setLayoutResource(R.layout.activity_client_list);
        // The layout is inflated into the base activity's stub before binding, so listView and add
        // exist when createHeaderView and the click bindings use them.
        ButterKnife.bind(this, (ViewGroup) stub.inflate());
        actionBar = getSupportActionBar();
        actionBar.setTitle("Clients");

        // Kept so the client_list response can drop the practitioner's own record on the connect
        // route.
        loggedInUserID = new PreferenceHelper(this).getUser().optInt("id");
        targetRoute = getIntent().getIntExtra("target_route", ROUTE_ENGAGEMENT_DASHBOARD);
        // Must run after binding because the header is attached to listView.
        createHeaderView();
    }

    private int loggedInUserID;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also picks up a filter set by onActivityResult and changes
        // made in screens opened from this list.
        getData();
    }

    private void createHeaderView() {
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated with listView as parent for its layout params but not attached; addHeaderView
        // attaches it below.
        View header = layoutInflater.inflate(R.layout.search_filter, listView, false);
        search = header.findViewById(R.id.search);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Identifier of the action. This will be either the identifier you supplied,
                // or EditorInfo.IME_NULL if being called due to the enter key being pressed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only the search action reloads; getData reads the query text from this
                    // field.
                    search.clearFocus();
                    getData();
                    return true;
                }
                return false;
            }
        });


        filter = header.findViewById(R.id.filter);
        filter.setOnClickListener(v -> {
            Intent i = new Intent(this, ClientFilter.class);
            // The current filter is passed along, and the choice comes back through
            // onActivityResult with request code 444.
            i.putExtra("client_type", client_type);
            startActivityForResult(i, 444);
        });

        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Added as non-selectable, but it still takes list position 0, which is why onItemClick
        // subtracts one.
        listView.addHeaderView(header, "", false);

    }

    /**
     * Refreshed from each client_list response and read by the dashboard route in onItemClick.
     */
    private boolean support_multiple_gameplan;

    private void populateList() {
        // Inside the anonymous adapter, this means the adapter, so the outer reference is needed
        // to reach the activity's onSwipeButtonClicked rather than the adapter's own method.
        ClientList that = this;
        adapter = new ClientListAdapter(this, clientList) {
            @Override
            public List<SwipeButton> getSwipeButtons(JSONObject item) {
                List<SwipeButton> buttons = new ArrayList<>();
                // Rows whose user_state is 2 also get edit and resend-invitation buttons; every
                // row gets toggle_visibility.
                if (item.optInt("user_state") == 2) {
                    buttons.add(new SwipeButton("edit", "{md-create}", R.color.colorAccent));
                    buttons.add(new SwipeButton("resend-invitation", "{md-email}", android.R.color.holo_orange_dark));
                }
                if (client_type == null) {
                    buttons.add(new SwipeButton("toggle_visibility", "{md-visibility-off}", R.color.red_btn_bg_color));
                } else {
                    // Under the hidden filter the icon offers to unhide; under any other filter,
                    // or none, it offers to hide.
                    buttons.add(new SwipeButton("toggle_visibility", client_type.equals("hidden") ? "{md-visibility}" : "{md-visibility-off}", R.color.red_btn_bg_color));
                }
                return buttons;
            }

            @Override
            public void onSwipeButtonClicked(String buttonName, JSONObject object) {
                that.onSwipeButtonClicked(buttonName, object);
            }
        };

        listView.setAdapter(adapter);
        // Single mode keeps at most one row's swipe buttons open at a time.
        adapter.setMode(Attributes.Mode.Single);
        adapter.notifyDataSetChanged();

        // The scroll listener gets the paginate_info from the response that built this list and
        // requests further pages through getPageData.
        listView.setOnScrollListener(new PaginationAdapter(paginateInfo, this::getPageData));
    }

    private void onSwipeButtonClicked(String buttonName, JSONObject object) {
        // Names match those given to SwipeButton in getSwipeButtons; an unknown name does nothing.
        switch (buttonName) {
            case "edit":
                edit(object);
                break;
            case "resend-invitation":
                resendInvitation(object);
                break;
            case "toggle_visibility":
                toggleVisibility(object);
                break;
        }
    }

    private void edit(JSONObject object) {
        Intent intent = new Intent(this, UserProfileEdit.class);
        intent.putExtra("is_client", true);
        intent.putExtra("id", object.optInt("id"));
        startActivity(intent);
    }

    private void resendInvitation(JSONObject object) {
        showLoader();
        final JSONObject obj = new JSONObject();
        // Only the client id is sent; on success the list reloads from page 0 so the row shows its
        // new state.
        Utils.silentlyPut(obj, "client_id", object.optInt("id"));
        NetworkClient.post(this, Constants.getURL("client_resend_invitation"), obj, response -> {
            hideLoader();
            getData();
            showToast("Invitation re-sent successfully");
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    private void toggleVisibility(JSONObject object) {
        showLoader();
        final JSONObject obj = new JSONObject();
        Utils.silentlyPut(obj, "client_id", object.optInt("id"));
        // Follows the current filter: under hidden the action is show, otherwise hide, so for
        // example a null filter sends hide.
        Utils.silentlyPut(obj, "visibility_type", "hidden".equals(client_type) ? "show" : "hide");
        NetworkClient.post(this, Constants.getURL("client_toggle_visibility"), obj, response -> {
            hideLoader();
            getData();
            showToast("Visibility changed successfully");
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    private JSONObject paginateInfo;
    private int page = 0;
    private boolean firstFetch = false;

    /**
     * Full reload: resets to page 0 and empties the rows before the request so stale rows
     * disappear at once, and the callback then builds a fresh adapter.
     */
    private void getData() {
        page = 0;
        clientList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        getData(page, (ArrayList<JSONObject> list) -> {
            clientList.addAll(list);
            populateList();
        });
    }

    /**
     * Appends a page to the existing adapter; only the scroll listener set up in populateList
     * calls this, so the adapter already exists.
     */
    private void getPageData(int nextPage) {
        this.page = nextPage;
        this.getData(page, list -> {
            clientList.addAll(list);
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Sends client_type, page and the current search text. Each call also requests
     * client_filter_list, whose response sets client_type (the saved preference) only while none is
     * chosen yet, for later fetches, not this one. Each response calls hideLoader on its own.
     */
    private void getData(int pageNo, FunctionalInterfaces.Consumer<ArrayList<JSONObject>> callback) {
        showLoader();
        final JSONObject obj = new JSONObject();
        Utils.silentlyPut(obj, "client_type", client_type);
        Utils.silentlyPut(obj, "page", pageNo);
        Utils.silentlyPut(obj, "search", search.getText());
        NetworkClient.post(this, Constants.getURL("client_list"), obj, (JSONObject response) -> {
            // register the response
            try {
                paginateInfo = response.optJSONObject("paginate_info");

                ArrayList<JSONObject> list = Utils.toArrayList(response.optJSONArray("clients"));
                support_multiple_gameplan = response.optBoolean("support_multiple_gameplan");

                // remove the logged-in user when routing to client connect
                if (targetRoute == ROUTE_CLIENT_CONNECT)
                    for (JSONObject client : list) {
                        if (client.optInt("id") == loggedInUserID) {
                            list.remove(client);
                            break;
                        }
                    }
                callback.accept(list);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            hideLoader();
        }, (ANError error) -> {
            hideLoader();
            handleError(error.getErrorBody());
        });

        clientFilterObj = new JSONObject();
        NetworkClient.post(this, Constants.getURL("client_filter_list"), new JSONObject(), (JSONObject response) -> {
            // register the response: the saved preference only until a filter is chosen
            if (client_type == null) client_type = response.optString("search_preference");
            hideLoader();
        }, (ANError error) -> {
            hideLoader();
        });
    }

    /**
     * Null until set by a ClientFilter result or the client_filter_list response; sent as
     * client_type with each client_list request.
     */
    private String client_type = null;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up button behaves like back.
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.add)
    public void inviteClient() {
        // The first two buttons open InviteClient with invite_to_group set to false or true.
        MultiOptionDialog.showDialog(this, "Invite Client", "Choose an Option:",
                new MultiOptionDialog.Button[]{
                        new MultiOptionDialog.Button("Invite to start a Program", dialog -> gotoInvite(false), R.color.colorAccent),
                        new MultiOptionDialog.Button("Invite to a Group", dialog -> gotoInvite(true)),
                        new MultiOptionDialog.Button("Cancel", dialog -> {
                            // do nothing
                        }, true),
                });
    }

    private void gotoInvite(boolean invite_to_group) {
        Intent intent = new Intent(this, InviteClient.class);
        intent.putExtra("invite_to_group", invite_to_group);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an accepted filter result changes client_type; a cancel keeps the old filter, and
        // the onResume that follows reloads either way.
        if (requestCode == 444 && resultCode == Activity.RESULT_OK) {
            client_type = data.getStringExtra("client_type");
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    @BindView(R.id.add)
    View add;
}
