/*
 * Edits the practice's description and its gallery of images and videos inside one scrolling list.
 * onCreate moves the description editor and the upload buttons into the ListView as header and
 * footer. getData() then loads the practice, and fill() puts its description into the editor and
 * its media into the adapter. The two upload buttons record a MIME type, onContentChosen uploads
 * the chosen file, and postMedia registers it with the server and appends it to the list. Deleting
 * goes through a confirm dialog, and the done menu item saves only the description.
 */
package com.selsario.app.practice;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.widget.ANImageView;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.selsario.app.R;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.GenericFlatListAdapter;
import com.selsario.app.utils.RichTextEditor;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.ContentChooserActivity;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import org.json.JSONObject;

public class PracticeDescription extends ContentChooserActivity {
	@BindView(R.id.desc_container)
	View descContainer;
	@BindView(R.id.media_items)
	ListView mediaListView;
	RichEditor richDescription;
	private JSONObject practice;
	private ArrayList<JSONObject> mediaItems;
	private ListAdapter adapter;
	@BindView(R.id.upload_container)
	View uploadContainer;
	/**
	 * uploadVideo or uploadImage sets this before the chooser opens. onContentChosen reads it to
	 * pick the upload path, so it must be set before any content is chosen.
	 */
	private String currentlyUploadingType;
	@BindView(R.id.upload_video)
	View uploadVideo;
	@BindView(R.id.upload_image)
	View uploadImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practice_description);
		ButterKnife.bind(this);
		((LinearLayout) descContainer.getParent()).removeView(descContainer);
		// A view can have only one parent, so the container has just been removed from its
		// LinearLayout; as a list header it needs AbsListView.LayoutParams.
		descContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		mediaListView.addHeaderView(descContainer, "", false);
		((LinearLayout) uploadContainer.getParent()).removeView(uploadContainer);
		uploadContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		mediaListView.addFooterView(uploadContainer, "", false);
		// The RichTextEditor view keeps its RichEditor in its tag, and the cast throws if the tag
		// holds another type.
		richDescription = (RichEditor) ((RichTextEditor) findViewById(R.id.rich_description)).getTag();
		getData();
	}

	private static class ViewHolder {
		VideoView videoView;
		ANImageView imageView;
		View delete;
		View videoViewContainer;
	}

	private static class ListAdapter extends GenericFlatListAdapter<ViewHolder> {
		/**
		 * Caches resolved Vimeo playback URIs by guid, so binding a row again for the same video
		 * does not ask the server a second time.
		 */
		private final HashMap<String, Uri> videoURIs = new HashMap<>();
		/**
		 * fill() sets this before the adapter is attached, and each row's delete button calls it.
		 */
		private FunctionalInterfaces.BiConsumer<JSONObject, Integer> deleteMedia;
		private static final int MEDIA_TYPE_IMAGE = 1;
		private static final int MEDIA_TYPE_VIDEO = 2;

		public ListAdapter(Context context, List<JSONObject> objects) {
			super(context, R.layout.media_list_item, objects);
		}

		@Override
		public ViewHolder getViewHolder(View view, int position) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.videoViewContainer = view.findViewById(R.id.video_view_frame);
			viewHolder.videoView = view.findViewById(R.id.video_view);
			viewHolder.imageView = view.findViewById(R.id.image_view);
			viewHolder.delete = view.findViewById(R.id.delete_media);
			return viewHolder;
		}

		@Override
		public void populateViewHolder(ViewHolder vh, JSONObject object, int position) {
			// Only media_type 1 counts as an image. Any other value, including a missing key that
			// optInt reads as 0, is shown as a video.
			boolean isImage = object.optInt("media_type") == MEDIA_TYPE_IMAGE;
			vh.videoViewContainer.setVisibility(isImage ? View.GONE : View.VISIBLE);
			vh.imageView.setVisibility(isImage ? View.VISIBLE : View.GONE);
			vh.delete.setOnClickListener(v -> deleteMedia.accept(object, position));
			if (isImage) vh.imageView.setImageUrl(object.optString("url"));
			else {
				vh.videoView.setPreviewImage(Uri.parse(object.optString("thumbnail_url")));
				final String guid = object.optString("guid");
				// On a cache miss the URI is fetched, stored under its guid and set on this holder
				// when the answer arrives; errors are only printed.
				if (videoURIs.containsKey(guid)) vh.videoView.setVideoURI(videoURIs.get(guid));
				else NetworkClient.getVimeoUrl(context, guid, (response) -> {
					final Uri videoURI = Uri.parse(response.optString("url"));
					videoURIs.put(guid, videoURI);
					vh.videoView.setVideoURI(videoURI);
				}, Throwable::printStackTrace);
			}
		}
	}

	private void fill() {
		richDescription.setHtml(Utils.stringOrEmpty(practice, "description"));
		mediaItems = Utils.toArrayList(practice.optJSONArray("media_items"));
		adapter = new ListAdapter(this, mediaItems);
		adapter.deleteMedia = this::deleteMedia;
		mediaListView.setAdapter(adapter);
		mediaListView.setOnItemClickListener((parent, view, position, id) -> {
		});
	}

	private void getData() {
		showLoader();
		JSONObject json = new JSONObject();
		NetworkClient.post(this, Constants.getURL("practice_description_media_get"), json, (response) -> {
			// fill() reads description and media_items from practice, so it must run only after
			// this assignment.
			practice = response.optJSONObject("practice");
			fill();
			hideLoader();
		}, (error) -> {
			hideLoader();
			handleError(error.getErrorBody());
		});
	}

	private void postDescription() {
		showLoader();
		JSONObject json = new JSONObject();
		Utils.silentlyPut(json, "description", richDescription.getHtml().toString());
		NetworkClient.post(this, Constants.getURL("practice_description_post"), json, response -> {
			hideLoader();
			showToast("Saved Successfully");
			onBackPressed();
		}, (error) -> {
			hideLoader();
			handleError(error.getErrorBody());
		});
	}

	private void deleteMedia(JSONObject media, int position) {
		Utils.showOptionDialog(this, "Confirm", "Are you sure to delete this media?", () -> {
			showLoader();
			JSONObject json = new JSONObject();
			Utils.silentlyPut(json, "id", media.optInt("id"));
			NetworkClient.post(this, Constants.getURL("practice_media_delete"), json, (response) -> {
				// The row is removed only after the server confirms the delete.
				adapter.remove(media);
				hideLoader();
				showToast("Deleted Successfully");
			}, (error) -> {
				hideLoader();
				handleError(error.getErrorBody());
			});
		});
	}

	private void postMedia(JSONObject json) {
		showLoader();
		NetworkClient.post(this, Constants.getURL("practice_media_post"), json, (response) -> {
			JSONObject media = response.optJSONObject("media_item");
			// hideLoader and the toast sit inside addMedia, so the loader stays up until the item
			// is added, through the video pause as well.
			Runnable addMedia = () -> {
				adapter.add(media);
				hideLoader();
				showToast("Uploaded Successfully");
			};
			if (media.optInt("media_type") == ListAdapter.MEDIA_TYPE_VIDEO) {
				// short pause before a video item is added to the list
				mediaListView.postDelayed(addMedia, 2000);
			} else {
				addMedia.run();
			}
		}, (error) -> {
			hideLoader();
			handleError(error.getErrorBody());
		});
	}

	@OnClick(R.id.upload_video)
	public void uploadVideo() {
		currentlyUploadingType = "video/*";
		Utils.showOptionDialog(this, "Upload Video", null,
				() -> chooseContent(currentlyUploadingType),
				this::captureVideo,
				"Choose Video",
				"Capture Video");
	}

	@OnClick(R.id.upload_image)
	public void uploadImage() {
		currentlyUploadingType = "image/*";
		Utils.showOptionDialog(this, "Upload Image", null,
				() -> chooseContent(currentlyUploadingType),
				this::captureImage,
				"Choose Image",
				"Capture Image");
	}

	@Override
	public void onContentChosen(String path) {
		if (currentlyUploadingType.equals("image/*"))
			NetworkClient.uploadFiles(this, path, new JSONObject(), response -> {
				// Only the first upload result is used. Its thumbnail_guid is copied to thumbnail
				// and media_type 1 is added before it is posted as a media item.
				final JSONObject uploadResult = response.optJSONArray("upload_results").optJSONObject(0);
				Utils.silentlyPut(uploadResult, "thumbnail", uploadResult.optString("thumbnail_guid"));
				Utils.silentlyPut(uploadResult, "media_type", ListAdapter.MEDIA_TYPE_IMAGE);
				postMedia(uploadResult);
			}, (error) -> {
				showToast(error.getErrorBody());
			});
		else
			NetworkClient.uploadVideoToVimeo(this, path, (response) -> {
				Utils.silentlyPut(response, "media_type", ListAdapter.MEDIA_TYPE_VIDEO);
				postMedia(response);
			}, error -> {
				showToast(error.getErrorBody());
			});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_done:
				// Saves only the description, because each upload or delete is already saved when
				// it completes.
				postDescription();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_done, menu);
		return true;
	}
}
