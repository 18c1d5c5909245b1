/*
 * Callers go through view(), which puts the "url" and "title" extras that onCreate reads back.
 * onCreate sets up zoom and fit-to-width on the WebView, then loads the URL. Anything the WebView
 * downloads instead of showing is passed to another app as an ACTION_VIEW intent.
 */
package com.selsario.app.utils.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;

/**
 * Shows the document of the "url" extra, titled by the "title" extra, in a plain zoomable
 * WebView. A file the WebView cannot show itself (a PDF) is handed to the device's viewer for its
 * type.
 */
public class DocumentViewer extends BaseActivity {

    public static void view(Context context, String url, String title) {
        Intent intent = new Intent(context, DocumentViewer.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_viewer);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.web_view);
        // Pinch zoom works, but no on-screen zoom buttons are drawn.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Together with the wide viewport, this opens the page zoomed out so its full width fits
        // the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Without its own WebViewClient, the WebView would hand followed links to a browser app
        // instead of loading them here.
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The MIME type reported for the download lets Android pick a viewer for that type.
            intent.setDataAndType(Uri.parse(url), mimeType);
            try {
                startActivity(intent);
                // This screen closes only once another app has taken the document; if none can, it
                // stays open behind the toast.
                finish();
            } catch (ActivityNotFoundException e) {
                showToast("No app on this device can open this document");
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
