/*
 * Shows the practitioner's Connect screen with three actions: message every practice client, open
 * the client list, or open the group list. Messaging takes two steps. openMailComposer starts
 * MailComposer for result with request code 300. onActivityResult then reads the subject and body
 * and posts them through mailAllPracticeClients. The options menu adds a video icon that fetches a
 * help video URL and plays it full screen.
 */
package com.selsario.app.practitioner;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.ClientList;
import com.selsario.app.group.GroupList;
import com.selsario.app.message.MailComposer;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.FullScreenVideoPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class PractitionerConnect extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practitioner_connect);
        ButterKnife.bind(this);
        setTitle("Connect");
    }

    /**
     * Request code 300 must match the check in onActivityResult, or the composed mail is never
     * sent.
     */
    @OnClick(R.id.email_all_clients)
    public void openMailComposer() {
        Intent intent = new Intent(this, MailComposer.class);
        intent.putExtra("title", "Message all Practice Clients");
        startActivityForResult(intent, 300);
    }

    @OnClick(R.id.clients)
    public void clientsConnect() {
        Intent intent = new Intent(this, ClientList.class);
        // ClientList receives target_route 1 here; PractitionerHome uses 2 to 6 for its own entry
        // points.
        intent.putExtra("target_route", 1);
        startActivity(intent);

    }

    @OnClick(R.id.groups)
    public void groupsConnect() {
        Intent intent = new Intent(this, GroupList.class);
        intent.putExtra("primary_action", 0);
        startActivity(intent);
    }





    /**
     * Puts the subject and body into a JSON payload and posts it to the
     * message_all_practice_clients URL. Success shows a toast, and an error is passed to
     * handleError; the loader is hidden in both cases.
     */
    private void mailAllPracticeClients(String subject, String body) {

        JSONObject payload = new JSONObject();
        Utils.silentlyPut(payload, "subject", subject);
        Utils.silentlyPut(payload, "body", body);

        NetworkClient.post(this,
                            com.selsario.app.message.Constants.getURL("message_all_practice_clients"),
                            payload,
                          response -> {
                               showToast("Email sent to all clients of the practice.");
                              hideLoader();
                          },
                          error -> {
                                hideLoader();
                              handleError(error.getErrorBody());

            });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // onPrepareOptionsMenu can run many times, so the item is added only if no item with id
        // 171 exists yet, which keeps it from being duplicated.
        if (menu.findItem(171) == null) {
            MenuItem item = menu.add(Menu.NONE, 171, 1, "");
            item.setIcon(R.drawable.ic_video);
            item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {

                    // The loader stays up until one of the two callbacks hides it. A null
                    // videoJson just hides the loader without playing anything.
                    showLoader();
                    NetworkClient.getHelpVideoUrl(PractitionerConnect.this, "practitioner_connect",
                            videoJson -> {
                                if (videoJson != null) {
                                        Intent intent = new Intent(PractitionerConnect.this, FullScreenVideoPlayerActivity.class);
                                        // The player takes a JSON array string, so the single
                                        // video is wrapped at index 0 and played once, not looped.
                                        JSONArray videosJson = new JSONArray();
                                        videosJson.put(videoJson);
                                        intent.putExtra("videos", videosJson.toString());
                                        intent.putExtra("loopPlayback", false);
                                        intent.putExtra("show_only_landscape", false);
                                        intent.putExtra("currentlyPlayingIndex", 0);
                                        startActivity(intent);
                               }
                               hideLoader();
                            },
                            error -> {
                                // Any error from the help video lookup shows a "Coming Soon!"
                                // toast.
                                showToast("Coming Soon!");
                                hideLoader();
                            });

                    return true;
                }
            });
        }


        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request 300 with RESULT_OK sends mail, and data must then carry the subject and
        // body. Cancelled results and other request codes go to super.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            String subject = data.getStringExtra("subject");
            String body = data.getStringExtra("body");
            mailAllPracticeClients(subject, body);

        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
