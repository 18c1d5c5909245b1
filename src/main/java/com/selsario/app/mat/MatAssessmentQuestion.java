/*
 * Builds a numeric-entry form at runtime from an assessment JSON passed in the intent, checks each
 * entry, writes it back into that same JSON and returns the updated JSON to the caller. onCreate
 * adds a description bar, then for each section a header row with a hidden risk badge, and for
 * each question a row with a number field and its own hidden risk badge. updateQuestionValue runs
 * when a field loses focus, once as each field is built, and for every field when the done item is
 * pressed. It stores the value in the question object and shows risk badges, which it finds by
 * their '###'-joined view tags. fieldMapping and textInputCount tie each field to its creation
 * index, so the done handler can revisit the fields in order.
 */
package com.selsario.app.mat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.utils.Utils;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatAssessmentQuestion extends BaseActivity {

    /**
     * Parsed assessment holding name, description and sections, where each section has questions
     * and optional validations and calculations. Values are written into it in place, so the
     * returned result is this object serialized.
     */
    JSONObject assessmentObj = null;
    /**
     * Every description, section and question row is appended here in JSON order, and risk badges
     * are looked up under it by tag.
     */
    LinearLayout linearLayout = null;
    /**
     * Key is the creation index, 0 to textInputCount-1, and value is that question's field; the
     * done handler walks these keys in order.
     */
    HashMap<Integer,MaterialEditText> fieldMapping;
    /**
     * Count of question fields built so far. It is also used as each field's view id and map key,
     * so ids run from 0 with no gaps.
     */
    int textInputCount = 0;
    /**
     * Read from the previewMode extra. When true, no done item is added, so the form can't be
     * submitted, though fields still validate on focus loss.
     */
    private boolean previewMode = false;

    public static final int UPDATE_ASSESSMENT = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        previewMode = intent.getBooleanExtra("previewMode", false);

        fieldMapping = new HashMap<Integer,MaterialEditText>();

        // The assessment arrives as a JSON string; every later step reads and writes this one
        // parsed object.
        assessmentObj = Utils.toJSONObject(getIntent().getStringExtra("assessment"));

        setContentView(R.layout.activity_mat_assessment_question);


        // Must come after setContentView, since every row below is added to this container.
        linearLayout = (LinearLayout)findViewById(R.id.assessment_question_layout);
        actionBar.setTitle(assessmentObj.optString("name"));

        // Added before any section so the description sits at the top of the form.
        updateAssessmentDescription();

        JSONArray sections = assessmentObj.optJSONArray("sections");
        // Each section's header and question rows are appended before the next section starts, so
        // the screen follows the JSON order.
        for(int i=0; i<sections.length(); i++) {
            updateSection(sections.optJSONObject(i));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the done item falls through to the submit logic below; every other item goes to
        // BaseActivity.
        switch (item.getItemId())
        {
            case R.id.menu_done:
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        // Re-checks every field in creation order. The first failing field keeps its error shown
        // and stops the submit, so the activity stays open.
        for(int i = 0; i<textInputCount; i++) {
            MaterialEditText editText = fieldMapping.get(i);
            String tag = (String)editText.getTag();
            // The tag has the form sectionId###questionId###field, so splitting gives [sectionId,
            // questionId, "field"]; for example "s1###q2###field" gives s1 and q2.
            List<String> tags = new ArrayList<String>(Arrays.asList(tag.split("###")));
            if(!updateQuestionValue(tags.get(0), tags.get(1), editText)) {
                return false;
            }
        }

        // Hands the whole edited assessment JSON back to the caller with RESULT_OK.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("assessment", assessmentObj.toString());
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without the done item, nothing in this menu reaches the submit path in
        // onOptionsItemSelected.
        if(!previewMode) getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    private void updateAssessmentDescription() {
        TextView descriptionTextView = new TextView(this);
        descriptionTextView.setPadding(10, 20, 10, 20);
        descriptionTextView.setBackgroundColor(Color.DKGRAY);
        descriptionTextView.setTextColor(Color.WHITE);

        descriptionTextView.setText(assessmentObj.optString("description"));
        linearLayout.addView(descriptionTextView);
    }

    /**
     * Adds a horizontal header row for one section, holding its name at weight 0.8 and a hidden
     * badge at weight 0.2 tagged sectionId###risk, which updateSectionRiskTextVisibility shows
     * later. It then adds one row per question.
     */
    private void updateSection(JSONObject section) {
        String layoutSectionTag = getSectionLayoutTextTag(section.optString("id"));
        getSectionTextTag(section.optString("id"));
        String riskTag = getSectionRiskTextTag(section.optString("id"));

        LinearLayout innerLinearLayout = new LinearLayout(this);
        innerLinearLayout.setTag(layoutSectionTag);
        innerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linearLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f);
        innerLinearLayout.setLayoutParams(linearLayoutParams);
        innerLinearLayout.setGravity(Gravity.CENTER);
        linearLayout.addView(innerLinearLayout);

        LinearLayout.LayoutParams textLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0.8f);
        textLayoutParams.setMargins(10,10,10,10);
        TextView textView = new TextView(this);
        textView.setLayoutParams(textLayoutParams);
        textView.setText(section.optString("name"));
        textView.setTextSize(20);
        innerLinearLayout.addView(textView);

        LinearLayout.LayoutParams riskTestLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0.2f);
        riskTestLayoutParams.setMargins(10,35,10,35);
        TextView riskTextView = new TextView(this);
        riskTextView.setLayoutParams(riskTestLayoutParams);
        // The badge is found by this tag later and starts GONE until a section calculation
        // matches.
        riskTextView.setTag(riskTag);
        riskTextView.setTextSize(10);
        riskTextView.setHeight(20);
        riskTextView.setBackgroundColor(Color.GREEN);
        riskTextView.setTextColor(Color.WHITE);
        riskTextView.setGravity(Gravity.CENTER);
        riskTextView.setVisibility(RelativeLayout.GONE);
        innerLinearLayout.addView(riskTextView);

        JSONArray questions = section.optJSONArray("questions");
        // Question rows are added to the outer layout as siblings of the header, not inside it.
        for(int i=0; i<questions.length(); i++) {
            updateSectionQuestion(section, questions.optJSONObject(i));
        }
    }

    /**
     * Adds one question row: a number field at weight 0.85 tagged sectionId###questionId###field,
     * and a hidden badge at weight 0.15 tagged with ###risk. The field is registered in
     * fieldMapping and checked once right away, so a stored value shows its risk badge on open.
     */
    private void updateSectionQuestion(final JSONObject section, final JSONObject question) {
        String layoutTag = getLayoutTextTag(section.optString("id"), question.optString("id"));
        String fieldTag = getFieldTextTag(section.optString("id"), question.optString("id"));
        String riskTag = getRiskTextTag(section.optString("id"), question.optString("id"));

        LinearLayout innerLinearLayout = new LinearLayout(this);
        innerLinearLayout.setTag(layoutTag);
        innerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f);
        innerLinearLayout.setLayoutParams(layoutParams);
        innerLinearLayout.setGravity(Gravity.CENTER);
        linearLayout.addView(innerLinearLayout);

        LinearLayout.LayoutParams textLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0.85f);
        textLayoutParams.setMargins(10,10,10,10);
        final MaterialEditText editText = new MaterialEditText(this);
        editText.setLayoutParams(textLayoutParams);
        // Leaving the field checks and stores the value. The boolean result is not used here, so a
        // bad value only shows as an error on the field.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    updateQuestionValue(section.optString("id"), question.optString("id"), editText);
                }
            }
        });
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // Prefills the stored value, or empty text when the question has none.
        editText.setText(Utils.stringOrEmpty(question, "value"));
        // For example, name "Calf" and measure "cm" give the hint "Enter Calf value in cm".
        editText.setHint("Enter " + question.optString("name") + " value in " + question.optString("measure"));
        // The done handler splits this tag to recover the section and question ids.
        editText.setTag(fieldTag);
        // Same index as the fieldMapping key below.
        editText.setId(textInputCount);
        innerLinearLayout.addView(editText);

        LinearLayout.LayoutParams riskTestLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0.15f);
        riskTestLayoutParams.setMargins(10,35,10,35);
        TextView riskTextView = new TextView(this);
        riskTextView.setLayoutParams(riskTestLayoutParams);
        riskTextView.setTag(riskTag);
        riskTextView.setTextSize(10);
        riskTextView.setHeight(20);
        riskTextView.setBackgroundColor(Color.GREEN);
        riskTextView.setTextColor(Color.WHITE);
        riskTextView.setGravity(Gravity.CENTER);
        riskTextView.setVisibility(RelativeLayout.GONE);
        innerLinearLayout.addView(riskTextView);

        // Registers the field before the count goes up, so keys run from 0 to n-1, matching the
        // bounds of the done loop.
        fieldMapping.put(textInputCount, editText);
        textInputCount++;
        // Runs only after the badge row is attached, because a matching calculation looks the
        // badge up by tag.
        updateQuestionValue(section.optString("id"), question.optString("id"), editText);
    }

    /**
     * Tag builders join their parts with '###'. Splitting the field tag back into ids only works
     * when the ids themselves contain no '###'.
     */
    private String getSectionRiskTextTag(String section_id) {
        return section_id + "###risk";
    }

    private String getSectionTextTag(String section_id) {
        return section_id + "###field";
    }

    private String getSectionLayoutTextTag(String section_id) {
        return section_id + "###layout";
    }

    private String getRiskTextTag(String section_id, String question_id) {
        return section_id + "###" + question_id + "###risk";
    }

    private String getFieldTextTag(String section_id, String question_id) {
        return section_id + "###" + question_id + "###field";
    }

    private String getLayoutTextTag(String section_id, String question_id) {
        return section_id + "###" + question_id + "###layout";
    }

    /**
     * Checks one field and updates the assessment, returning false and setting an error on the
     * field at the first check that fails. The steps run in this order: blank passes, non-integer
     * fails, the section's at-least-one-leg rule, writing the value, the question's min and max,
     * the question's badge, then the section's badge.
     */
    private boolean updateQuestionValue(String section_id, String question_id, MaterialEditText editText) {
        String enteredValue = editText.getText().toString().trim();
        // Blank input counts as valid, and nothing is written or checked.
        if(enteredValue.equals("")) return true;

        // safeInteger gives null for text that is no int (e.g. too many digits); it is refused here.
        Integer parsedValue = Utils.safeInteger(enteredValue);
        if(parsedValue == null) {
            editText.setError("Value should be a whole number");
            return false;
        }
        int enteredIntegerValue = parsedValue;

        // check the "at least one leg" validation
        JSONArray sections = assessmentObj.optJSONArray("sections");
        JSONObject section = null;
        // Stops at the section whose id matches; section stays null only when the sections array
        // is empty.
        for(int i=0; i<sections.length(); i++) {
            section = sections.optJSONObject(i);
            if(section.optString("id").equals(section_id)) {
                break;
            }
        }
        if(section!=null) {
            if(section.has("validations")) {
                // The leg rule compares the section's first two questions, so it needs at least
                // two.
                if(section.optJSONArray("questions").length() >= 2) {

                    if(section.optJSONObject("validations").has("atleast_one_leg")) {
                        JSONObject question0 = section.optJSONArray("questions").optJSONObject(0);
                        JSONObject question1 = section.optJSONArray("questions").optJSONObject(1);
                        // The value being entered is not stored yet, so it stands in for its question.
                        String question0Value = question0.optString("id").equals(question_id) ? enteredValue : Utils.stringOrEmpty(question0, "value");
                        String question1Value = question1.optString("id").equals(question_id) ? enteredValue : Utils.stringOrEmpty(question1, "value");

                        // The rule applies only once both legs have a value; until then this check
                        // passes.
                        if (!question0Value.equals("") && !question1Value.equals("")) {
                            int leg1 = 0;
                            int leg2 = 0;
                            if (question0Value != "") leg1 = Integer.parseInt(question0Value);
                            if (question1Value != "") leg2 = Integer.parseInt(question1Value);

                            JSONObject validation = section.optJSONObject("validations").optJSONObject("atleast_one_leg");

                            if (validation.has("max_value") && validation.has("min_value")) {
                                // Fails only when both legs fall outside the inclusive range. For
                                // example, with min 10 and max 20, legs 5 and 15 pass, while 5 and
                                // 25 fail.
                                if ((validation.optInt("max_value") < leg1 || leg1 < validation.optInt("min_value")) &&
                                        (validation.optInt("max_value") < leg2 || leg2 < validation.optInt("min_value"))) {
                                    editText.setError(validation.optInt("min_value") + " - " + validation.optInt("max_value") + " " + question0.optString("measure") + " - One of the legs must be in that range");
                                    return false;
                                }
                            } else if (validation.has("min_value")) {
                                // With only a minimum, the check fails when both legs are below
                                // it.
                                if (leg1 < validation.optInt("min_value") && leg2 < validation.optInt("min_value")) {
                                    editText.setError("One of the legs must have minimum value of atleast " + validation.optInt("min_value"));
                                    return false;
                                }
                            } else if (validation.has("max_value")) {
                                // With only a maximum, the check fails when both legs are above
                                // it.
                                if (validation.optInt("max_value") < leg1 && validation.optInt("max_value") < leg2) {
                                    editText.setError("One of the legs must have value below " + validation.optInt("max_value"));
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }

        // check for single requirement
        JSONObject question = null;
        if(section!=null) {
            JSONArray questions = section.optJSONArray("questions");
            // Writes the parsed int into the matching question, so later steps and the returned
            // JSON see it.
            for(int i=0; i<questions.length(); i++) {
                question = questions.optJSONObject(i);
                if(question.optString("id").equals(question_id)) {
                    // update the value in assessment object
                    try {
                        question.put("value", enteredIntegerValue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

        if(question!=null) {
            // Both bounds are inclusive: with min_value 10, an entry of 9 fails and 10 passes.
            if(question.has("min_value")) {
                int minvalue = question.optInt("min_value");
                if(enteredIntegerValue<minvalue) {
                    editText.setError("Value should be more than or equal to " + minvalue);
                    return false;
                }
            }

            if(question.has("max_value")) {
                int maxvalue = question.optInt("max_value");
                if(enteredIntegerValue>maxvalue) {
                    editText.setError("Value should be less than or equal to " + maxvalue);
                    return false;
                }
            }

            // Shows the badge for the first calculation whose inclusive range holds the value. For
            // example, ranges [0,10] and [11,20] with value 15 pick the second. When none matches,
            // the badge keeps its earlier state.
            if(question.has("calculations")) {
                JSONArray calculations = question.optJSONArray("calculations");
                for (int i = 0; i < calculations.length(); i++) {
                    JSONObject calculation = calculations.optJSONObject(i);
                    if (calculation.has("max_value") && calculation.has("min_value")) {
                        if (calculation.optInt("max_value") >= enteredIntegerValue && enteredIntegerValue >= calculation.optInt("min_value")) {
                            updateRiskTextVisibility(section_id, question_id, calculation);
                            break;
                        }
                    } else if (calculation.has("min_value")) {
                        if (enteredIntegerValue >= calculation.optInt("min_value")) {
                            updateRiskTextVisibility(section_id, question_id, calculation);
                            break;
                        }
                    } else if (calculation.has("max_value")) {
                        if (calculation.optInt("max_value") >= enteredIntegerValue) {
                            updateRiskTextVisibility(section_id, question_id, calculation);
                            break;
                        }
                    }
                }
            }
        }

        // check for any section calculations
        if(section!=null) {
            // Uses the first two questions' stored values, which now include the value just
            // written.
            if(section.has("calculations")) {
                if(section.optJSONArray("questions").length() >= 2) {
                    JSONArray questions = section.optJSONArray("questions");
                    String question0Value = Utils.stringOrEmpty(questions.optJSONObject(0), "value");
                    String question1Value = Utils.stringOrEmpty(questions.optJSONObject(1), "value");

                    if(!question0Value.equals("") && !question1Value.equals("")) {
                        int leg1 = Integer.parseInt(question0Value);
                        int leg2 = Integer.parseInt(question1Value);

                        // calculate diffs
                        int diff = 0, percentage = 0;
                        // percentage is the smaller leg as a whole percent of the larger, and diff
                        // is the absolute gap. For example, legs 80 and 100 give percentage 80 and
                        // diff 20, while equal legs, including 0 and 0, give 100 and 0.
                        if (leg1 == leg2) {
                            percentage = 100;
                            diff = 0;
                        } else if (leg1 > leg2) {
                            percentage = (leg2 * 100) / leg1;
                            diff = leg1 - leg2;
                        } else if (leg2 > leg1) {
                            percentage = (leg1 * 100) / leg2;
                            diff = leg2 - leg1;
                        }

                        JSONArray calculations = section.optJSONArray("calculations");
                        for (int i = 0; i < calculations.length(); i++) {
                            JSONObject calculation = calculations.optJSONObject(i);
                            int value = 0;
                            // A "percent" measure scores 100 - percentage, so 80 and 100 score 20;
                            // any other measure scores diff; with no measure the score stays 0.
                            if(calculation.has("measure")) {
                                if(calculation.optString("measure").equalsIgnoreCase("percent")) {
                                    value = 100 - percentage;
                                } else {
                                    value = diff;
                                }
                            }
                            // The first calculation whose inclusive difference bounds hold the
                            // score sets the section badge, and the rest are skipped.
                            if (calculation.has("min_difference") && calculation.has("max_difference")) {
                                if (calculation.optInt("max_difference") >= value && value >= calculation.optInt("min_difference")) {
                                    updateSectionRiskTextVisibility(section_id, calculation);
                                    break;
                                }
                            } else if (calculation.has("min_difference")) {
                                if (value >= calculation.optInt("min_difference")) {
                                    updateSectionRiskTextVisibility(section_id, calculation);
                                    break;
                                }
                            } else if (calculation.has("max_difference")) {
                                if (calculation.optInt("max_difference") >= value) {
                                    updateSectionRiskTextVisibility(section_id, calculation);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Shows this question's badge, found by tag under linearLayout, and colours it by calculation
     * id: LOWRISK gets the primary colour, MEDIUMRISK warning and HIGHRISK red, with the
     * calculation name as text. Any other or missing id makes it visible with its current colour
     * and text.
     */
    private void updateRiskTextVisibility(String section_id, String question_id, JSONObject calculation) {
        // find risk textview
        String riskTag = getRiskTextTag(section_id, question_id);
        TextView riskTextView = (TextView)linearLayout.findViewWithTag(riskTag);
        riskTextView.setVisibility(RelativeLayout.VISIBLE);

        if(calculation.has("id")) {
            if(calculation.optString("id").equals("LOWRISK")) {
                riskTextView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                riskTextView.setTextColor(Color.WHITE);
                riskTextView.setText(calculation.optString("name"));
            } else if(calculation.optString("id").equals("MEDIUMRISK")) {
                riskTextView.setBackgroundColor(getResources().getColor(R.color.warning));
                riskTextView.setTextColor(Color.WHITE);
                riskTextView.setText(calculation.optString("name"));
            } else if(calculation.optString("id").equals("HIGHRISK")) {
                riskTextView.setBackgroundColor(getResources().getColor(R.color.red));
                riskTextView.setTextColor(Color.WHITE);
                riskTextView.setText(calculation.optString("name"));
            }
        }
    }

    /**
     * Same styling as updateRiskTextVisibility, but for the section header badge tagged
     * sectionId###risk.
     */
    private void updateSectionRiskTextVisibility(String section_id, JSONObject calculation) {
        // find risk textview
        String riskTag = getSectionRiskTextTag(section_id);
        TextView riskTextView = (TextView)linearLayout.findViewWithTag(riskTag);
        riskTextView.setVisibility(RelativeLayout.VISIBLE);

        if(calculation.has("id")) {
            if(calculation.optString("id").equals("LOWRISK")) {
                riskTextView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                riskTextView.setTextColor(Color.WHITE);
                riskTextView.setText(calculation.optString("name"));
            } else if(calculation.optString("id").equals("MEDIUMRISK")) {
                riskTextView.setBackgroundColor(getResources().getColor(R.color.warning));
                riskTextView.setTextColor(Color.WHITE);
                riskTextView.setText(calculation.optString("name"));
            } else if(calculation.optString("id").equals("HIGHRISK")) {
                riskTextView.setBackgroundColor(getResources().getColor(R.color.red));
                riskTextView.setTextColor(Color.WHITE);
                riskTextView.setText(calculation.optString("name"));
            }
        }
    }

}
