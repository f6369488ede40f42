package com.example.totomohiro.hnstudy;

import android.app.Application;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yz.base.ContextHolder;

/**
 * The application named in the manifest: gives the base modules their context before the first screen.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.applicationContext = this;
        // The lists' SmartRefreshLayouts have no header or footer of their own: without these, pulling neither
        // refreshes nor loads more.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }
}
