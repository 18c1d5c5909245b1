/*
 * Offers three ways to reach a practitioner (chat, email and call) as a three-tile grid. The
 * practitioner arrives as the JSON string extra "practitioner". onCreate parses it into a field
 * that all three action methods read. The tapped grid position selects the action, and email and
 * call only run when the practitioner JSON has a non-null value for that field.
 */
package com.selsario.app.client;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;

import com.selsario.app.R;
import com.selsario.app.conversation.ChatActivity;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.message.SendEmail;
import com.selsario.app.practitioner.GridAdapter;
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class Connect extends BaseActivity {

  private JSONObject practitioner;
  private ArrayList<JSONObject> contentList;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_grid);

    GridView gridview = findViewById(R.id.gridview);
    contentList = new ArrayList<>();
    
    // The order of these tiles fixes positions 0, 1 and 2 in the click switch below, so reordering
    // them means changing both. The icon is stored as the drawable's numeric resource id.
    contentList.add(Utils.toJSONObject("{'title':'Chat','icon':"+ R.drawable.chat + "}"));
    contentList.add(Utils.toJSONObject("{'title':'Email','icon':"+ R.drawable.mail + "}"));
    contentList.add(Utils.toJSONObject("{'title':'Call','icon':"+ R.drawable.call + "}"));

    GridAdapter adapter = new GridAdapter(this, 0, contentList);
    gridview.setAdapter(adapter);

    // Parsed before setTitle and the presence checks, which both read from it.
    practitioner = Utils.toJSONObject(getIntent().getStringExtra("practitioner"));

    setTitle("Connect to " + practitioner.optString("name"));

    // A value counts as present unless it is missing or JSON null; an empty string still counts.
    boolean hasEmail  = !practitioner.isNull("email");
    boolean hasMobile = !practitioner.isNull("mobile_number");

    // hasEmail and hasMobile are computed once when the screen is created, so the gating does not
    // change while it is open.
    gridview.setOnItemClickListener((parent, v, position, id) -> {
      switch (position)
      {
        case 0:
          chat();
          break;

        case 1:
          if (hasEmail) email();
          else showToast("User has no email address");
          break;

        case 2:
          if (hasMobile) call();
          else showToast("User has no phone registered");
          break;

        default:
          showToast("TO BE DONE");
      }
    });
  }

  private void chat() {
    // Compares the practitioner's id with the id of the user held in preference. A missing id
    // reads as 0 on either side.
    if (practitioner.optInt("id") == preference.getUser().optInt("id")) {
      showToast("Sorry, you can't chat to yourself.");
    } else {
      Intent intent = new Intent(this, ChatActivity.class);
      intent.putExtra("target_user_id", practitioner.optInt("id"));
      // Passes -1 when the practitioner JSON has no conversation_id.
      intent.putExtra("conversation_id", practitioner.optInt("conversation_id", -1));
      startActivity(intent);
    }
  }

  private void email() {
    Intent intent = new Intent(this, SendEmail.class);
    // The practice id comes from the nested "practice" object, not from the practitioner's own
    // fields.
    intent.putExtra("user_practice_id", practitioner.optJSONObject("practice").optInt("id"));
    intent.putExtra("target_user_id", practitioner.optInt("id"));
    startActivity(intent);
  }

  private void call() {
    // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
    // call permission is needed.
    Intent dial = new Intent(Intent.ACTION_DIAL);
    dial.setData(Uri.parse("tel:" + practitioner.optString("mobile_number")));
    startActivity(dial);
  }
}
