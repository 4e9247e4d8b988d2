/*
 * Holds a topic row's title, its topic list, its root layout and a layout named for the no-topic
 * case, all looked up once for the adapter.
 */
package com.melvitix.iap.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsario.base.R;

public class TopicPKViewHolder extends RecyclerView.ViewHolder {

    public TextView tv_title;
    public RecyclerView recyclerView;
    public LinearLayout ll_rooter;
    public LinearLayout rl_notopic;
    public TopicPKViewHolder(View itemview) {
        super(itemview);
        // The unqualified R here is the base library's, so the title id comes from it, while the
        // other three ids name the app's resource class explicitly.
        tv_title = itemview.findViewById(R.id.tv_title);
        recyclerView  = itemview.findViewById(com.melvitix.tech.madp.R.id.rcv_topic_list);
        ll_rooter  = itemview.findViewById(com.melvitix.tech.madp.R.id.ll_rooter);
        rl_notopic = itemview.findViewById(com.melvitix.tech.madp.R.id.rl_notopic);

    }

}
