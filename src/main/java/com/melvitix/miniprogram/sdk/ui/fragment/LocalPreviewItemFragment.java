/*
 * Shows one image from DataHolder's shared list in a zoomable view, picked by the position and
 * type held in the fragment arguments. newInstance packs those arguments, and onViewCreated reads
 * them and takes one of three paths: base64 bytes decoded in memory, an http or https URL
 * downloaded through HttpClient, or any other string read as a local file path. Each path measures
 * the image bounds and passes the bitmap or Uri with those bounds to the ImageEngine from
 * SelectionSpec, or to a new GlideEngine when none is set. Single taps go to the host, which
 * onAttach requires to be an OnFragmentInteractionListener and onDetach releases.
 */
package com.melvitix.miniprogram.sdk.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.R;
import com.melvitix.miniprogram.sdk.http.request.HttpClient;
import com.melvitix.miniprogram.sdk.http.request.ICallBack;
import com.melvitix.miniprogram.sdk.picture.engine.ImageEngine;
import com.melvitix.miniprogram.sdk.picture.engine.impl.GlideEngine;
import com.melvitix.miniprogram.sdk.picture.internal.entity.SelectionSpec;
import com.melvitix.miniprogram.sdk.picture.internal.utils.PhotoMetadataUtils;
import com.melvitix.miniprogram.sdk.picture.listener.OnFragmentInteractionListener;
import com.melvitix.miniprogram.sdk.ui.data.DataHolder;
import com.melvitix.miniprogram.sdk.utils.AESEncryptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 预览图片的fragment
 */
public class LocalPreviewItemFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach, so a tap that arrives after detach reaches no host.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Only the type "base64" selects in-memory decoding; any other value falls through to the URL
     * or file check on the data itself. The type must not be null, since onViewCreated calls
     * type.equals on it.
     */
    public static LocalPreviewItemFragment newInstance(String type, int pos) {
        LocalPreviewItemFragment fragment = new LocalPreviewItemFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position",pos);
            bundle.putString("type",type);
            fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageViewTouch image = (ImageViewTouch) view.findViewById(R.id.image_view);
        image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        image.setSingleTapListener(
                new ImageViewTouch.OnImageViewTouchSingleTapListener() {

                    @Override
                    public void onSingleTapConfirmed() {
                        if (mListener != null) {
                            mListener.onClick();
                        }
                    }
                }
        );
        // Needs the arguments from newInstance; a fragment built without them has no arguments and
        // fails at this line.
        int pos = getArguments().getInt("position");
        String type = getArguments().getString("type");
        // Position -1 and positions at or past the list size leave the view empty; e.g. with three
        // entries, pos 3 shows nothing.
        if(pos != -1 && pos < DataHolder.getData().size()) {
            String data = DataHolder.getData().get(pos);
            // A null engine falls back to a new GlideEngine, and each branch below checks this
            // separately.
            ImageEngine imageEngine = SelectionSpec.getInstance().imageEngine;
            if(type.equals("base64")){
                // The data is decoded twice from the same bytes, once to a Bitmap and once to read
                // its bounds.
                byte[] bytes = AESEncryptor.base64DecodeToBytes(data);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                Point point = PhotoMetadataUtils.getBitmapBoundByBytes(bytes);
                if(imageEngine == null){
                    new GlideEngine().loadImageByBitmap(getContext(),point.x,point.y,image,bitmap);
                }else{
                    imageEngine.loadImageByBitmap(getContext(),point.x,point.y,image,bitmap);

                }
            } else if(data.startsWith("http://") || data.startsWith("https://")){
                // The callbacks may run after the fragment has detached (getActivity() is then
                // null): they show nothing then.
                HttpClient.getInstance().downloadFile(data, new JSONObject(), new ICallBack() {

                    // Posts the toast through runOnUiThread, and onSuccess also calls it when the
                    // body does not decode.
                    @Override
                    public void onFailed(Call call, IOException e) {
                        // The activity is read once, so the Runnable uses the same instance that
                        // passed the null check.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(Call call, Response response) {
                        // Responses outside 200–299 leave the view empty and show no toast.
                        if (response.isSuccessful()) {
                            // The stream is decoded before close(), because closing the response
                            // releases its body.
                            final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                            response.close();
                            // A body that is no image fails as a failed download does.
                            if (bitmap == null) {
                                onFailed(call, new IOException("not an image"));
                                return;
                            }
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            // Re-encodes to JPEG only to measure the bounds from bytes.
                            bitmap.compress(Bitmap.CompressFormat.JPEG,100,bos);
                            byte[] bytes = bos.toByteArray();
                            // Bitmap.compress keeps the pixel size, so these bounds match the
                            // decoded bitmap.
                            Point point = PhotoMetadataUtils.getBitmapBoundByBytes(bytes);

                            // Read again here because the fragment may have detached while the
                            // body was being decoded.
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The fragment can be removed between posting and running, and
                                    // getContext() then returns null, so nothing is loaded.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    if(imageEngine == null){
                                        new GlideEngine().loadImageByBitmap(getContext(),point.x,point.y,image,bitmap);
                                    }else{
                                        imageEngine.loadImageByBitmap(getContext(),point.x,point.y,image,bitmap);

                                    }
                                }
                            });

                        }
                    }
                });
            }else{

                // A failure to read the file's size or to load it is rethrown unchecked, out of
                // onViewCreated.
                Uri uri = null;
                try {
                    uri = Uri.fromFile(new File(data));
                    // The bounds are read from the file through the activity before the engine is
                    // asked to load it.
                    Point point = PhotoMetadataUtils.getBitmapSize(uri, getActivity());
                    if(imageEngine == null){
                        new GlideEngine().loadImage(getContext(),point.x,point.y,image,uri);
                    }else{
                        imageEngine.loadImage(getContext(),point.x,point.y,image,uri);

                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);

                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Any host that is not a listener throws at attach time, before a view is created.
        if (context instanceof OnFragmentInteractionListener) {
            this.mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }
}
