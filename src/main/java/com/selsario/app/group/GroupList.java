/*
 * Shows a paginated, searchable, filterable list of groups and routes row taps and swipe buttons
 * to the dashboard, edit, visibility-toggle and mail screens. Every reload goes through
 * getList(page, consumer), which posts the current filters and search text to group_list, stores
 * paginate_info and group_template_exists, then hands the rows to a consumer. For page 0 the
 * consumer replaces groupList and rebuilds the adapter; for later pages it appends. onResume
 * always reloads from page 0, so edits and filter choices made in other screens show once the
 * activity returns. Mail composer results come back through onActivityResult and are sent with
 * mailAllGroupClients.
 */
package com.selsario.app.group;

import agency.tango.android.avatarview.IImageLoader;
import agency.tango.android.avatarview.loader.PicassoLoader;
import agency.tango.android.avatarview.views.AvatarView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.swipe.util.Attributes;
import com.selsario.app.R;
import com.selsario.app.message.MailComposer;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.practitioner.PractitionerBaseActivity;
import com.selsario.app.treatment_template.TreatmentTemplateList;
import com.selsario.app.treatment_template.TreatmentTemplateType;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.MultiOptionDialog;
import com.selsario.app.utils.PaginationAdapter;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;
import com.joanzapata.iconify.widget.IconTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupList extends PractitionerBaseActivity {

    /**
     * Rebuilt on each full reload by populateList; getPageData only notifies it, so a full reload
     * must have run before any later page is requested.
     */
    private ListAdapter adapter;
    @BindView(R.id.list) ListView listView;

    // Filters
    ImageView filter;
    /**
     * 0 means no consultant filter, and getList then leaves the parameter out; set from the
     * GroupFilter result.
     */
    private Integer consultant_filter = 0;
    /**
     * Sent with each list request and with group_toggle_visibility; its value also picks the toast
     * wording after a toggle.
     */
    private String group_status = "active";
    private String group_type = "-1";
    /**
     * Last requested page; reset to 0 on every full reload and advanced through getPageData by the
     * scroll listener.
     */
    private int page = 0;
    MaterialEditText search;

    /**
     * Taken from the latest group_list response; decides whether add() offers the template option.
     */
    private boolean group_template_exists = false;

    /**
     * Values for the primary_action intent extra, choosing what a row tap does in onItemClick.
     */
    public static final int PRIMARY_ACTION_GOTO_DASHBOARD = 0;
    public static final int PRIMARY_ACTION_MESSAGE_CLIENTS = 1;

    private int primaryAction = PRIMARY_ACTION_GOTO_DASHBOARD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The group layout is inflated into the base activity's stub, and ButterKnife binds
        // listView and the add click against that inflated view.
        ViewStub viewStub = findViewById(R.id.role_base_content);
        viewStub.setLayoutResource(R.layout.group_list);
        ButterKnife.bind(this, (ViewGroup) viewStub.inflate());
        actionBar = getSupportActionBar();
        actionBar.setTitle("Groups");
        // Callers may pass primary_action; without it, taps open the group dashboard.
        primaryAction = getIntent().getIntExtra("primary_action", primaryAction);
        // The header is added here, before populateList first sets an adapter, and stays across
        // reloads because only the adapter is replaced.
        createHeaderView();
    }

    private void createHeaderView() {
        // Inflated with listView as parent but not attached, so layout params are set explicitly
        // below before it becomes a header.
        View v = getLayoutInflater().inflate(R.layout.search_filter, listView, false);
        search = v.findViewById(R.id.search);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a reload from page 0; returning false
                // leaves other actions to default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    search.clearFocus();
                    getList();
                    return true;
                }
                return false;
            }
        });
        filter = v.findViewById(R.id.filter);
        // The current filters are handed to GroupFilter so it opens on them; its choices come back
        // in onActivityResult.
        filter.setOnClickListener(_v -> {
            Intent intent = new Intent(GroupList.this, GroupFilter.class);
            intent.putExtra("group_status", group_status);
            intent.putExtra("group_type", group_type);
            intent.putExtra("consultant_filter", consultant_filter);
            startActivityForResult(intent, GroupFilter.REQUEST_CODE);
        });
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Added as a non-selectable header row with empty data.
        listView.addHeaderView(v, "", false);
    }

    private void onItemClick(JSONObject group) {
        // A primaryAction value other than the two constants makes a tap do nothing.
        switch (primaryAction) {
            case PRIMARY_ACTION_GOTO_DASHBOARD:
                gotoDashBoard(group);
                break;
            case PRIMARY_ACTION_MESSAGE_CLIENTS:
                openMailComposer(group.optInt("id"));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 0 each time the activity comes to the front, which also applies filters
        // stored in onActivityResult, since that runs before onResume.
        getList();
    }

    private void openMailComposer(int id) {
        Intent intent = new Intent(this, MailComposer.class);
        // The group id travels as a string and is parsed back with Integer.valueOf when the
        // composer returns RESULT_OK.
        intent.putExtra("identifier", String.valueOf(id));
        intent.putExtra("title", "Message all Group Clients");
        // Request code 300 is the one onActivityResult matches to send the mail.
        startActivityForResult(intent, 300);
    }

    private void mailAllGroupClients(int group_id, String subject, String body) {
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "group_id", group_id);
        Utils.silentlyPut(params, "subject", subject);
        Utils.silentlyPut(params, "body", body);
        // On success only a toast is shown; the list is not reloaded.
        NetworkClient.post(this, com.selsario.app.message.Constants.getURL(("message_group_clients")), params,
            response -> {
                showToast("Email sent to all clients of the group.");
                hideLoader();
            }, error -> {
                hideLoader();
                handleError(error.getErrorBody());
            });
    }

    private void onSwipeButtonClicked(String buttonType, JSONObject group) {
        switch (buttonType) {
            case "edit":
                edit(group);
                break;
            case "toggle_visibility":
                toggleVisibility(group);
                break;
            case "message":
                openMailComposer(group.optInt("id"));
                break;
            default:
                showToast("TO BE DONE");
                break;
        }
    }

    /**
     * Posts the group id with the current status filter; on success it reloads page 0, whose
     * callback hides the loader, so hideLoader is called here only on error. With group_status
     * "active" the toast reads "hidden", otherwise "made visible".
     */
    private void toggleVisibility(JSONObject group) {
        showLoader();
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "group_id", group.optInt("id"));
        Utils.silentlyPut(params, "group_status", group_status);
        NetworkClient.post(this, Constants.getURL("group_toggle_visibility"), params,
            response -> {
                getList();
                showToast("Group " + (group_status.equals("active") ? "hidden" : "made visible") + "  successfully.");
            }, error -> {
                hideLoader();
                handleError(error.getErrorBody());
            });
    }

    @OnClick(R.id.add) public void add() {
        // Before the first list response arrives this is false, so add goes straight to a new
        // group.
        if (group_template_exists) {
            MultiOptionDialog.showDialog(this, "Create Group", "Choose an Option:", new MultiOptionDialog.Button[]{
                new MultiOptionDialog.Button("Create from template", res -> {
                    Intent intent = new Intent(GroupList.this, TreatmentTemplateList.class);
                    intent.putExtra("choose_template", true);
                    intent.putExtra("type", TreatmentTemplateType.GROUP);
                    startActivity(intent);
                }, R.color.colorAccent),
                new MultiOptionDialog.Button("Create new group", res -> edit(null)),
                new MultiOptionDialog.Button("Cancel", res -> {}, true)
            });
        } else {
            edit(null);
        }
    }

    private void edit(JSONObject group) {
        Intent intent1 = new Intent(this, GroupEdit.class);
        // -1 stands for a new group; otherwise the existing group's id is sent.
        intent1.putExtra("id", group != null ? group.optInt("id") : -1);
        // Request 100 is not matched in onActivityResult and falls to the base class; the list
        // refreshes in onResume instead.
        startActivityForResult(intent1, 100);
    }

    private void gotoDashBoard(JSONObject group) {
        Intent intent = new Intent(GroupList.this, GroupDashboard.class);
        intent.putExtra("id", group.optInt("id"));
        startActivity(intent);
    }


    /**
     * Reassigned on every list response; only full reloads pass it on, to a new PaginationAdapter.
     */
    private JSONObject paginateInfo;
    /**
     * Shared row list backing the adapter; cleared and refilled for page 0, appended to for later
     * pages.
     */
    private final ArrayList<JSONObject> groupList = new ArrayList<>();

    /**
     * Full reload: fetches page 0, then replaces the rows and rebuilds the adapter and scroll
     * listener.
     */
    private void getList() {
        page = 0;
        getList(page, resultList -> {
            groupList.clear();
            groupList.addAll(resultList);
            populateList();
        });
    }

    /**
     * Called by the PaginationAdapter with the page to load; it appends rows and notifies the
     * existing adapter instead of rebuilding it, so the list is not reset.
     */
    private void getPageData(int _page) {
        page = _page;
        getList(page, resultList -> {
            groupList.addAll(resultList);
            adapter.notifyDataSetChanged();
        });
    }

    private void populateList() {
        // Passing true enables swipe buttons; the anonymous subclass routes swipe taps and the
        // item_on_click action back to this activity.
        adapter = new ListAdapter(this, groupList, true) {
            @Override
            public void onSwipeButtonClicked(String buttonType, JSONObject group) {
                GroupList.this.onSwipeButtonClicked(buttonType, group);
            }

            @Override
            public void handleAction(String action, JSONObject group) {
                switch (action) {
                    case "item_on_click":
                        onItemClick(group);
                        break;
                }
            }
        };
        listView.setAdapter(adapter);
        // Single mode lets only one row's swipe buttons be open at a time.
        adapter.setMode(Attributes.Mode.Single);
        adapter.notifyDataSetChanged();
        // A new listener is built here with the paginate_info just stored, because populateList
        // runs inside the response callback after paginateInfo is assigned.
        listView.setOnScrollListener(new PaginationAdapter(paginateInfo, this::getPageData));
    }

    /**
     * Posts the filters, page and search text, then passes the group_list rows to consumer before
     * hiding the loader; on error the consumer is never called.
     */
    private void getList(
        final int page,
        final FunctionalInterfaces.Consumer<ArrayList<JSONObject>> consumer) {
        showLoader();
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "group_status", group_status);
        Utils.silentlyPut(params, "group_type", group_type);
        Utils.silentlyPut(params, "page", page);
        Utils.silentlyPut(params, "search", search.getText());
        // Consultant 0 means unfiltered, so the key is left out.
        if (consultant_filter != 0) {
            Utils.silentlyPut(params, "consultant_filter", consultant_filter);
        }
        NetworkClient.post(this, Constants.getURL("group_list"), params,
            response -> {
                // Stored before consumer runs so that populateList sees this response's pagination
                // info.
                paginateInfo = response.optJSONObject("paginate_info");
                group_template_exists = response.optBoolean("group_template_exists");
                ArrayList<JSONObject> resultList = Utils.toArrayList(response.optJSONArray("group_list"));
                consumer.accept(resultList);
                hideLoader();
            }, error -> {
                hideLoader();
                handleError(error.getErrorBody());
            });
    }

    /**
     * RESULT_OK from the composer sends the mail at once; a GroupFilter result only updates the
     * filter fields, and the reload that uses them comes from onResume. Other results go to the
     * base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 300: mail composer, 555: group filter
        if (requestCode == 300 && resultCode == RESULT_OK) {
            // identifier must be the numeric string set by openMailComposer, or Integer.valueOf
            // throws NumberFormatException.
            mailAllGroupClients(Integer.valueOf(data.getStringExtra("identifier")), data.getStringExtra("subject"), data.getStringExtra("body"));
        } else if (requestCode == GroupFilter.REQUEST_CODE && resultCode == RESULT_OK) {
            group_status = data.getStringExtra("group_status");
            group_type = data.getStringExtra("group_type");
            // Becomes 0 when the filter screen sends no consultant, which getList treats as no
            // filter.
            consultant_filter = data.getIntExtra("consultant_filter", 0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Binds one group JSON per row using group_list_item; the two shorter constructors default
     * swipeSupported and forClient to false.
     */
    public static class ListAdapter extends GenericListAdapter<ViewHolder> {
        protected final boolean forClient;
        private final IImageLoader imageLoader;
        public ListAdapter(Context context, ArrayList<JSONObject> list) {
            this(context, list, false);
        }

        public ListAdapter(Context context, ArrayList<JSONObject> list, boolean swipeSupported) {
            this(context, list, swipeSupported, false);
        }

        public ListAdapter(Context context, ArrayList<JSONObject> list, boolean swipeSupported, boolean forClient) {
            // The base class receives the inverse of swipeSupported as its last argument.
            super(context, R.layout.group_list_item, list, !swipeSupported);
            this.forClient = forClient;
            // One Picasso-backed loader per adapter, reused for every row's logo.
            imageLoader = new PicassoLoader();
        }

        @Override
        public ViewHolder getViewHolder(View v) {
            ViewHolder holder = new ViewHolder();
            holder.container = v;
            holder.name = v.findViewById(R.id.name);
            holder.description = v.findViewById(R.id.description);
            holder.groupLogo = v.findViewById(R.id.group_logo);
            holder.groupPlanLogo = v.findViewById(R.id.group_plan_logo);
            return holder;
        }

        @Override
        public void populateViewHolder(ViewHolder holder, JSONObject group) {
            holder.name.setText(group.optString("name"));
            if (!forClient) {
                boolean published = group.optBoolean("published");
            }
            holder.description.setText(group.optString("description"));
            imageLoader.loadImage(holder.groupLogo, group.optString("logo_url"), group.optString("name"), 45);
            // payment_plan_color must be a color string that Color.parseColor accepts, such as
            // #RRGGBB, or it throws IllegalArgumentException.
            holder.groupPlanLogo.setTextColor(Color.parseColor(group.optString("payment_plan_color")));
            // Set on every bind so a recycled row reports the group it now shows; handleAction is
            // overridden in populateList.
            holder.container.setOnClickListener(_v -> handleAction("item_on_click", group));
        }

        @Override
        public List<SwipeButton> getSwipeButtons(JSONObject object) {
            ArrayList<SwipeButton> buttons = new ArrayList<>();
            buttons.add(new SwipeButton("edit", "{md-create}", R.color.colorAccent));
            // The icon gets the -off suffix when the group is active, so for an active group the
            // button shows the hide icon.
            buttons.add(new SwipeButton("toggle_visibility", "{md-visibility" + (object.optBoolean("active") ? "-off" : "") + "}", R.color.red_btn_bg_color));
            buttons.add(new SwipeButton("message", "{md-email}", android.R.color.holo_orange_dark));
            return buttons;
        }
    }

    /**
     * Row views looked up once in getViewHolder and reused by populateViewHolder.
     */
    public static class ViewHolder {
        View container;
        TextView name;
        TextView description;
        AvatarView groupLogo;
        IconTextView groupPlanLogo;
    }
}
