package com.altevan.phoneui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.altevan.FHResource;
import com.altevan.R;
import com.altevan.phoneui.view.AlteVanView;
import com.altevan.phoneui.view.FHBoardView;
import com.altevan.phoneui.view.listener.OnMultiClickListener;

import java.util.Locale;

/**
 * 会话中界面：通话计时，静音、开关摄像头、切换摄像头、挂断，第三方画面和白板批注。
 */
public class FHLiveFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView time;
    private int seconds = 0;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            time.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fh_fragment_live_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FHLiveActivity activity = (FHLiveActivity) requireActivity();
        activity.attachThirdSurface((ViewGroup) view.findViewById(R.id.rl_video_add));
        AlteVanView.getInstance().init(activity, view);
        FHBoardView.getInstance().init(activity, view);

        time = view.findViewById(id("tv_fh_time"));
        final TextView mute = view.findViewById(id("tv_fh_mute"));
        final TextView camera = view.findViewById(id("tv_fh_camera"));
        camera.setText(FHResource.getInstance().getString(activity, FHUIConstants.isCusIsAudio() ? "fh_camera_on" : "fh_camera_off"));
        mute.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                boolean muted = activity.toggleMute();
                mute.setText(FHResource.getInstance().getString(activity, muted ? "fh_unmute" : "fh_mute"));
            }
        });
        camera.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                boolean audio = activity.toggleCamera();
                camera.setText(FHResource.getInstance().getString(activity, audio ? "fh_camera_on" : "fh_camera_off"));
            }
        });
        view.findViewById(id("tv_fh_switch_camera")).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                activity.switchCamera();
            }
        });
        view.findViewById(id("tv_fh_hang_up")).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                activity.hangUp();
            }
        });
        handler.postDelayed(tick, 1000);
    }

    private int id(String name) {
        return FHResource.getInstance().getId(requireContext(), "id", name);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(tick);
        AlteVanView.getInstance().release();
        FHBoardView.getInstance().release();
    }
}
