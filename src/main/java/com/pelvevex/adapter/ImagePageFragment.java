/*
 * Shows one image as a pager page in three stages: a 256×256 preview loaded by Glide into imgSub,
 * then the full image in a zoomable SubsamplingScaleImageView, and, if that view fails to decode
 * it, a plain load into imgSub again. The item comes from the constructor or, after re-creation,
 * from the "path" argument. isReleaseView is cleared when the view is built and set in
 * onDestroyView, and the late callbacks check it before touching the views. A tap on either view
 * sends "FULL_SCREEN".
 */
package com.pelvevex.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.ViewUtils;

public class ImagePageFragment extends Fragment {
    private ItemModel mItem;

    private SubsamplingScaleImageView imgMain;
    private ImageView imgSub;
    private ProgressBar progressBar;
    private boolean isReleaseView;

    /**
     * The fragment manager re-creates the page with this after a rotation or process death, and
     * onCreate then takes the image's path from the arguments.
     */
    public ImagePageFragment() {
    }

    public ImagePageFragment(ItemModel item) {
        mItem = item;
        Bundle arguments = new Bundle();
        // Only the path is kept in the arguments, so a re-created page rebuilds an item from mDir
        // alone.
        arguments.putString("path", item.mDir);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (mItem == null) {
            mItem = new ItemModel();
            // Only mDir is set; the rebuilt item's other fields keep their defaults.
            mItem.mDir = requireArguments().getString("path");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.activity_image, viewGroup, false);


        imgMain = view.findViewById(R.id.imgMain);
        imgSub = view.findViewById(R.id.imgSub);
        progressBar = view.findViewById(R.id.progressBar);

        loadImage();

        imgMain.setOnClickListener(view12 -> InterfaceUtils.sendEvent3(new String[]{"FULL_SCREEN"}));
        imgSub.setOnClickListener(view1 -> InterfaceUtils.sendEvent3(new String[]{"FULL_SCREEN"}));

        // Reset here because an earlier onDestroyView on this same fragment leaves it true; the
        // preview callbacks run after this line.
        isReleaseView = false;
        return view;
    }

    private void loadImage() {
        // Without a context, the fragment is detached and nothing is loaded.
        if (getContext() != null) {
            // EXIF orientation is honoured, zoom goes up to 10×, and a double tap zooms to 1×.
            imgMain.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
            imgMain.setMaxScale(10.0f);
            imgMain.setDoubleTapZoomScale(1.0f);

            String path = mItem.mDir;
            displayImage(path, false);
        }
    }

    private void displayImage(final String path, boolean load) {
        try {
            if (load) {
                loadMainImage(path);
            } else {
                // Show a small preview first, then load the full image
                imgSub.setVisibility(View.VISIBLE);
                // The preview skips both the disk and memory caches and times out after 3000 ms.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.ic_picture_white_color)
                        .error(R.drawable.ic_picture_white_color)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true);
                options.timeout(3000);
                Glide.with(imgMain.getContext())
                        .asBitmap()
                        .load(path)
                        .apply(options)
                        .into(new SimpleTarget<Bitmap>(256, 256) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                // After release, the bitmap is recycled instead of shown;
                                // loadMainImage is still called and checks the flag itself.
                                if (!isReleaseView) {
                                    ViewUtils.loadImage(imgSub, bitmap);
                                } else {
                                    bitmap.recycle();
                                }
                                loadMainImage(path);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                // A failed preview still leads on to the full-image load.
                                loadMainImage(path);
                            }
                        });
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void loadMainImage(final String path) {
        if (!isReleaseView) {
            imgMain.setVisibility(View.VISIBLE);
            imgMain.setImage(ImageSource.uri(path));
            // A decode error falls back to showLocalImage, and a successful load hides the
            // preview.
            imgMain.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                @Override
                public void onImageLoadError(Exception e) {
                    showLocalImage(path);
                }

                @Override
                public void onImageLoaded() {
                    imgMain.setVisibility(View.VISIBLE);
                    imgSub.setVisibility(View.GONE);
                }
            });
        }
    }

    private void showLocalImage(String path) {
        imgMain.setVisibility(View.GONE);
        imgSub.setVisibility(View.VISIBLE);
        ViewUtils.loadImageWithoutCache(imgSub, path, false, R.drawable.ic_picture_white_color);
    }

    @Override
    public void onDestroyView() {
        // The flag is set before recycling, so callbacks that arrive later skip the released
        // views.
        isReleaseView = true;
        imgMain.recycle();
        super.onDestroyView();
    }
}
