/*
 * newInstance puts the PictureItem into the arguments, and onCreateView reads it back, fills the
 * title and postscript and wires the buttons. The photo field decides what the next button does:
 * with no photo it opens the picker, and once onActivityResult has stored a processed photo it
 * calls YdActivity.upload with the item and the photo. The hosting activity must therefore be a
 * YdActivity, or the cast throws ClassCastException.
 */
package com.ralvarex.android.xuzhou.ywjb.ydjyba;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.util.BitmapUtils;

/**
 * One picture step of the remote-treatment registration: shows what picture the server asks for,
 * lets the user view the sample picture and pick a photo, then hands the photo to YdActivity for
 * upload.
 */
public class FirstFragment extends Fragment {

    /**
     * Shared by newInstance and onCreateView, and PictureItem travels as a Serializable under it.
     */
    private static final String ARG_PICTURE = "picItem_Data";
    /**
     * Lets onActivityResult ignore results of other requests.
     */
    private static final int REQUEST_PICTURE = 1;
    /**
     * Longer side of the uploaded photo, in px.
     */
    private static final int PHOTO_LIMIT = 1200;

    @BindView(R.id.next_btn_ll)
    LinearLayout next_btn_ll;
    @BindView(R.id.next_btn)
    MaterialButton next_btn;
    @BindView(R.id.example)
    MaterialButton example_btn;

    /**
     * Set when the views are bound in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    private ImageView preview;
    private PictureItem pictureItem;
    /**
     * Null until a photo is picked; a later pick replaces it.
     */
    private Bitmap photo;

    public static FirstFragment newInstance(PictureItem pictureItem) {
        FirstFragment fragment = new FirstFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PICTURE, pictureItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first, container, false);
        unbinder = ButterKnife.bind(this, view);
        // requireArguments throws IllegalStateException for a fragment built without newInstance.
        pictureItem = (PictureItem) requireArguments().getSerializable(ARG_PICTURE);

        TextView title = view.findViewById(R.id.yd_pic_title);
        TextView postscript = view.findViewById(R.id.yd_pic_postscript);
        preview = view.findViewById(R.id.yd_pic_preview);
        title.setText(pictureItem.getTitle());
        postscript.setText(pictureItem.getPostscript());

        // The sample picture is offered only when the server gives one.
        if (TextUtils.isEmpty(pictureItem.getPicUrl())) {
            example_btn.setVisibility(View.GONE);
        } else {
            example_btn.setOnClickListener(v -> startActivity(new Intent(getActivity(), ShowImageActivity.class)
                    .putExtra("url", pictureItem.getPicUrl())));
        }

        preview.setOnClickListener(v -> pickPhoto());
        // Changed to "上传照片" once a photo is picked.
        next_btn.setText("选择照片");
        next_btn.setOnClickListener(v -> {
            if (photo == null) {
                pickPhoto();
            } else {
                ((YdActivity) requireActivity()).upload(pictureItem, photo);
            }
        });
        return view;
    }

    private void pickPhoto() {
        // Any app that provides images can answer through the chooser, and its result comes back
        // tagged with REQUEST_PICTURE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择照片"), REQUEST_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, another request or a result without a URI leaves the current photo and the
        // label unchanged.
        if (requestCode != REQUEST_PICTURE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // Decoded, turned upright by its EXIF rotation and scaled down, as PhotoActivity does.
        Bitmap bitmap = BitmapUtils.uriToBitmap(requireContext(), uri);
        if (bitmap == null) {
            Toast.makeText(requireContext(), "无法读取所选照片", Toast.LENGTH_LONG).show();
            return;
        }
        // The rotation is read from the same URI, so the bitmap is made upright before it is
        // scaled.
        bitmap = BitmapUtils.rotateBitmapByDegree(bitmap, BitmapUtils.getBitmapDegree(requireContext(), uri));
        // The preview shows the same bitmap that the next button later uploads.
        photo = BitmapUtils.createBitmapThumbnail(bitmap, PHOTO_LIMIT);
        preview.setImageBitmap(photo);
        next_btn.setText("上传照片");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views with the fragment's view; onCreateView binds again the next
        // time the view is created.
        unbinder.unbind();
    }
}
