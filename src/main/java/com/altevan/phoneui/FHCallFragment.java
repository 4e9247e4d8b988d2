/*
 * Calling screen that FHLiveActivity shows until the teller answers. The activity pushes hint text
 * through setHint, and the hang-up button calls back into the activity.
 */
package com.altevan.phoneui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.altevan.FHResource;
import com.altevan.R;
import com.altevan.phoneui.view.listener.OnMultiClickListener;

/**
 * 呼叫中界面：显示呼叫进展（排队、振铃、坐席忙），可挂断。
 */
public class FHCallFragment extends Fragment {

    private TextView hint;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fh_fragment_call, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View root = view.findViewById(R.id.rl_fh_call);
        // The hint and button ids are looked up by name at runtime through FHResource, inside the
        // rl_fh_call root.
        hint = root.findViewById(FHResource.getInstance().getId(requireContext(), "id", "tv_fh_call_hint"));
        // The cast requires this fragment to be hosted by FHLiveActivity.
        root.findViewById(FHResource.getInstance().getId(requireContext(), "id", "tv_fh_call_hang_up"))
                .setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        ((FHLiveActivity) requireActivity()).hangUp();
                    }
                });
    }

    void setHint(String text) {
        // Null before the view exists and after onDestroyView, so hints that arrive then are
        // dropped.
        if (hint != null) {
            hint.setText(text);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that setHint does not touch a destroyed view.
        hint = null;
    }
}
