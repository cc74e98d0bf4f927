/*
 * Base activity that shows one list wrapper filling its frame. onCreate sets a frame layout and
 * binds it, then lets the subclass set its title and build recyclerView. It then places that
 * wrapper's content view as the frame's only child.
 */
package com.dm.dmmapnavigation.ui.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dm.dmmapnavigation.R;

@SuppressLint("Registered")
public abstract class BaseSimpleListActivity<T extends BaseMyQuickRecyclerView> extends BaseUiHandlerActivity {

    @BindView(R.id.layout_frame)
    protected FrameLayout layoutFrame;

    protected T recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_simple_framelayout);
        ButterKnife.bind(this);
        initUi();
    }

    /**
     * 初始化View
     */
    private void initUi() {
        setActivityTitle(); // 设置标题
        initRecyclerView();
        if (recyclerView != null) {
            layoutFrame.removeAllViews();
            layoutFrame.addView(recyclerView.getContentView());
        }
    }

    protected abstract void setActivityTitle();

    /**
     * Must assign recyclerView; if it stays null, the frame is left as inflated.
     */
    protected abstract void initRecyclerView();

}
