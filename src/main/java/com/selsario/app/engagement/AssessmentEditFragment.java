/*
 * Edits one assessment that belongs to an engagement. Both are passed in as JSON strings and
 * parsed in onCreate. onCreateView either draws the form at once or, for assessment modes 3 and 4,
 * first fetches the assessment again. Title, note, date and the image and video lists are all
 * drawn from the shared assessment object. Its "media" array is changed in place by uploads and
 * deletes, and the whole array is posted back on save. Save runs the Saripaar checks on the three
 * @NotEmpty fields first, then posts the update, pops the back stack, and passes the returned data
 * to the host listener.
 */
package com.selsario.app.engagement;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.widget.ANImageView;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.selsario.app.R;
import com.selsario.app.dhf.assess.DhfAssessment;
import com.selsario.app.mat.MatAssessment;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.PreferenceHelper;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.ContentChooserFragment;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;
import com.joanzapata.iconify.widget.IconTextView;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentEditFragment extends ContentChooserFragment implements Validator.ValidationListener, DatePickerDialog.OnDateSetListener {

    /**
     * Starts true and is cleared in onCreate only when the selected role name is "practitioner" or
     * "practice_admin". While true, drawUi hides the upload and save buttons and both media lists
     * hide their delete buttons.
     */
    Boolean is_client=true;
    /**
     * Copied from the assessment's "assessment_mode" (0 when absent). Values 3 and 4 trigger a
     * refetch, show the details container and pick the preview activity in showAssessmentDetails.
     */
    private int assessment_mode=0;
    private static final String ARG1 = "engagement";
    private static final String ARG2 = "assessment";

    private JSONObject engagement;
    /**
     * Replaced wholesale by getData's response and mutated in place by uploads and deletes. Its
     * "media" array is what onValidationSucceeded posts.
     */
    private JSONObject assessment;
    /**
     * Set only when the host context implements OnFragmentInteractionListener; otherwise a save
     * succeeds without notifying anyone.
     */
    private OnFragmentInteractionListener mListener;
    @BindView(R.id.assessment_title_id)
    @NotEmpty
    MaterialEditText assessment_title;
    @BindView(R.id.assessment_note_id)
    @NotEmpty
    MaterialEditText assessment_note;
    @BindView(R.id.assessment_date_id)
    @NotEmpty
    MaterialEditText assessment_date;
    @BindView(R.id.images_container_id)
    LinearLayout images_container;
    @BindView(R.id.videos_container_id)
    LinearLayout videos_container;
    @BindView(R.id.previous_assessments)
    View previousFragmentsButton;
    @BindView(R.id.upload_videos_id)
    AppCompatButton uploadVideoButton;
    @BindView(R.id.upload_image_id)
    AppCompatButton uploadImageButton;
    @BindView(R.id.save_id)
    AppCompatButton saveButton;
    @BindView(R.id.assessment_container_id)
    View AssessmentDetailsContainer;
    /**
     * Read once in onCreateView, so it must be set before the view is created to have any effect.
     */
    public boolean showPreviousFragmentsButton;
    Validator validator;

    private String currentlyUploadingType;

    @Override
    public void onContentChosen(String contentPath) {
        // Images go through the generic file upload and get media_type 1; videos go to Vimeo and
        // get media_type 2. Either way the new entry is appended to the assessment's media array
        // and only the matching list is redrawn.
        if (currentlyUploadingType.equals("image/*")) {
            NetworkClient.uploadFiles(activity, contentPath, new JSONObject(), (result) ->
                    {
                // Only the first entry of "upload_results" is used, and its "thumbnail_guid" is
                // copied under the "thumbnail" key.
                JSONObject firstResult = result.optJSONArray("upload_results").optJSONObject(0);
                Utils.silentlyPut(firstResult, "thumbnail", firstResult.optString("thumbnail_guid"));
                Utils.silentlyPut(firstResult, "media_type", 1);
                // Appending at the end leaves the indexes stored on existing delete buttons valid.
                assessment.optJSONArray("media").put(firstResult);
                drawImagesToContainer();
            }, (e) -> activity.showToast(e.getErrorBody()));
        } else {
            NetworkClient.uploadVideoToVimeo(activity, contentPath, (videoJSON) ->
            {
                Utils.silentlyPut(videoJSON, "media_type", 2);
                assessment.optJSONArray("media").put(videoJSON);
                drawVideosToContainer();
            }, (e) -> activity.showToast(e.getErrorBody()));
        }
    }

    /**
     * Both arguments are stored as raw JSON strings; onCreate parses them back into objects.
     */
    public static AssessmentEditFragment newInstance(String engagement, String assessment) {
        AssessmentEditFragment fragment = new AssessmentEditFragment();
        Bundle args = new Bundle();
        args.putString(ARG1, engagement);
        args.putString(ARG2, assessment);
        fragment.setArguments(args);
        return fragment;
    }

    public AssessmentEditFragment() {
        // Required empty public constructor
    }

    /**
     * Public so the host can replace it; by default it pops the back stack. It runs when the
     * previous-assessments button is tapped.
     */
    public FunctionalInterfaces.VoidConsumer onViewPreviousAssessments = () -> {
        getFragmentManager().popBackStack();
    };

    /**
     * A no-op by default; postData calls it last, after the back stack pop and the listener call.
     */
    public FunctionalInterfaces.VoidConsumer onSuccess = () -> {

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String engagementString = getArguments().getString(ARG1);
            String assessmentString = getArguments().getString(ARG2);
            // A JSONException here is only printed, leaving the field that failed unparsed.
            try {
                engagement = new JSONObject(engagementString);
                assessment = new JSONObject(assessmentString);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The role name comes from the nested "role" object of the selected role kept by
            // PreferenceHelper.
            String role_name = new PreferenceHelper(getActivity()).getSelectedRole().optJSONObject("role").optString("name");
            if(role_name.equals("practitioner") || role_name.equals("practice_admin")){
                is_client     = false;
            }

        }
    }

    @OnClick(R.id.assessment_date_id)
    public void pickDate() {
        // The chosen date comes back through onDateSet, because this fragment is handed to the
        // dialog factory.
        Utils.createDatePickerDialog(this).show(getActivity().getFragmentManager(), "date_picker_dialog");
    }

    @OnClick(R.id.assessment_details_id)
    public void showAssessmentDetails(){
        // Mode 3 opens MatAssessment and mode 4 opens DhfAssessment, both in preview mode with the
        // client object and the "assessment_json" array passed as strings. Any other mode does
        // nothing, and drawUi hides the container in that case.
        if (assessment_mode==3){
            Intent intent = new Intent(activity, MatAssessment.class);
            intent.putExtra("client",engagement.optJSONObject("client").toString());
            intent.putExtra("previewMode",true);
            intent.putExtra("assessment",assessment.optJSONArray("assessment_json").toString());
            startActivity(intent);
        }
        else if (assessment_mode==4){
            Intent intent = new Intent(activity, DhfAssessment.class);
            intent.putExtra("client",engagement.optJSONObject("client").toString());
            intent.putExtra("previewMode",true);
            intent.putExtra("assessment",assessment.optJSONArray("assessment_json").toString());
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragment_view = inflater.inflate(R.layout.fragment_asssesment_edit, container, false);
        ButterKnife.bind(this, fragment_view);
        previousFragmentsButton.setVisibility(showPreviousFragmentsButton ? View.VISIBLE : View.GONE);
        validator = new Validator(this);
        validator.setValidationListener(this);
        // Read here from the argument data only to choose between fetching and drawing; drawUi
        // reads it again after a fetch.
        assessment_mode = assessment.optInt("assessment_mode", 0);
        if (assessment_mode == 3 || assessment_mode == 4) {
            //get assessment data again
            getData();
        } else {
            drawUi();
        }
        return fragment_view;
    }

    /**
     * Posts the engagement id and assessment id. On success it swaps in the response's "data"
     * object as the assessment and draws it; on error it forwards the error body. The loader is
     * hidden on both paths.
     */
    private void getData() {
        activity.showLoader();
        JSONObject params = new JSONObject();

        Utils.silentlyPut(params, "engagement_id", engagement.optInt("id"));
        Utils.silentlyPut(params, "id", assessment.optInt("id"));
        NetworkClient.post(activity, Constants.getURL("engagement_assessment_get"), params, (json) ->
        {
            assessment = json.optJSONObject("data");
            activity.hideLoader();
            drawUi();
        }, (error) -> {
            activity.hideLoader();
            activity.handleError(error.getErrorBody());
        });
    }

    @OnClick(R.id.previous_assessments)
    public void gotoPreviousAssessments() {
        onViewPreviousAssessments.accept();
    }

    private void drawUi() {
        assessment_title.setText(Utils.stringOrEmpty(assessment, "assessment_name"));
        assessment_note.setText(Utils.stringOrEmpty(assessment, "assessment_note"));
        // The stored date is shown in readable form; onValidationSucceeded converts it back with
        // getServerDate before posting.
        assessment_date.setText(Utils.getReadableDate(assessment.optString("assessment_date")));
        // Re-read because getData may have replaced the assessment object since onCreateView.
        assessment_mode = assessment.optInt("assessment_mode", 0);
        if (assessment_mode == 3 || assessment_mode == 4) {
            AssessmentDetailsContainer.setVisibility(View.VISIBLE);
        } else {
            AssessmentDetailsContainer.setVisibility(View.GONE);
        }
        drawImagesToContainer();
        drawVideosToContainer();

        // Hiding happens after the lists are drawn, so a client only ever sees a read-only view.
        if (is_client){
            uploadVideoButton.setVisibility(View.GONE);
            uploadImageButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds the image list from scratch, keeping only media_type 1 entries. Each delete button
     * is tagged with the entry's index in the full media array, not its position among images: for
     * media [video, image], the image's tag is 1.
     */
    private void drawImagesToContainer() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        images_container.removeAllViews();
        try {
            // getJSONArray throws when "media" is absent; the catch leaves the container empty.
            final JSONArray medias = assessment.getJSONArray("media");
            for (int i = 0; i < medias.length(); i++) {
                JSONObject media = medias.getJSONObject(i);
                if (media.optInt("media_type", 0) == 1) {
                    View view = inflater.inflate(R.layout.media_list_item, images_container, false);
                    IconTextView deleteImageButton = view.findViewById(R.id.delete_media);
                    if (is_client==true){
                        deleteImageButton.setVisibility(View.GONE);
                    }
                    else{
                        deleteImageButton.setTag(i);
                        deleteImageButton.setOnClickListener((deleteView) ->
                        {
                            final int selectedIndex = (int) deleteView.getTag();
                            new AlertDialog.Builder(activity)
                                    .setTitle("Are you sure?")
                                    .setMessage("Won't be able to recover this image!")
                                    .setIcon(R.drawable.ic_warning)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Removes by index from the array captured when this
                                            // list was drawn, which is the array currently stored
                                            // on the assessment, because every delete redraws both
                                            // lists.
                                            JSONArray updatedMedia = Utils.removeFromJSONArray(selectedIndex, medias);
                                            try {
                                                // Swaps in the shortened array. Both lists are
                                                // redrawn, so their buttons hold the new array and indexes.
                                                assessment.putOpt("media", updatedMedia);
                                                drawImagesToContainer();
                                                drawVideosToContainer();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, null).show();
                        });
                    }
                    ANImageView imageView = view.findViewById(R.id.image_view);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageUrl(Utils.stringOrEmpty(media, "url"));

                    images_container.addView(view);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rebuild as drawImagesToContainer, but for media_type 2 entries, and with the same
     * full-array indexes on the delete buttons. Each item gets a VideoView that shows the
     * "thumbnail" image as its preview and plays the stream resolved from the entry's "guid".
     */
    private void drawVideosToContainer() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        videos_container.removeAllViews();
        try {
            final JSONArray medias = assessment.getJSONArray("media");
            for (int i = 0; i < medias.length(); i++) {
                JSONObject media = medias.getJSONObject(i);
                if (media.optInt("media_type", 0) == 2) {
                    View view = inflater.inflate(R.layout.media_list_item, videos_container, false);
                    IconTextView deleteVideoButton = view.findViewById(R.id.delete_media);
                    if (is_client==true){
                        deleteVideoButton.setVisibility(View.GONE);
                    }
                    else{
                        deleteVideoButton.setTag(i);
                        deleteVideoButton.setOnClickListener((deleteView) ->
                        {
                            final int selectedIndex = (int) deleteView.getTag();
                            new AlertDialog.Builder(activity)
                                    .setTitle("Are you sure?")
                                    .setMessage("Won't be able to recover this video!")
                                    .setIcon(R.drawable.ic_warning)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            JSONArray updatedMedia = Utils.removeFromJSONArray(selectedIndex, medias);
                                            try {
                                                // Both lists are redrawn after the swap so that
                                                // every remaining button holds the new array and its
                                                // shifted indexes.
                                                assessment.putOpt("media", updatedMedia);
                                                drawImagesToContainer();
                                                drawVideosToContainer();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, null).show();
                        });
                    }

                    FrameLayout view_frame = view.findViewById(R.id.video_view_frame);
                    view_frame.setVisibility(View.VISIBLE);
                    VideoView videoView = (VideoView)view_frame.findViewById(R.id.video_view);

                    videos_container.addView(view);
                    String video_view_url       = media.optString("thumbnail");
                    String vimeoVideoId     = media.optString("guid");

                    setupVideo(videoView, video_view_url, vimeoVideoId);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.upload_videos_id)
    public void uploadVideo() {
        // Set before the dialog so that both the chooser and onContentChosen see the video type.
        currentlyUploadingType = "video/*";

        Utils.showOptionDialog(
                activity,
                "Upload Video",
                null,
                () ->
                {
                    chooseContent(currentlyUploadingType);
                },
                () ->
                {
                    captureVideo();
                }, "Choose Video","Capture Video");
    }

    @OnClick(R.id.upload_image_id)
    public void uploadImage() {
        // Set before the dialog so that onContentChosen takes the image branch.
        currentlyUploadingType = "image/*";
        Utils.showOptionDialog(
                activity,
                "Upload Image",
                null,
                () ->
                {
                    chooseContent(currentlyUploadingType);
                },
                () ->
                {
                    captureImage();
                }, "Choose Image", "Capture Image");
    }


    /**
     * Does nothing for a null or empty URL. The URL object is built only so that a malformed
     * address skips the load, and a failed load leaves the preview unchanged.
     */
    private void setUpVideoImage(VideoView video, String url){
        if (url!=null && !url.equals("")){
            try {
                URL urll = new URL(url);
                com.squareup.picasso.Target target = new com.squareup.picasso.Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        video.setPreviewImage(bitmap);
                    }


                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                // Picasso keeps targets only weakly, so the target is stored as a tag on the view
                // to keep it alive until the bitmap arrives.
                video.setTag(R.id.video_view, target);
                Picasso.with(activity).load(url).into(target);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Sets the preview first, then resolves the Vimeo id to a playable URL. An empty id leaves the
     * view without a video source, and a lookup error is ignored.
     */
    private void setupVideo(VideoView video, String image,String id) {
        setUpVideoImage(video, image);

        if (id!=null && !id.equals("")) {
            NetworkClient.getVimeoUrl(activity, id, (vimeo) -> {
                try {
                    // getString throws if the response has no "url"; that exception is printed and
                    // the video stays unset.
                    video.setVideoURI(Uri.parse(vimeo.getString("url")));
                    video.getVideoControls();
                    video.setOnPreparedListener(new OnPreparedListener() {
                        @Override
                        public void onPrepared() {}
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, (error) -> {
            });
        }
    }


    @OnClick(R.id.cancel_id)
    public void goBack() {
        // Leaves without saving; edits to the fields and any uploads since the last save are not
        // posted.
        getFragmentManager().popBackStackImmediate();
    }

    @OnClick(R.id.save_id)
    public void save() {
        // Runs the @NotEmpty checks and then calls onValidationSucceeded or onValidationFailed.
        validator.validate();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The response's "data" is treated as the updated engagement and handed to the listener after
     * the back stack pop. The loader is hidden on both success and error.
     */
    private void postData(JSONObject assessment) {
        activity.showLoader("saving...");
        NetworkClient.post(activity, "2/engagement/engagement_assessment_update", assessment, (json) ->
        {
            JSONObject updatedEngagement = json.optJSONObject("data");
            getFragmentManager().popBackStackImmediate();
            if (mListener != null) {
                mListener.onEngagementDataUpdate(updatedEngagement);
            }
            activity.hideLoader();
            activity.showToast("Assessment saved successfully");
            onSuccess.accept();
        }, (error) -> {
            activity.hideLoader();
            activity.handleError(error.getErrorBody());
        });
    }

    /**
     * Turns empty text into null. JSONObject.put with a null value removes or omits the key, so an
     * empty date is simply left out of the payload.
     */
    @Nullable
    private String getStringText(MaterialEditText t) {
        String s = t.getText().toString();
        if (s.equals("")) {
            return null;
        }
        return s;
    }

    @Override
    public void onValidationSucceeded() {
        try {
            JSONObject assessmentJson = new JSONObject();
            assessmentJson.put("engagement_id", engagement.optInt("id",0));
            int assessmentId = assessment.optInt("id", 0);
            if (assessmentId != 0) {
                assessmentJson.put("assessment_id", assessmentId);
            }
            assessmentJson.put("media",assessment.optJSONArray("media"));


            assessmentJson.put("assessment_name", getStringText(assessment_title));
            assessmentJson.put("assessment_note", getStringText(assessment_note));


            String date = getStringText(assessment_date);
            if(date != null){
                assessmentJson.put("assessment_date", Utils.getServerDate(date));
            }

            postData(assessmentJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // One general toast is shown first; then each error goes onto its edit field, or into its
        // own toast for any other view.
        Toast.makeText(activity, "Fix errors before proceeding", Toast.LENGTH_LONG).show();
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(activity);

            if (view instanceof MaterialEditText) {
                ((MaterialEditText) view).setError(message);
            } else {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1, and nothing is zero-padded: a month index of 2
        // and a day of 5 produce month 3 and day 5 as "-3-5".
        String dateString = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        assessment_date.setText(Utils.getReadableDate(dateString));
    }

    /**
     * Implemented by the host activity to receive the engagement data returned by a successful
     * save.
     */
    public interface OnFragmentInteractionListener {
        void onEngagementDataUpdate(JSONObject engagement);
    }
}
