/*
 * Shows the clients of one group as a paged, swipeable list and lets the user add clients, remove
 * one, edit a treatment or open one client's progress. The group arrives as a JSON string
 * argument, is parsed in onCreate, and its "id" is sent with every request. getData(int, Consumer)
 * is the single fetch path. The full reload replaces clientList and rebuilds the adapter, while
 * page loads from the scroll listener append to the same list and only notify the adapter. Results
 * from the client picker and the treatment screen come back through onActivityResult, and both
 * accepted cases end in a full reload.
 */
package com.selsario.app.group;

import agency.tango.android.avatarview.IImageLoader;
import agency.tango.android.avatarview.loader.PicassoLoader;
import agency.tango.android.avatarview.views.AvatarView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericListAdapter;
import com.selsario.app.utils.PaginationAdapter;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.MultiSelectActivity;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class ClientListFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the group JSON string and onCreate reads it
     * back.
     */
    private static final String ARG1 = "group";
    /**
     * Backing list handed to the adapter by reference. Page loads append to it and only the full
     * reload clears it; being final, it is never swapped for another list.
     */
    private final ArrayList<JSONObject> clientList = new ArrayList<>();
    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.add)
    View addClient;
    /**
     * Last "paginate_info" object from the server, overwritten on every fetch; the scroll listener
     * keeps the object that was current when populateList ran.
     */
    private JSONObject paginateInfo;
    private JSONObject group;
    private BaseActivity activity;
    /**
     * Index of the most recently requested page; reset to 0 by the full reload.
     */
    private int page;
    private ListAdapter adapter;
    /**
     * Cached candidates for the picker; null until first fetched, after which addClient opens the
     * picker without a new request.
     */
    private JSONArray availableClientsForAdding;

    /**
     * The group travels as serialized JSON so it can sit in the argument Bundle as a plain string.
     */
    public static ClientListFragment newInstance(String group) {
        ClientListFragment fragment = new ClientListFragment();

        Bundle args = new Bundle();
        args.putString(ARG1, group);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host to be a BaseActivity; the loader, toast and error helpers
        // used below all go through it.
        activity = (BaseActivity) getActivity();
        group = Utils.toJSONObject(getArguments().getString(ARG1));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_client_list, container, false);
        ButterKnife.bind(this, view);

        getData();

        return view;
    }

    /**
     * Full reload: resets to page 0, fetches, then clears and refills the list and builds a new
     * adapter and scroll listener. Runs after clients are added or a treatment is updated.
     */
    private void getData() {
        page = 0;

        getData(page, list -> {
            clientList.clear();
            clientList.addAll(list);

            populateList();
        });
    }

    /**
     * Callback for the PaginationAdapter scroll listener: records the requested page and appends
     * its rows to clientList, keeping the existing adapter instead of rebuilding it.
     */
    private void getPageData(int page) {
        this.page = page;

        getData(this.page, list -> {
            clientList.addAll(list);

            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Shared fetch: shows the loader, posts group_id and page, stores the pagination info, then
     * hands the parsed rows to res before hiding the loader. On error only the loader is hidden
     * and the error body reported; res is not called, so the list keeps its previous contents.
     */
    private void getData(int page, FunctionalInterfaces.Consumer<ArrayList<JSONObject>> res) {
        activity.showLoader();

        JSONObject body = new JSONObject();
        Utils.silentlyPut(body, "group_id", group.optInt("id"));
        Utils.silentlyPut(body, "page", page);

        // Constants.getURL turns the endpoint name into "2/group/client_group_goal_tracking_list".
        NetworkClient.post(activity, Constants.getURL("client_group_goal_tracking_list"), body, resp -> {
            // Must be stored before res runs, because the full-reload callback builds the scroll
            // listener from paginateInfo in populateList.
            paginateInfo = resp.optJSONObject("paginate_info");
            res.accept(Utils.toArrayList(resp.optJSONArray("client_group_goal_tracking_list")));

            activity.hideLoader();
        }, error -> {
            activity.hideLoader();

            activity.handleError(error.getErrorBody());
        });
    }

    private void populateList() {
        // The anonymous adapter subclass declares its own onSwipeButtonClicked, so an explicit
        // outer reference is needed to reach the fragment's private handler of the same name.
        ClientListFragment outerRef = this;

        adapter = new ListAdapter(activity, clientList, group) {
            @Override
            public void onSwipeButtonClicked(String id, JSONObject clientObject) {
                outerRef.onSwipeButtonClicked(id, clientObject);
            }
        };
        listView.setAdapter(adapter);
        // A tap on a member shows their goal progress.
        listView.setOnItemClickListener((parent, view, position, id) -> viewProgress(clientList.get(position)));
        // The listener receives the current pagination info and calls getPageData with the next
        // page to load.
        listView.setOnScrollListener(new PaginationAdapter(paginateInfo, this::getPageData));
    }

    @OnClick(R.id.add)
    public void addClient() {
        // The first tap fetches the candidates and opens the picker once they arrive; later taps
        // reuse the cached array.
        if (availableClientsForAdding == null) {
            getAvailableClientsForAdding(() -> startClientSelection());
        } else {
            startClientSelection();
        }
    }

    /**
     * Request code 100 matches the check in onActivityResult. labelKey and valueKey name the
     * fields the picker shows and uses as values; addClientsToGroup later reads "id" from each
     * selected object.
     */
    private void startClientSelection() {
        Intent intent = new Intent(activity, MultiSelectActivity.class);
        intent.putExtra("options", availableClientsForAdding.toString());
        intent.putExtra("labelKey", "name");
        intent.putExtra("valueKey", "id");
        intent.putExtra("title", "Select Clients");
        startActivityForResult(intent, 100);
    }

    /**
     * Posts the group id, caches the "clients" array, hides the loader and then runs callback; on
     * error callback is not run.
     */
    private void getAvailableClientsForAdding(FunctionalInterfaces.VoidConsumer callback) {
        JSONObject body = new JSONObject();
        Utils.silentlyPut(body, "id", group.optInt("id"));

        NetworkClient.post(activity, Constants.getURL("group_available_client_list"), body, resp -> {
            availableClientsForAdding = resp.optJSONArray("clients");

            activity.hideLoader();

            callback.accept();
        }, error -> {
            activity.hideLoader();

            activity.handleError(error.getErrorBody());
        });
    }

    /**
     * Reduces the selected objects to their ids, so [{"id":4,...},{"id":9,...}] becomes [4,9], and
     * posts them with the group id.
     */
    private void addClientsToGroup(JSONArray selected) {
        JSONArray clients = new JSONArray();
        for (int i = 0; i < selected.length(); i++) {
            clients.put(selected.optJSONObject(i).optInt("id"));
        }

        JSONObject body = new JSONObject();
        Utils.silentlyPut(body, "id", group.optInt("id"));
        Utils.silentlyPut(body, "clients", clients);
        NetworkClient.post(activity, Constants.getURL("group_client_add"), body, resp -> {
            // A full reload rather than an append, so the new members appear with fresh pagination
            // info.
            getData();
            activity.showToast("One or more clients have been added to group");
        }, error -> {
            activity.hideLoader();

            activity.handleError(error.getErrorBody());
        });
    }

    /**
     * Dispatches on the SwipeButton id set in getSwipeButtons; any other id is ignored.
     */
    private void onSwipeButtonClicked(String id, JSONObject client) {
        switch (id) {
            case "delete":
                removeClientFromGroup(client);
                break;
            case "configure":
                configureTreatment(client);
                break;
        }
    }

    /**
     * The edited treatment comes back through onActivityResult under
     * TREATMENT_UPDATED_REQUEST_CODE.
     */
    private void configureTreatment(JSONObject client) {
        Intent intent = new Intent(activity, GroupClientAddTreatment.class);
        intent.putExtra("group", group.toString());
        intent.putExtra("clientTreatment", client.toString());
        startActivityForResult(intent, GroupClientAddTreatment.TREATMENT_UPDATED_REQUEST_CODE);
    }

    /**
     * Nothing is sent until the user confirms the dialog. On success this list is not reloaded
     * here; the host's getData is called only when the host is a GroupDashboard, and the toast is
     * shown from its callback.
     */
    private void removeClientFromGroup(JSONObject client) {
        Utils.showOptionDialog(activity, "Confirmation", "Are you sure to remove selected client from group?", () -> {
            activity.showLoader();

            JSONObject body = new JSONObject();
            Utils.silentlyPut(body, "id", group.optInt("id"));
            Utils.silentlyPut(body, "client", client.optInt("id"));
            NetworkClient.post(activity, Constants.getURL("group_client_remove"), body, resp -> {
                if (activity instanceof GroupDashboard) {
                    ((GroupDashboard) activity).getData(() -> activity.showToast("Client removed from group"));
                }
            }, error -> {
                activity.hideLoader();

                activity.handleError(error.getErrorBody());
            });
        });
    }

    /**
     * Replaces fragment_root in this fragment's child manager; adding to the back stack lets
     * ClientProgressFragment.goBack pop back to the list.
     */
    private void viewProgress(JSONObject client) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.addToBackStack("ClientListFragment");

        transaction
                .replace(R.id.fragment_root, ClientProgressFragment.newInstance(group.toString(), client.toString()))
                .commit();
    }

    /**
     * Request code 100 is the client picker, whose "selected" extra is a JSON array string. The
     * treatment screen returns the updated client under "client_data". Any other request, or a
     * result other than RESULT_OK, goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            addClientsToGroup(Utils.toJSONArray(data.getStringExtra("selected")));
        } else if (requestCode == GroupClientAddTreatment.TREATMENT_UPDATED_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            JSONObject client = Utils.toJSONObject(data.getStringExtra("client_data"));

            onTreatmentUpdate(client);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reloads from page 0 rather than patching the single row.
     */
    public void onTreatmentUpdate(JSONObject client) {
        getData();
    }

    /**
     * Row adapter over clientList; which swipe buttons a row gets depends on the group passed in.
     */
    @SuppressWarnings("WeakerAccess")
    public static class ListAdapter extends GenericListAdapter<ViewHolder> {

        /**
         * Read only by getSwipeButtons.
         */
        private final JSONObject group;
        private final IImageLoader imageLoader = new PicassoLoader();

        public ListAdapter(Context context, ArrayList<JSONObject> list, JSONObject group) {
            super(context, R.layout.group_client_list_item, list);
            this.group = group;
        }

        @Override
        public ViewHolder getViewHolder(View itemView) {
            ViewHolder holder = new ViewHolder();
            holder.clientAvatar = itemView.findViewById(R.id.client_avatar);
            holder.clientName = itemView.findViewById(R.id.client_name);
            holder.removeClient = itemView.findViewById(R.id.delete);

            return holder;
        }

        @Override
        public void populateViewHolder(ViewHolder holder, JSONObject data) {
            holder.clientName.setText(Utils.stringOrEmpty(data, "name"));
            imageLoader.loadImage(holder.clientAvatar, data.optString("avatar_url"), data.optString("name"), 45);
        }

        /**
         * Every row gets delete; "configure" is added only when group_treatment_cycle is 2. A
         * value of 1 or a missing key (optInt gives 0) leaves delete alone.
         */
        @Override
        public List<SwipeButton> getSwipeButtons(JSONObject data) {
            List<SwipeButton> buttons = new ArrayList<>();
            buttons.add(new SwipeButton("delete", "{md-delete}", R.color.red));
            if (group.optInt("group_treatment_cycle") == 2) {
                buttons.add(new SwipeButton("configure", "{md-settings}", R.color.green));
            }
            return buttons;
        }


    }

    /**
     * Holds the row views looked up once by getViewHolder.
     */
    public static class ViewHolder {
        AvatarView clientAvatar;
        TextView clientName;
        View removeClient;
    }
}
