package com.garvevik.horse;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, its title and its caption. A long-press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "caption_visible";

    private ImageCache imageCache;
    private ScrollView scrollView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionVisible, ImageCache cache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        fragment.imageCache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        scrollView = view.findViewById(R.id.scroll);
        captionView = view.findViewById(R.id.caption);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView.setText(args.getString(ARG_CAPTION));

        // A page restored by the pager after recreation was not handed the cache.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String path = args.getString(ARG_ASSET_PATH);
        ImageView photoView = view.findViewById(R.id.photo);
        photoView.setTag(path);
        BitmapDrawable cached = imageCache.loadDrawable(path, new ImageLoadTask(photoView, path));
        if (cached != null) {
            photoView.setImageDrawable(cached);
            photoView.setTag(null);
        }
        registerForContextMenu(photoView);

        setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), true);
        return view;
    }

    /**
     * Shows or hides the caption; unless the scroll position is to be kept, the page scrolls back to
     * the top.
     */
    public void setCaptionVisible(boolean visible, boolean preserveScrollPosition) {
        // Kept in the arguments, so the page comes back in this state when it is recreated.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionView == null) {
            return;
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!preserveScrollPosition) {
            scrollView.scrollTo(0, 0);
        }
    }
}
