package com.artifex.mupdfdemo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class MuPDFCustomView extends RelativeLayout implements FilePicker.FilePickerSupport {
    /**
     * Created only by createMuPDFReaderView and set back to null by release.
     */
    private MuPDFReaderView mDocView; // 视图
    private String mFileName;

    /**
     * Shared by the loaders, the page adapter and release. While it is non-null, initPDF keeps the
     * loaded document and ignores a new Uri.
     */
    private MuPDFCore core;
    private Context mContext;

    private RelativeLayout pdfView;
    /**
     * Added after pdfView, so it lies above the pages and receives touches first.
     */
    private RelativeLayout floatView;

    private OnMoveToChildListener listener;

    private OnInfoListener mOnInfoListener;

    public MuPDFCustomView(Context context) {
        super(context);
        initView(context);
    }

    public MuPDFCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MuPDFCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The adapter gets the current core, so this must run only after a core has been opened.
     */
    private void createMuPDFReaderView() {
        mDocView = new MuPDFReaderView(mContext) {
            @Override
            protected void onMoveToChild(int i) {
                // Page changes that arrive after release has nulled the core are dropped, so
                // neither the superclass nor the listener sees them.
                if (core == null)
                    return;
                super.onMoveToChild(i);
                if (listener != null)
                    listener.onMoveToChild(i);
            }

            @Override
            protected void onTapMainDocArea() {
                MuPDFCustomView.this.performClick();
            }

            @Override
            protected void onDocMotion() {
            }

            @Override
            protected void onHit(Hit item) {
                // getDisplayedView may be null when no page is shown yet.
                MuPDFView pageView = (MuPDFView) mDocView.getDisplayedView();
                if (pageView != null) {
                    pageView.deselectAnnotation();
                }
            }
        };
        mDocView.setAdapter(new MuPDFPageAdapter(mContext, this, core));
    }

    private void initView(Context context) {
        mContext = context;

        pdfView = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pdfView.setLayoutParams(params);
        addView(pdfView);
        // Kept hidden until setPage, so nothing is drawn before a page is chosen.
        pdfView.setVisibility(View.INVISIBLE);

        floatView = new RelativeLayout(mContext);
        floatView.setLayoutParams(params);
        floatView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only ACTION_UP clicks, so one tap (DOWN, MOVEs, UP) gives one click. Returning
                // true consumes every event, so none reaches the pages underneath.
                if (event.getAction() == MotionEvent.ACTION_UP)
                    view.performClick();
                return true;
            }
        });
        addView(floatView);
    }

    private MuPDFCore openFile(String path) {
        // Keeps the last path segment, e.g. "/sdcard/docs/a.pdf" gives "a.pdf"; a path without a
        // slash is used whole.
        int lastSlash = path.lastIndexOf('/');
        if (lastSlash == -1) {
            mFileName = path;
        } else {
            mFileName = path.substring(lastSlash + 1);
        }
        System.out.println("Trying to open " + path);
        try {
            // If the constructor throws, core keeps its previous value. The caller then overwrites
            // it with the null returned here.
            core = new MuPDFCore(mContext, path);
            // New file: drop the old outline data
            OutlineActivityData.set(null);
        } catch (Exception e) {
            sendError(e);
            return null;
        }
        return core;
    }

    private MuPDFCore openBuffer(byte buffer[]) {
        try {
            core = new MuPDFCore(mContext, buffer, null);
            // New file: drop the old outline data
            OutlineActivityData.set(null);
        } catch (Exception e) {
            sendError(e);
            System.out.println(e);
            return null;
        }
        return core;
    }

    /**
     * currentPage is the 1-based page given to setPage. mIndex is the last page applied and starts
     * at -1, so the first setPage always moves the view.
     */
    int currentPage = 0;
    private int mIndex = -1;

    public MuPDFCore getCore() {
        return core;
    }

    public void initPDF(Uri uri) {
        if (this.core == null) {
            byte buffer[] = null;
            if (uri.toString().startsWith("content://")) {
                Uri alt_uri;
                try {
                    InputStream is = mContext.getContentResolver()
                            .openInputStream(uri);
                    if (is == null) {
                        throw new FileNotFoundException("Could not find the file with " + uri);
                    }
                    try {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] chunk = new byte[8192];
                        int len;
                        while ((len = is.read(chunk)) != -1) {
                            out.write(chunk, 0, len);
                        }
                        buffer = out.toByteArray();
                    } finally {
                        is.close();
                    }
                } catch (java.lang.OutOfMemoryError e) {
                    sendError(e);
                    System.out.println("Out of memory during buffer reading");
                    e.toString();
                } catch (Exception e) {
                    sendError(e);
                    System.out.println("Exception reading from stream: " + e);
                    // Fall back to the file path stored in the "_data" column
                    try {
                        // Fallback for providers whose stream cannot be read: the "_data" column
                        // may hold a real file path. A missing row or a null value keeps the
                        // original Uri.
                        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                        try {
                            if (cursor.moveToFirst()) {
                                String str = cursor.getString(0);
                                if (str == null) {
                                    alt_uri = uri;
                                } else {
                                    alt_uri = Uri.parse(str);
                                }
                            } else {
                                alt_uri = uri;
                            }
                        } finally {
                            cursor.close();
                        }
                    } catch (Exception e2) {
                        sendError(e2);
                        System.out.println("Exception in Transformer Prime file manager code: " + e2);
                        e2.toString();
                        alt_uri = uri;
                    }
                    uri = alt_uri;
                }
            }
            // Bytes read from a stream take priority; otherwise the Uri path is opened as a file.
            if (buffer != null) {
                core = openBuffer(buffer);
            } else {
                // Decoding turns escapes back into characters, e.g. "%20" becomes a space, before
                // the path reaches the file loader.
                String path = Uri.decode(uri.getEncodedPath());
                core = openFile(path);
            }
            // A document with zero pages is closed and treated like a failed load.
            if (core != null && core.countPages() == 0) {
                core.onDestroy();
                core = null;
            }
        }
        if (this.core == null) {
            System.out.println("core======null");
            return;
        } else {
            // Add the ReaderView if there is not already one.
            if (pdfView.getChildCount() <= 0) {
                createMuPDFReaderView();
                pdfView.addView(mDocView);
            }
        }
    }

    @Override
    public void performPickFor(FilePicker picker) {

    }

    /**
     * Failures go only to the listener; with no listener set, they are reported only on standard
     * output.
     */
    private void sendError(Throwable e) {
        if (mOnInfoListener != null) {
            mOnInfoListener.onDocumentInfo(e);
        }
    }

    /**
     * Pages are 1-based here and 0-based in the reader, so page 3 shows index 2. Asking for the
     * current page again does not move the view, but it still makes the view visible.
     */
    public void setPage(int page) {
        currentPage = page;
        if (mIndex != page) {
            if (mDocView != null)
                mDocView.setDisplayedViewIndex(page - 1);
        }
        mIndex = page;
        pdfView.setVisibility(View.VISIBLE);
    }

    public void setOnInfoListener(OnInfoListener mOnInfoListener) {
        this.mOnInfoListener = mOnInfoListener;
    }

    public interface OnInfoListener {

        void onDocumentInfo(Throwable e);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Bitmaps are freed before the core is destroyed, while the page views still exist.
     */
    public void release() {
        // 销毁bitmap
        if (mDocView != null)
            mDocView.applyToChildren(new ReaderView.ViewMapper() {
                @Override
                void applyToView(View view) {
                    System.out.println("mDocView---release");
                    ((MuPDFView) view).releaseBitmaps();
                }
            });
        if (core != null) {
            core.stopAlerts();
            core.onDestroy();
        }
        // With no children left, a later initPDF builds a fresh reader view for the new core.
        pdfView.removeAllViews();
        core = null;
        mDocView = null;
    }

    /**
     * Once the overlay is gone, touches reach the reader view directly. Listeners set through
     * setOnClickListener no longer fire, because they were attached to the overlay.
     */
    public void setCanTouchPage() {
        if (floatView != null) {
            removeView(floatView);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Clicks are attached to the overlay rather than to this layout, so they fire on finger-up
        // over any part of the document.
        floatView.setOnClickListener(listener);
    }

    public void setOnMoveToChildListener(OnMoveToChildListener listener) {
        this.listener = listener;
    }

    public interface OnMoveToChildListener {

        void onMoveToChild(int i);
    }
}
