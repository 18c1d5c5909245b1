/*
 * Renders an assessment, received as a JSON string extra, as a form and returns the edited JSON to
 * the caller. onCreate walks the sections in order; each section gets a header row with an on/off
 * switch, one block per question and an optional game plan spinner. A question block holds a
 * Yes/No radio group when its measure is boolean and a numeric text field otherwise. Views are
 * found again later by string tags built from section and question ids, and each question's input
 * view is also registered in fieldMapping under a running index. Listeners and validation write
 * answers straight into the shared assessmentObj, and the done action validates every visible
 * field before sending that object back with RESULT_OK.
 */
package com.selsario.app.dhf.assess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.FullScreenVideoPlayerActivity;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DhfAssessmentQuestion extends BaseActivity {
    public static final int UPDATE_ASSESSMENT = 101;
    /**
     * Question input views keyed by creation index, 0 up to textInputCount - 1 across all
     * sections: RadioGroup views for boolean questions and MaterialEditText views otherwise. The
     * done handler walks these keys in order.
     */
    HashMap<Integer,View> fieldMapping;
    /**
     * The assessment being edited. The switch, radio and spinner listeners and the validation
     * methods change its nested section and question objects in place, and its string form is what
     * the done action returns.
     */
    JSONObject assessmentObj = null;
    /**
     * Root container from the layout. Every header, section row, question block and game plan
     * block is appended to it in build order, and all tag lookups search inside it.
     */
    LinearLayout linearLayout = null;
    /**
     * Running count of questions built so far. It is both the next fieldMapping key and the id
     * given to the next input view, and it is increased once per question whatever the measure.
     */
    int textInputCount = 0;
    /**
     * Set from the previewMode extra. When it is true the done menu is not inflated, so the form
     * can be viewed but not submitted.
     */
    private boolean previewMode = false;
    /**
     * Parses the assessment extra before the layout is set, then adds the header and builds each
     * section in array order. Views therefore appear top to bottom in JSON order, and
     * textInputCount numbers the questions in that same order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        previewMode = intent.getBooleanExtra("previewMode", false);
        fieldMapping = new HashMap<>();
        assessmentObj = Utils.toJSONObject(getIntent().getStringExtra("assessment"));
        setContentView(R.layout.activity_dhf_assessment_question);
        linearLayout  = (LinearLayout)findViewById(R.id.assessment_question_layout);
        // The name appears both as the action bar title and in the header view added next.
        actionBar.setTitle(assessmentObj.optString("name"));
        updateAssessmentDescription();
        JSONArray sectionArr = assessmentObj.optJSONArray("sections");
        for (int i = 0; i < sectionArr.length(); i++) {
            JSONObject sectionObj = sectionArr.optJSONObject(i);
            updateSection(sectionObj);
        }
    }

    /**
     * On done, validates every visible question in creation order. It returns the edited
     * assessment and closes only if all of them pass and at least one was visible. Any validation
     * failure returns false at once and leaves the activity open with the error shown on that
     * field; fields after it are not checked in that pass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = false;
        switch(id){
            case R.id.menu_done:
                result = true;
                boolean assessed = false;
                for (int i = 0; i < textInputCount; i++) {

                   View view = fieldMapping.get(i);
                   // Fields of switched-off sections are GONE (see updateSectionHeader), so only
                   // questions in switched-on sections are validated and count toward assessed.
                   if(view.getVisibility() == View.VISIBLE) {

                       String tag = view.getTag().toString();
                       System.out.println(tag);
                       // Field tags have the form sectionId###questionId###field. For section 3,
                       // question 12, the tag 3###12###field splits into [3, 12, field], so
                       // elements 0 and 1 are the ids; this holds only while ids contain no ###.
                       List<String> list = new ArrayList<String>(Arrays.asList(tag.split("###")));
                       if(view instanceof MaterialEditText) {
                           MaterialEditText textField = (MaterialEditText) view;

                           // Re-reads the typed text, checks it and stores it in assessmentObj; a
                           // false result means an error has been set on the field.
                           if(!updateQuestionValue(list.get(0), list.get(1), textField)) {
                               return false;
                           }
                       } else if(view instanceof RadioGroup) {
                           RadioGroup radioGroup = (RadioGroup) view;
                           // For boolean questions the answer is already in assessmentObj from the
                           // radio listener. This call only checks that it is set and shows the
                           // Mandatory label if it is not.
                           if(!updateRadioButtonGroup(list.get(0), list.get(1), radioGroup)) {
                               return false;
                           }
                       }
                       // Set only after the field passed, so a switched-on section with no
                       // questions does not count as an assessment.
                       assessed = true;
                   }

                }
                if(result) {
                    // Reached only when every visible field passed. If none were visible, a toast
                    // asks for a section and the activity stays open.
                    if(!assessed) {
                       String err = "You need to select one of the sections in order to assess the client.";
                        Toast.makeText(getApplicationContext(),err,Toast.LENGTH_LONG).show();
                        result = false;
                    } else {
                        Intent data = new Intent();
                        // The caller gets the whole edited JSON back as a string under the same
                        // assessment key it passed in.
                        data.putExtra("assessment",assessmentObj.toString());
                        setResult(Activity.RESULT_OK,data);
                        finish();
                    }
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true still shows the options menu in preview mode, where it is left empty.
        if(!previewMode) {
            getMenuInflater().inflate(R.menu.menu_done, menu);
        }
        return true;
    }

    /**
     * Adds a dark header with the assessment name as the first child of the root container, above
     * all sections.
     */
    private void updateAssessmentDescription() {
        TextView headerTextView = new TextView(this);
        headerTextView.setPadding(10,20,10,20);
        headerTextView.setBackgroundColor(Color.DKGRAY);
        headerTextView.setTextColor(Color.WHITE);
        headerTextView.setText(assessmentObj.optString("name"));
        linearLayout.addView(headerTextView);
    }

    /**
     * Builds one section: a header row with the name and an on/off switch, then its questions and
     * optional game plan block. The switch state comes from the section's assessed flag and is
     * written back to it.
     */
    private void updateSection(final JSONObject sectionObj) {
        String sectionLayoutTextTag = getSectionLayoutTextTag(sectionObj.optString("id"));
        String sectionTextTag = getSectionTextTag(sectionObj.optString("id"));
        final String sectionSwitchTag = getSectionSwitchTag(sectionObj.optString("id"));


        // The header row is tagged id###layout. Its question blocks and game plan block are added
        // after it as siblings in the root container, not as children of the row.
        LinearLayout subLayout = new LinearLayout(this);
        subLayout.setTag(sectionLayoutTextTag);
        subLayout.setOrientation(LinearLayout.HORIZONTAL);
        subLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        subLayout.setGravity(Gravity.CENTER);
        linearLayout.addView(subLayout);

        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.4f);
        lParams.setMargins(10,10,0,10);
        final TextView sectionName = new TextView(this);
        sectionName.setLayoutParams(lParams);
        sectionName.setText(sectionObj.optString("name"));
        sectionName.setBackgroundColor(Color.LTGRAY);
        sectionName.setTextSize(20f);
        sectionName.setPadding(10,10,0,10);
        subLayout.addView(sectionName);

        lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.6f);
        lParams.setMargins(0,10,10,10);
        final Switch sectionSwitch = new Switch(this);
        sectionSwitch.setPadding(0,10,10,10);
        sectionSwitch.setLayoutParams(lParams);
        sectionSwitch.setTag(sectionSwitchTag);
        sectionSwitch.setBackgroundColor(Color.LTGRAY);
        // The initial switch state mirrors the stored assessed flag, which reads as false when
        // missing.
        if(sectionObj.optBoolean("assessed")) {
            sectionSwitch.setChecked(true);
        } else {
            sectionSwitch.setChecked(false);
        }
        subLayout.addView(sectionSwitch);

        // setChecked above does not fire this click listener, so the initial state is applied by
        // the updateSectionHeader call at the end of this method instead.
        sectionSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sectionSwitch.isChecked()) {
                    Utils.silentlyPut(sectionObj,"assessed",true);
                } else {
                    Utils.silentlyPut(sectionObj,"assessed",false);
                }
                updateSectionHeader(sectionObj,sectionSwitch);
            }
        });

        JSONArray questionsArr = sectionObj.optJSONArray("questions");
        for (int i = 0; i < questionsArr.length(); i++) {
            JSONObject questionObj = questionsArr.optJSONObject(i);

            updateSectionQuestion(sectionObj, questionObj);
        }
        updateSectionGameplanTemplates(sectionObj);
        // Must run after the questions and game plan block are added, because it finds their views
        // by tag. It hides them when the section starts switched off.
        updateSectionHeader(sectionObj,sectionSwitch);
    }

    /**
     * Builds one question block and registers its input view in fieldMapping under textInputCount.
     * A boolean measure gives a Yes/No radio group plus a hidden Mandatory label. Any other
     * measure gives a numeric text field whose errors are shown on the field itself. Both kinds
     * get an info button and, when video_id is present, a play button.
     */
    private void updateSectionQuestion(final JSONObject sectionObj, final JSONObject questionObj) {
        // Tags combine the section and question ids, so equal question ids in different sections
        // still map to different views.
        String layoutTextTag = getLayoutTextTag(sectionObj.optString("id"), questionObj.optString("id"));
        String fieldTextTag = getFieldTextTag(sectionObj.optString("id"), questionObj.optString("id"));

        String fieldTextErrorTag =  getFieldTextErrorTag(sectionObj.optString("id"), questionObj.optString("id"));
        LinearLayout textInputLyt = new LinearLayout(this);
        textInputLyt.setTag(layoutTextTag);
        textInputLyt.setOrientation(LinearLayout.VERTICAL);
        textInputLyt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        textInputLyt.setPadding(10, 0, 10, 0);
        linearLayout.addView(textInputLyt);

        if(questionObj.optString("measure").equalsIgnoreCase("boolean")) {
            TextView questionLabel = new TextView(this);
            questionLabel.setText(questionObj.optString("name"));
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f);
            textViewParams.setMargins(5,10,5,10);
            questionLabel.setLayoutParams(textViewParams);
            textInputLyt.addView(questionLabel);

            // This local shadows the root container field; within this branch linearLayout means
            // the question's horizontal row.
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    10f));
            textInputLyt.addView(linearLayout);

            // Within the row the radio group takes weight 8 and the button area weight 2 of the
            // total 10. Both have zero width, so the weights alone set the split.
            RadioGroup.LayoutParams radioGroupParams = new RadioGroup.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    8f);
            RadioGroup.LayoutParams radioButtonParam = new RadioGroup.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f);
            final RadioGroup question = new RadioGroup(this);
            question.setLayoutParams(radioGroupParams);
            // The view id equals this question's fieldMapping key.
            question.setId(textInputCount);
            question.setTag(fieldTextTag);
            question.setOrientation(LinearLayout.HORIZONTAL);
            // Yes must be child 0 and No child 1, because updateRadioButtonGroup picks the button
            // to check by child index.
            RadioButton yesButton =  new RadioButton(this);
            yesButton.setText("Yes");
            yesButton.setLayoutParams(radioButtonParam);
            question.addView(yesButton);

            RadioButton noButton =  new RadioButton(this);
            noButton.setText("No");
            noButton.setLayoutParams(radioButtonParam);
            question.addView(noButton);


            // Writes the choice into the question as the string true or false rather than a
            // boolean, then hides the Mandatory label through updateRadioButtonGroup.
            question.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton radioButton = group.findViewById(checkedId);
                    if(radioButton.isChecked()) {
                        if(radioButton.getText().toString().equalsIgnoreCase("yes")) {
                            Utils.silentlyPut(questionObj,"value","true");
                        } else {
                            Utils.silentlyPut(questionObj,"value","false");
                        }
                        // At this point the matching button is already checked, and
                        // RadioButton.toggle does nothing on a checked button. This call therefore
                        // only updates the label and does not fire the listener again.
                        updateRadioButtonGroup(sectionObj.optString("id"), questionObj.optString("id"), question);
                    }
                }
            });
            linearLayout.addView(question);
            fieldMapping.put(textInputCount, question);

            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,2f);
            lParams.gravity = Gravity.RIGHT;

            LinearLayout infoLayout = new LinearLayout(this);
            infoLayout.setOrientation(LinearLayout.HORIZONTAL);
            infoLayout.setLayoutParams(lParams);
            linearLayout.addView(infoLayout);

            LinearLayout.LayoutParams infoButtonparams = new LinearLayout.LayoutParams((int)Utils.pxFromDp(this,24),
                    (int)Utils.pxFromDp(this,24), 1f);
            infoButtonparams.setMargins(0, 0, (int)Utils.pxFromDp(this,3), 0);
            infoButtonparams.gravity = Gravity.RIGHT;

            final String description = questionObj.optString("description");
            ImageView button = new ImageView(this);
            button.setImageResource(R.drawable.ic_info_outline);
            button.setColorFilter(getResources().getColor(R.color.colorAccentBlue));
            button.setClickable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(DhfAssessmentQuestion.this)
                            .setTitle("Description")
                            .setMessage(description)
                            .setCancelable(true)
                            .show();
                }
            });
            button.setLayoutParams(infoButtonparams);
            infoLayout.addView(button);

            // INVISIBLE rather than GONE keeps the empty slot, so the play button sits in the same
            // place in every row.
            if(questionObj.optString("description", "").equals("")) {
                button.setVisibility(View.INVISIBLE);
            }

            // The video id is stored as the button's tag and read back as a string in the click
            // handler.
            if(questionObj.has("video_id")) {
                final int videoId = questionObj.optInt("video_id");
                ImageView playbutton = new ImageView(this);
                playbutton.setImageResource(R.drawable.ic_play);
                playbutton.setColorFilter(Color.GREEN);
                playbutton.setTag(videoId);
                playbutton.setClickable(true);
                playbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLoader();
                        // The loader is hidden on success and on a network error. A result
                        // without a url (no video found) opens no player.
                        NetworkClient.getVimeoUrl(DhfAssessmentQuestion.this, view.getTag().toString(), videoJson -> {
                            if(videoJson.has("url")) {
                                // The player gets a one-item list holding the returned video JSON,
                                // starting at index 0 without looping.
                                Intent videoIntent = new Intent(DhfAssessmentQuestion.this, FullScreenVideoPlayerActivity.class);
                                JSONArray videosArr = new JSONArray();
                                videosArr.put(videoJson);
                                videoIntent.putExtra("videos", videosArr.toString());
                                videoIntent.putExtra("loopPlayback", false);
                                videoIntent.putExtra("show_only_landscape", false);
                                videoIntent.putExtra("currentlyPlayingIndex", 0);
                                startActivity(videoIntent);
                            }
                            hideLoader();
                        }, volleyError -> {
                            hideLoader();
                        });
                    }
                });
                playbutton.setLayoutParams(infoButtonparams);
                infoLayout.addView(playbutton);
            }

            // Starts GONE. updateRadioButtonGroup finds it by the error tag and shows it when no
            // answer is stored.
            TextView error = new TextView(this);
            error.setTextSize(10f);
            error.setTag(fieldTextErrorTag);
            error.setText("* Mandatory");
            error.setVisibility(View.GONE);
            error.setTextColor(Color.RED);
            // Reuses the question label's layout parameters, margins included.
            error.setLayoutParams(textViewParams);
            textInputLyt.addView(error);
            // Runs after the error label is added, because it looks that label up. It checks the
            // button for the stored answer, or shows the label when the answer is null.
            updateRadioButtonGroup(sectionObj.optString("id"), questionObj.optString("id"), question);
        } else {

            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    10f));
            textInputLyt.addView(linearLayout);

            // Unlike the boolean branch, this field has no separate error label;
            // updateQuestionValue reports problems with setError.
            MaterialEditText question = new MaterialEditText(this);
            question.setTag(fieldTextTag);
            question.setText(Utils.stringOrEmpty(questionObj,"value"));
            // The raw input type only asks for a number keyboard; the text is still checked as an
            // int on submit.
            question.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            question.setText(Utils.stringOrEmpty(questionObj,"value"));
            question.setFloatingLabelText(questionObj.optString("name"));
            question.setFloatingLabelAlwaysShown(true);
            question.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
            question.setPrimaryColor(getResources().getColor(R.color.colorAccentBlue));
            question.setTag(fieldTextTag);
            question.setId(textInputCount);
            question.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    8f));
            linearLayout.addView(question);
            fieldMapping.put(textInputCount, question);

            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,2f);
            lParams.gravity = Gravity.RIGHT;

            LinearLayout infoLayout = new LinearLayout(this);
            infoLayout.setOrientation(LinearLayout.HORIZONTAL);
            infoLayout.setLayoutParams(lParams);
            linearLayout.addView(infoLayout);

            LinearLayout.LayoutParams infoButtonparams = new LinearLayout.LayoutParams((int)Utils.pxFromDp(this,24),
                    (int)Utils.pxFromDp(this,24), 1f);
            infoButtonparams.setMargins(0, 0, (int)Utils.pxFromDp(this,3), 0);
            infoButtonparams.gravity = Gravity.RIGHT;

            final String description = questionObj.optString("description");
            ImageView button = new ImageView(this);
            button.setImageResource(R.drawable.ic_info_outline);
            button.setColorFilter(getResources().getColor(R.color.colorAccentBlue));
            button.setClickable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(DhfAssessmentQuestion.this)
                            .setTitle("Description")
                            .setMessage(description)
                            .setCancelable(true)
                            .show();
                }
            });
            button.setLayoutParams(infoButtonparams);
            infoLayout.addView(button);

            if(questionObj.optString("description", "").equals("")) {
                button.setVisibility(View.INVISIBLE);
            }

            if(questionObj.has("video_id")) {
                final int videoId = questionObj.optInt("video_id");
                ImageView playbutton = new ImageView(this);
                playbutton.setImageResource(R.drawable.ic_play);
                playbutton.setColorFilter(Color.GREEN);
                playbutton.setTag(videoId);
                playbutton.setClickable(true);
                playbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLoader();
                        // The loader is hidden on success and on a network error. A result
                        // without a url (no video found) opens no player.
                        NetworkClient.getVimeoUrl(DhfAssessmentQuestion.this, view.getTag().toString(), videoJson -> {
                            if(videoJson.has("url")) {
                                Intent videoIntent = new Intent(DhfAssessmentQuestion.this, FullScreenVideoPlayerActivity.class);
                                JSONArray videosArr = new JSONArray();
                                videosArr.put(videoJson);
                                videoIntent.putExtra("videos", videosArr.toString());
                                videoIntent.putExtra("loopPlayback", false);
                                videoIntent.putExtra("show_only_landscape", false);
                                videoIntent.putExtra("currentlyPlayingIndex", 0);
                                startActivity(videoIntent);
                            }
                            hideLoader();
                        }, volleyError -> {
                            hideLoader();
                        });
                    }
                });
                playbutton.setLayoutParams(infoButtonparams);
                infoLayout.addView(playbutton);
            }
            // Validates the stored value at build time too. An empty question shows the Mandatory
            // error, and an out-of-range stored value shows its range error, as soon as the form
            // opens. The result is ignored here.
            updateQuestionValue(sectionObj.optString("id"), questionObj.optString("id"), question);
        }
        // Increased in both branches so fieldMapping keys stay contiguous from 0, which the done
        // loop relies on.
        textInputCount++;
    }

    /**
     * Adds a game plan spinner block for a section that has a non-empty game_plan_templates array.
     * It keeps the section's selected_game_plan in step with the spinner choice.
     */
    private void updateSectionGameplanTemplates(final JSONObject sectionObj) {
        //add gameplan layout in section only if there are templates available
        if(sectionObj.has("game_plan_templates")) {
            final JSONArray gamePlanTemplates = sectionObj.optJSONArray("game_plan_templates");
            if(gamePlanTemplates.length() > 0) {
                LinearLayout gamePlanLayout = new LinearLayout(this);
                gamePlanLayout.setTag(getSectionGameplanLayoutTag(sectionObj.optString("id")));
                gamePlanLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams verticalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f);
                gamePlanLayout.setLayoutParams(verticalParams);
                linearLayout.addView(gamePlanLayout);

                TextView label = new TextView(this);
                label.setText("Choose Game Plan Template");
                label.setTextSize(18f);
                label.setTextColor(Color.DKGRAY);
                label.setLayoutParams(verticalParams);
                gamePlanLayout.addView(label);

                LabelledSpinner spinner = new LabelledSpinner(this);
                spinner.setLayoutParams(verticalParams);
                // The spinner carries its own per-section tag, but visibility is driven through
                // the enclosing layout's tag.
                spinner.setTag(getSectionGameplanTag(sectionObj.optString("id")));
                spinner.setOnItemChosenListener(new LabelledSpinner.OnItemChosenListener() {
                    @Override
                    public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
                        // Position 0 is treated as no plan and stored as 0. Position n maps to
                        // template n - 1, so choosing position 2 stores the id of the second
                        // template.
                        if(position == 0) {
                            Utils.silentlyPut(sectionObj,"selected_game_plan", 0);
                        } else {
                            Utils.silentlyPut(sectionObj,"selected_game_plan", gamePlanTemplates.optJSONObject(position - 1).optInt("id"));
                        }
                    }
                    @Override
                    public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {

                    }
                });
                // Fills the spinner from the templates using their id and name fields. The
                // section's current selected_game_plan, 0 when the key is missing, is the initial
                // choice.
                Utils.fillSpinner(this,spinner,gamePlanTemplates, sectionObj.optInt("selected_game_plan") ,"id","name", false);
                gamePlanLayout.addView(spinner);
            }
        }
    }

    /**
     * Section-level tags are the section id plus a suffix; question-level tags join section id,
     * question id and a suffix with ###. findViewWithTag matches tags by string equality, so each
     * combination must be unique on the screen.
     */
    private String getSectionSwitchTag(String id) {
        return id + "###switch";
    }

    private String getSectionTextTag(String id) {
        return id + "###field";
    }

    private String getSectionGameplanLayoutTag(String id) {
        return id + "###gameplan_layout";
    }
    private String getSectionGameplanTag(String id) {
        return id + "###gameplan";
    }

    private String getSectionLayoutTextTag(String id) {
        return id + "###layout";
    }

    private String getFieldTextErrorTag(String sectionId, String questionId) {
        return sectionId + "###" + questionId + "###error";
    }
    /**
     * This is the tag the done handler splits back into section and question ids.
     */
    private String getFieldTextTag(String sectionId, String questionId) {
        return sectionId + "###" + questionId + "###field";
    }

    private String getLayoutTextTag(String sectionId, String questionId) {
        return sectionId + "###" +questionId + "###layout";
    }

    /**
     * Validates a numeric field and writes its value into the matching question of assessmentObj.
     * Empty text gives the Mandatory error. Otherwise the text must parse as an int within the
     * optional, inclusive min_value and max_value bounds. Returns false whenever an error was set.
     */
    private boolean updateQuestionValue(String sectionId, String questionId, MaterialEditText textField) {
        if(!textField.getText().toString().equals("")) {
            // Text that does not parse as an int is rejected with an error. Empty text never
            // reaches this line.
            int value;
            try {
                value = Integer.parseInt(textField.getText().toString());
            } catch (NumberFormatException e) {
                textField.setError("Please enter a whole number");
                return false;
            }
            JSONArray sectionArr = assessmentObj.optJSONArray("sections");
            JSONObject sectionObj = null;
            // Linear search by id. If nothing matches, sectionObj is left at the last section
            // scanned; it stays null only when there are no sections. The question search below
            // works the same way.
            for (int i = 0; i < sectionArr.length(); i++) {
                sectionObj = sectionArr.optJSONObject(i);
                if(sectionObj.optString("id").equals(sectionId)) {
                    break;
                }
            }

            JSONObject questionObj = null;
            if(sectionObj != null) {
                JSONArray questionsArr = sectionObj.optJSONArray("questions");
                for (int i = 0; i < questionsArr.length(); i++) {

                    questionObj = questionsArr.optJSONObject(i);
                    if(questionObj.optString("id").equals(questionId)) {
                        try {
                            // The number is stored as an int before the range checks, so a value
                            // rejected below still ends up in the JSON.
                            questionObj.put("value", value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }

            // Bounds are inclusive. With min_value 5, 5 passes and 4 fails; with max_value 10, 10
            // passes and 11 fails. A bound absent from the question is not checked.
            if(questionObj != null) {
                if (questionObj.has("min_value")) {
                    int minVal = questionObj.optInt("min_value");
                    if (value < minVal) {
                        textField.setError("Value should be more than or equal to " + minVal);
                        return false;
                    }
                }
                if (questionObj.has("max_value")) {
                    int maxVal = questionObj.optInt("max_value");
                    if (value > maxVal) {
                        textField.setError("Value should be less than or equal to " + maxVal);
                        return false;
                    }
                }
            }
        } else {
            // Empty text is rejected with the same Mandatory wording the boolean label uses.
            textField.setError("* Mandatory");
            return false;
        }

        return true;
    }

    /**
     * Syncs a Yes/No group with its question's stored value. It shows the Mandatory label and
     * returns false when the value's string form is null, as for a JSON null. Otherwise it hides
     * the label and checks Yes for true in any case, or No for anything else. It also returns true
     * when no question matches.
     */
    private boolean updateRadioButtonGroup(String sectionId, String questionId, RadioGroup radioGroup) {
        JSONArray sectionArr = assessmentObj.optJSONArray("sections");
        JSONObject sectionObj = null;
        for (int i = 0; i < sectionArr.length(); i++) {
            sectionObj = sectionArr.optJSONObject(i);
            if(sectionObj.optString("id").equals(sectionId)) {
                break;
            }
        }

        if(sectionObj != null) {
            JSONArray questionsArr = sectionObj.optJSONArray("questions");
            for (int i = 0; i < questionsArr.length(); i++) {

                JSONObject questionObj = questionsArr.optJSONObject(i);
                if(questionObj.optString("id").equals(questionId)) {
                    String value = questionObj.optString("value");
                    String fieldTextErrorTag =  getFieldTextErrorTag(sectionId, questionId);
                    // The label is found by tag inside the root container; only boolean questions
                    // create one.
                    View errorView = findViewById(R.id.assessment_question_layout).findViewWithTag(fieldTextErrorTag);
                    if(value.equalsIgnoreCase("null")) {
                        errorView.setVisibility(View.VISIBLE);
                        return false;
                    } else {
                        errorView.setVisibility(View.GONE);
                    }
                    // toggle on a RadioButton only ever checks it. Selecting an unchecked button
                    // fires the group's listener, which stores the same value again; an already
                    // checked button is left as is.
                    if(value.equalsIgnoreCase("true")) {
                        ((RadioButton) radioGroup.getChildAt(0)).toggle();
                    } else {
                        ((RadioButton) radioGroup.getChildAt(1)).toggle();
                    }
                }
            }
        }

        return true;
    }

    /**
     * Shows or hides the question and game plan layouts of a section depending on its switch.
     *
     * @param sectionObj {@link JSONObject} for this Section
     * @param sectionSwitch {@link Switch} whose checked state decides the visibility
     */
    private void updateSectionHeader(JSONObject sectionObj, Switch sectionSwitch) {

        String sectionId = sectionObj.optString("id");
        JSONArray questionsArr = sectionObj.optJSONArray("questions");
        LinearLayout gamePlanLayout = findViewById(R.id.assessment_question_layout)
                .findViewWithTag(getSectionGameplanLayoutTag(sectionObj.optString("id")));
        for (int i = 0; i < questionsArr.length(); i++) {
            JSONObject questionObj = questionsArr.optJSONObject(i);
            String questionId = questionObj.optString("id");
            String layoutTextTag = getLayoutTextTag(sectionId, questionId);
            String fieldTextTag = getFieldTextTag(sectionId, questionId);

            LinearLayout textInputLayout = (LinearLayout)findViewById(R.id.assessment_question_layout).findViewWithTag(layoutTextTag);
            // Both the block and the field itself are switched, because the done handler tests the
            // field's own visibility, not its parent's.
            View textField = findViewById(R.id.assessment_question_layout).findViewWithTag(fieldTextTag);
            if(sectionSwitch.isChecked()) {
                textInputLayout.setVisibility(View.VISIBLE);
                textField.setVisibility(View.VISIBLE);
            } else {
                textInputLayout.setVisibility(View.GONE);
                textField.setVisibility(View.GONE);
            }
        }
        // the game plan layout only exists when the section has templates
        if(gamePlanLayout != null) {
            if(sectionSwitch.isChecked()) {
                gamePlanLayout.setVisibility(View.VISIBLE);
            } else {
                gamePlanLayout.setVisibility(View.GONE);
            }
        }
    }

}
