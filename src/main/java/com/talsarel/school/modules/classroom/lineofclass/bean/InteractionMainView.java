/*
 * Shows one shared item at a time above an info text: an IjkVideoView for on-demand video, a
 * PDFView for local PDF files, a PhotoView for images, or an InteractionNodePlayerView for screen
 * sharing. openVideoResource closes the PDF and picture, openPdf closes the picture, video and any
 * recorded screen share, and openPic closes the PDF and video; openScreenShare closes nothing.
 * Each open method raises its own child with bringChildToFront, and each close method raises the
 * info text again. videoUrl and pdfUri remember what is loaded, so a repeat open only seeks or
 * jumps. userId and videoId record the active screen share, and closeAll and openPdf read them to
 * decide whether to stop it.
 */
package com.talsarel.school.modules.classroom.lineofclass.bean;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.chrisbanes.photoview.PhotoView;
import com.talsarel.school.R;
import com.talsarel.school.modules.classroom.lineofclass.view.InteractionNodePlayerView;
import com.talsarel.school.modules.classroom.live.util.Logger;
import com.talsarel.school.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.util.List;
import java.util.Objects;

import tv.ijk.media.IjkVideoView;

/**
 * 互动主界面
 * - 显示视频/pdf/照片/屏幕共享
 */
public class InteractionMainView extends RelativeLayout {

    /**
     * Set only by the one-argument constructor; the other constructors leave it null.
     */
    private Context context;
    private RelativeLayout rootLayout;
    private TextView infoText;

    static final String LOG_TAG = "jyd";

    //视频播放器
    private IjkVideoView videoView;
    /**
     * URL loaded in the player, or null; openVideoResource compares against it so the same source
     * is not reloaded.
     */
    private String videoUrl;

    //屏幕共享
    public InteractionNodePlayerView screenSharePlayer;
    /**
     * Ids of the active screen share; a non-null userId is what closeAll and openPdf check before
     * calling closeScreenShare.
     */
    private String userId;
    private String videoId;


    //PDF
    protected PDFView pdfView;
    /**
     * Uri of the loaded PDF; closePdf resets it to null so the next openPdf loads the file again.
     */
    private Uri pdfUri;
    //照片
    private PhotoView sharePhoto;

    public InteractionMainView(Context context) {
        super(context);
        this.context=context;
        initViews();
    }

    public InteractionMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public InteractionMainView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public InteractionMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Adds the inflated container as this view's child and looks up the info text, PDF view,
     * picture view and screen player inside it; the PDF view starts hidden. The video view is
     * looked up later, on first use in openVideoResource.
     */
    private void initViews() {
        View containerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_interaction_video_container, null);
        addView(containerView);


        // The cast requires the layout's root to be a RelativeLayout; bringChildToFront on it
        // decides which child is drawn on top.
        rootLayout = (RelativeLayout) containerView;
        infoText = containerView.findViewById(R.id.tv_interaction_info);
        pdfView = findViewById(R.id.pdfView);
        pdfView.setVisibility(View.GONE);
        sharePhoto = containerView.findViewById(R.id.iv_share);
        screenSharePlayer = containerView.findViewById(R.id.pv_screen);


    }


    /*********************************管理表面上显示什么**************************************/
    public void init(String info) {
        // Sets the placeholder text, and the next line puts it above every other child.
        infoText.setText(info);
        rootLayout.bringChildToFront(infoText);
    }

    public void closeAll() {
        // The screen share is stopped only when an id was recorded; PDF, picture and video are
        // then cleared in turn.
        if (userId != null) {
            closeScreenShare(userId, videoId);
        }
        closePdf();
        closePic();
        closeVideoResource();
    }

    /*********************************管理视频**************************************/
    public void openVideoResource(String httpVodPath, int isTeacher, String videoId, int videoState, int videoTime) {
        closePdf();
        closePic();

        // The video view is found on first use, and its sound effects are turned off once.
        if (videoView == null) {
            videoView = findViewById(R.id.ijk_video);

            videoView.setSoundEffectsEnabled(false);
        }

        videoView.setVisibility(View.VISIBLE);
        rootLayout.bringChildToFront(videoView);
        // Releases and sets a new URI only when the path differs from the one loaded.
        if (!httpVodPath.equals(videoUrl)) {
            videoView.release(false);
            videoUrl = httpVodPath;
            videoView.setVideoURI(Uri.parse(httpVodPath));
        }
        // videoTime is in seconds and seekTo takes milliseconds; zero or a negative value keeps
        // the current position.
        if (videoTime > 0) {
            videoView.seekTo(videoTime * 1000);
        }
        //1 播放, 0 暂停
        if (videoState == 1) {
            if (!videoView.isPlaying()) {
                videoView.start();
            }
        } else if (videoState == 0) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }

    }

    public void closeVideoResource() {
        // Before the first openVideoResource the view is still null, so nothing happens. Clearing
        // videoUrl makes the next open reload even the same path.
        if (videoView != null) {
            videoView.release(true);
            videoView.setVisibility(View.GONE);
            videoUrl = null;
            rootLayout.bringChildToFront(infoText);
        }
    }

    /*********************************管理PDF**************************************/

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void openPdf(@NonNull Uri documentUrl, int page) {
        try {
            closePic();
            closeVideoResource();

            if (userId != null) {
                closeScreenShare(userId, videoId);
            }

            pdfView.setVisibility(View.VISIBLE);
            rootLayout.bringChildToFront(pdfView);


            Logger.d("openPdf: " + documentUrl.getEncodedSchemeSpecificPart() + "   " + documentUrl.getSchemeSpecificPart());
            // Objects.equals copes with a null pdfUri, so the first open after closePdf always
            // loads.
            if (!Objects.equals(documentUrl, pdfUri)) {
                pdfUri = documentUrl;
                loadPdf(documentUrl, page);
            }
            // Runs on every call, so reopening the same Uri only changes the page.
            pdfView.jumpTo(page);
        } catch (Exception e) {
            Log.e(LOG_TAG, "openPdf failed", e);
            ToastUtils.showCustomTextToast(getContext(), "打开文档失败");
        }
    }

    public void closePdf() {
        // Recycles the loaded document but leaves the view's visibility as it is; pdfUri is
        // cleared even when the view is missing.
        if (pdfView != null) {
            pdfView.recycle();
            rootLayout.bringChildToFront(infoText);
        }
        pdfUri = null;
    }

    private void loadPdf(@NonNull Uri pdfUri, int page) {
        // Reads the Uri's path as a local file. It opens at the given page, swipes horizontally,
        // spaces pages by 10 and renders annotations. Errors from the library show the same toast
        // that openPdf's catch shows.
        pdfView.fromFile(new File(pdfUri.getPath()))
                .defaultPage(page)
                .onPageChange(new PdfPageChangeListener())
                .enableAnnotationRendering(true)
                .onLoad(new PdfLoadListener())
                .scrollHandle(new DefaultScrollHandle(getContext()))
                .spacing(10) // in dp
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        ToastUtils.showCustomTextToast(getContext(), "打开文档失败");
                    }
                })
                .swipeHorizontal(true)
                .load();
    }

    private class PdfPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageChanged(int page, int pageCount) {

        }
    }

    private class PdfLoadListener implements OnLoadCompleteListener {
        @Override
        public void loadComplete(int nbPages) {
            // Once loading completes, the document metadata and its bookmark tree are written to
            // the log.
            PdfDocument.Meta meta = pdfView.getDocumentMeta();
            Log.e(LOG_TAG, "title = " + meta.getTitle());
            Log.e(LOG_TAG, "author = " + meta.getAuthor());
            Log.e(LOG_TAG, "subject = " + meta.getSubject());
            Log.e(LOG_TAG, "keywords = " + meta.getKeywords());
            Log.e(LOG_TAG, "creator = " + meta.getCreator());
            Log.e(LOG_TAG, "producer = " + meta.getProducer());
            Log.e(LOG_TAG, "creationDate = " + meta.getCreationDate());
            Log.e(LOG_TAG, "modDate = " + meta.getModDate());

            printBookmarksTree(pdfView.getTableOfContents(), "-");

        }
    }

    /**
     * Walks the bookmarks depth first, adding one dash per level: a top entry prints with "-" and
     * its child with "--".
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {

            Log.e(LOG_TAG, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }


    /*********************************管理图片**************************************/
    //打开图片
    public void openPic(String url) {
        closePdf();
        closeVideoResource();
        // Looks the view up again if initViews did not find it.
        if (sharePhoto == null) {
            sharePhoto = findViewById(R.id.iv_share);
        }

        ImageLoader.getInstance().displayImage(
                url,
                sharePhoto,
                com.talsarel.school.modules.classroom.lineofclass.imageloader.ImageLoaderConfig.getInstance().getDisplayImageOptions(),
                new com.talsarel.school.modules.classroom.lineofclass.imageloader.ImageLoadListener());

        rootLayout.bringChildToFront(sharePhoto);
    }

    //关闭图片
    public void closePic() {
        if (sharePhoto != null) {
            // Clearing the drawable empties the view without hiding it.
            sharePhoto.setImageDrawable(null);
            rootLayout.bringChildToFront(infoText);
        }
    }


    /*********************************管理屏幕共享**************************************/

    public void openScreenShare(String userId, String videoId) {

        this.userId = userId;
        this.videoId = videoId;

        screenSharePlayer.setResearchUserID(userId);
        screenSharePlayer.setVideoId(videoId);
        screenSharePlayer.setAudioVisibility();
        screenSharePlayer.setPlayerVideoAudio(this.userId, this.videoId);

        rootLayout.bringChildToFront(screenSharePlayer);
        screenSharePlayer.setVideoEnable(true);
    }


    public void closeScreenShare(String userId, String videoId) {
        if (screenSharePlayer != null) {
            // Clears the recorded ids before stopping, so a later closeAll or openPdf does not try
            // to stop the same share again.
            this.userId = null;
            this.videoId = null;
            screenSharePlayer.stopPlayerVideo();
            screenSharePlayer.setResearchUserID(null);
            screenSharePlayer.setVideoId(null);

            // Blocks the calling thread for 200 ms before the info text is raised.
            SystemClock.sleep(200);

            rootLayout.bringChildToFront(infoText);
        }


    }


    /*************************************************************************/
    public boolean isScreenSharingWithUser(String userId) {
        // Returns true only for a non-null userId equal to the player's current id; returns false
        // when there is no player.
        if (screenSharePlayer == null) {
            return false;
        }
        return userId != null && userId.equals(screenSharePlayer.getResearchUserId());
    }

    public String getUserId() {
        return userId;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * These setters change only the recorded ids; the player is not touched.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
