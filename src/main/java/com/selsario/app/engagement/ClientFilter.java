/*
 * Lets the user choose which clients to show and returns that choice as one string, client_type.
 * client_type is "all" or "hidden" (set by the two switches), "my_all", a value from the client
 * selection list, or a practitioner or consultant value written as a decimal string. onCreate
 * reads the starting value from the intent and the user's role, and getData loads the options from
 * the server and then calls populateView. Switch and spinner callbacks change client_type and
 * redraw the screen. The search menu item returns the choice in the result intent and closes the
 * activity.
 */
package com.selsario.app.engagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;
import com.satsuware.usefulviews.LabelledSpinner;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientFilter extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener,
        LabelledSpinner.OnItemChosenListener {

    @BindView(R.id.hidden)
    public Switch hiddenClients;

    @BindView(R.id.my_clients)
    public LabelledSpinner my_clients;

    @BindView(R.id.practitioner_list)
    public LabelledSpinner practitioner_spinner;

    @BindView(R.id.consultant_list)
    public LabelledSpinner consultant_spinner;

    @BindView(R.id.all_practice)
    public Switch allPracticeClients;

    @BindView(R.id.all_practice_container)
    public RelativeLayout all_practice_container;

    @BindView(R.id.hidden_practice_container)
    public RelativeLayout hidden_practice_container;

    /**
     * Role flags: a consultant gets no practice switches and no practitioner spinner; the
     * consultant spinner needs a business partner who is not a consultant.
     */
    private boolean is_consultant = false, is_business_partner = false;

    /**
     * Used when the intent carries no client_type.
     */
    public String client_type = "my_all";

    public static final int REQUEST_CODE = 444;

    private JSONArray client_selection_list, practitioner_list, consultant_list;
    private JSONObject selectedRole;

    /**
     * Last item chosen on each spinner, minus one for the placeholder row; -1 means the
     * placeholder.
     */
    private int client_position = -1;
    private int practitioner_position = -1;
    private int consultant_position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_filter);
        setTitle("Client Filters");
        ButterKnife.bind(this);
        // The role object supplies both flags below, and the practice object is read only when it
        // is present and not JSON null.
        selectedRole = preference.getSelectedRole();
        if (getIntent().getStringExtra("client_type") != null) {
            client_type = getIntent().getStringExtra("client_type");
        }
        is_consultant = selectedRole.optBoolean("is_consultant", false);
        if (!selectedRole.isNull("practice")) {
            is_business_partner = selectedRole.optJSONObject("practice").optBoolean("is_business_partner", false);
        }
        getData();
    }

    /**
     * Empties client_selection_list before the request, so the list holds only entries from the
     * latest response.
     */
    private void getData() {
        showLoader();
        JSONObject json = new JSONObject();
        client_selection_list = new JSONArray();
        // Posts an empty body; the response carries all three option lists.
        NetworkClient.post(this, "2/engagement/client_filter_list", json, (object) -> {
            JSONArray jsonArray = object.optJSONArray("client_selection_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // "all" and "hidden" are left out because the switches choose them. Entries
                    // with no value default to "-" and are kept, and a null entry throws inside
                    // the try and is skipped.
                    JSONObject json_mysf = jsonArray.optJSONObject(i);
                    if (!json_mysf.optString("value", "-").equals("all") && !json_mysf.optString("value", "-").equals("hidden"))
                        client_selection_list.put(json_mysf);
                } catch (Exception e) {
                }
            }

            consultant_list = object.optJSONArray("consultant_list");
            practitioner_list = object.optJSONArray("practitioner_list");
            // Runs only after all three lists are stored, since populateView fills the spinners
            // from them.
            populateView();
            hideLoader();
        }, e -> {
            hideLoader();
            handleError(e.getErrorBody());
        });

    }

    /**
     * Full redraw: sets visibility from the role and client_type, refills the spinners with the
     * current selection, and sets both switches without firing their listeners.
     */
    private void populateView() {
        if (is_consultant) {
            all_practice_container.setVisibility(View.GONE);
            hidden_practice_container.setVisibility(View.GONE);
        } else {
            all_practice_container.setVisibility(View.VISIBLE);
            hidden_practice_container.setVisibility(View.VISIBLE);
        }

        // A practice-wide scope leaves nothing to pick per client, so all three spinners are
        // hidden.
        if (client_type.equals("all") || client_type.equals("hidden")) {
            my_clients.setVisibility(View.GONE);
            practitioner_spinner.setVisibility(View.GONE);
            consultant_spinner.setVisibility(View.GONE);
        } else {
            my_clients.setVisibility(View.VISIBLE);
            practitioner_spinner.setVisibility(View.VISIBLE);
            consultant_spinner.setVisibility(View.VISIBLE);

            Utils.fillSpinner(this, my_clients, client_selection_list, client_type, "value", "label", false);
            if (is_consultant) {
                practitioner_spinner.setVisibility(View.GONE);
            } else {
                practitioner_spinner.setVisibility(View.VISIBLE);
                // The practitioner and consultant spinners are preselected from the integer form
                // of client_type, so a numeric client_type picks a practitioner or consultant
                // entry.
                Utils.fillSpinner(this, practitioner_spinner, practitioner_list, Utils.safeInteger(client_type), "value", "label", false);
            }
            if (!is_business_partner || is_consultant) {
                consultant_spinner.setVisibility(View.GONE);
            } else {
                consultant_spinner.setVisibility(View.VISIBLE);
                Utils.fillSpinner(this, consultant_spinner, consultant_list, Utils.safeInteger(client_type), "value", "label", false);
            }
        }
        // Without detaching, setChecked could fire onCheckedChanged and overwrite client_type. For
        // example, with client_type "hidden" and this switch on, setChecked(false) would set
        // client_type to "my_all".
        allPracticeClients.setOnCheckedChangeListener(null);
        allPracticeClients.setChecked(client_type.equals("all"));
        // The listener is attached after setChecked, so the state set here does not fire
        // onCheckedChanged.
        allPracticeClients.setOnCheckedChangeListener(this);

        // Same detach-set-attach sequence, so unchecking this switch while client_type is "all"
        // keeps "all".
        hiddenClients.setOnCheckedChangeListener(null);
        hiddenClients.setChecked(client_type.equals("hidden"));
        hiddenClients.setOnCheckedChangeListener(this);

        my_clients.setOnItemChosenListener(this);
        practitioner_spinner.setOnItemChosenListener(this);
        consultant_spinner.setOnItemChosenListener(this);
    }

    /**
     * Lighter redraw after a spinner pick: it updates visibility and selections but does not
     * refill the spinners.
     */
    private void refreshView() {
        if (client_type.equals("all") || client_type.equals("hidden")) {
            my_clients.setVisibility(View.GONE);
            practitioner_spinner.setVisibility(View.GONE);
            consultant_spinner.setVisibility(View.GONE);
        } else {
            my_clients.setVisibility(View.VISIBLE);
            practitioner_spinner.setVisibility(View.VISIBLE);
            consultant_spinner.setVisibility(View.VISIBLE);
            if (is_consultant) {
                practitioner_spinner.setVisibility(View.GONE);
            } else {
                practitioner_spinner.setVisibility(View.VISIBLE);
            }
            if (!is_business_partner || is_consultant) {
                consultant_spinner.setVisibility(View.GONE);
            } else {
                consultant_spinner.setVisibility(View.VISIBLE);
            }

            // Only the spinner that holds client_type keeps its selection, and the others drop to
            // the placeholder at index 0.
            JSONObject obj = Utils.getSelectedOption(client_selection_list, client_type, "value");
            if (obj != null) {
                // Adds one for the placeholder row, so the entry at list index 2 becomes spinner
                // position 3.
                my_clients.setSelection(Utils.indexOfJSONObject(client_selection_list, obj) + 1);
                practitioner_spinner.setSelection(0);
                consultant_spinner.setSelection(0);
            } else {
                my_clients.setSelection(0);
            }

            // A match here means a practitioner was picked, so the client and consultant spinners
            // are reset. For example, client_type "17" matches the practitioner whose value is 17.
            obj = Utils.getSelectedOption(practitioner_list, Utils.safeInteger(client_type), "value");
            if (obj != null) {
                my_clients.setSelection(0);
                consultant_spinner.setSelection(0);
            } else {
                practitioner_spinner.setSelection(0);
            }

            obj = Utils.getSelectedOption(consultant_list, Utils.safeInteger(client_type), "value");
            if (obj != null) {
                my_clients.setSelection(0);
                practitioner_spinner.setSelection(0);
            } else {
                consultant_spinner.setSelection(0);
            }
        }


        // The switch listeners are still attached here, so a change of checked state runs
        // onCheckedChanged, which sets client_type again and calls populateView.
        allPracticeClients.setChecked(client_type.equals("all"));
        hiddenClients.setChecked(client_type.equals("hidden"));
    }

    /**
     * Checking one switch unchecks the other through populateView, which does so silently;
     * unchecking either one returns to "my_all".
     */
    @Override
    public void onCheckedChanged(CompoundButton btn, boolean checked) {
        switch (btn.getId()) {
            case R.id.all_practice:
                if (checked) {
                    client_type = "all";
                } else {
                    client_type = "my_all";
                }
                populateView();
                break;
            case R.id.hidden:
                if (checked) {
                    client_type = "hidden";
                } else {
                    client_type = "my_all";
                }
                populateView();
                break;
        }
    }


    /**
     * Returns client_type under the same extra key that onCreate reads, so reopening the screen
     * with the result restores this choice.
     */
    private void search() {
        Intent i = new Intent();
        i.putExtra("client_type", client_type);

        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View view, int position, long l) {
        // Subtracts one for the placeholder row added above the options, the reverse of the +1 in
        // refreshView.
        final int mSelectedItem = position - 1;
        switch (labelledSpinner.getId()) {
            case R.id.my_clients:
                // Choosing the placeholder resets client_type only when the previous pick on this
                // spinner was different. On the client spinner it also requires
                // safeInteger(client_type) to be null, so resetting this spinner after a
                // practitioner or consultant pick keeps that pick.
                if (mSelectedItem == -1 && client_position != mSelectedItem) {
                    if (Utils.safeInteger(client_type) == null) {
                        client_type = "my_all";
                        refreshView();
                    }
                } else if (!client_selection_list.isNull(mSelectedItem)) {
                    // The equality check ends the loop in which refreshView's setSelection calls
                    // report the pick that is already current.
                    String new_val = String.valueOf(client_selection_list.optJSONObject(mSelectedItem).optString("value", "my_all"));
                    if (!new_val.equals(client_type)) {
                        client_type = new_val;
                        refreshView();
                    }
                }
                // Recorded on every call, so choosing the placeholder a second time in a row does
                // nothing.
                client_position = mSelectedItem;
                break;

            case R.id.practitioner_list:
                if (mSelectedItem == -1 && practitioner_position != mSelectedItem) {
                    client_type = "my_all";
                    refreshView();
                } else if (!practitioner_list.isNull(mSelectedItem)) {
                    // The value is read as an int and stored as a decimal string; a missing value
                    // gives "-1".
                    String new_val = String.valueOf(practitioner_list.optJSONObject(mSelectedItem).optInt("value", -1));

                    if (!new_val.equals(client_type)) {
                        client_type = new_val;
                        refreshView();
                    }
                }
                practitioner_position = mSelectedItem;
                break;

            case R.id.consultant_list:
                if (mSelectedItem == -1 && consultant_position != mSelectedItem) {
                    client_type = "my_all";
                    refreshView();
                } else if (!consultant_list.isNull(mSelectedItem)) {
                    String new_val = String.valueOf(consultant_list.optJSONObject(mSelectedItem).optInt("value", -1));

                    if (!new_val.equals(client_type)) {
                        client_type = new_val;
                        refreshView();
                    }
                }
                consultant_position = mSelectedItem;
                break;
        }
    }

    @Override
    public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {

    }

    /**
     * Only the search item is handled; it submits the filter and closes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.menu_search) {
            search();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
