/*
 * Hosts a web page full screen: it takes the "url" string from the starting Intent and loads it
 * into an AgentWeb view placed inside the injected LinearLayout.
 */
package cn.com.solmerel.rls.nuaa.ui.web;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.LinearLayout;

import cn.com.solmerel.rls.nuaa.R;

import com.just.agentweb.AgentWeb;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils sets this layout as the content view when x.view().inject runs.
 */
@ContentView(R.layout.activity_web_my)
public class MyWebActivity extends FragmentActivity {

    //<editor-fold desc="注解">
    @ViewInject(R.id.activity_web_agent_ll)
    private LinearLayout agentWebLL;
    //</editor-fold>

    private AgentWeb mAgentWeb;
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before agentWebLL is used, since injection is what assigns that field.
        x.view().inject(this);

        url = getIntent().getStringExtra("url");
        // A missing or empty extra becomes "", so go() always gets a non-null string.
        url = TextUtils.isEmpty(url) ? "" : url;

        // The -1, -1 layout params make the web view fill its parent in both directions.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(agentWebLL, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);
    }
}
