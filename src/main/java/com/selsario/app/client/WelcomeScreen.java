/*
 * Shows a welcome message and an autoplaying video for an engagement or a group, inside a
 * ClientCheckIn host. newInstance stores the target type and id as arguments, and onCreate reads
 * them and casts the host. The fragment uses the host's loader, toast and error handling.
 * onCreateView binds the views, sets the video to start once prepared and posts the request. The
 * response supplies the text and a video reference, which getVimeoUrl turns into a playable URL.
 */
package com.selsario.app.client;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.selsario.app.R;
import com.selsario.app.engagement.client.ClientCheckIn;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;

import org.json.JSONObject;

public class WelcomeScreen extends Fragment {

    @BindView(R.id.message) TextView message;
    @BindView(R.id.video) VideoView videoView;

    // input params
    private int id;
    private int isFor;

    // cache
    private ClientCheckIn startBase;
    private JSONObject welcome;

    /**
     * Values kept in the arguments bundle are restored when the fragment is recreated; isFor 1
     * selects an engagement.
     */
    public static WelcomeScreen newInstance(int isFor, int id) {
        Bundle args = new Bundle();
        args.putInt("is_for", isFor);
        args.putInt("id", id);

        WelcomeScreen fragment = new WelcomeScreen();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity must be a ClientCheckIn, or this cast throws.
        startBase = (ClientCheckIn) getActivity();

        isFor = getArguments().getInt("is_for");
        id = getArguments().getInt("id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.welcome_screen, container, false);
        ButterKnife.bind(this, root);

        // Views are bound before getData so that the response callbacks can fill them.
        initializeView();
        getData();

        return root;
    }

    private void initializeView() {
        // Setting the URI later starts preparation, and this listener then begins playback without
        // any user action.
        videoView.setOnPreparedListener(() -> {
            videoView.start();
        });
    }

    private void populateView() {
        // A missing welcome_text clears the message.
        message.setText(welcome.optString("welcome_text", ""));

        // The video URL is fetched in a second request; if it fails, a toast appears and the
        // message stays on screen.
        NetworkClient.getVimeoUrl(startBase, welcome.optString("welcome_video"), res -> {
            videoView.setVideoURI(Uri.parse(res.optString("url")));
        }, e -> {
            startBase.showToast("Could't load the video");
        });
    }

    private void getData() {
        startBase.showLoader();

        JSONObject url = new JSONObject();
        Utils.silentlyPut(url, "id", id);
        // 1 means the welcome screen belongs to an engagement, anything else to a group
        Utils.silentlyPut(url, "object_type", isFor == 1 ? "engagement" : "group");

        NetworkClient.post(startBase, Constants.getURL("client_welcome_screen"), url, res -> {
            welcome = res;

            populateView();

            startBase.hideLoader();
        }, e -> {
            startBase.hideLoader();
            startBase.handleError(e.getErrorBody());
        });
    }

}
