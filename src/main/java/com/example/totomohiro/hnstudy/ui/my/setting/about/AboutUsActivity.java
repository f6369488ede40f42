/*
 * About screen that shows the app version and routes four tapped entries: an external social page,
 * the official account QR screen, the privacy policy in WebViewActivity, and an update check. The
 * version text is built once in initView from Utils.getVersionName.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.about;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.example.totomohiro.hnstudy.utils.TheThirdPartyUtils;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.BaseActivity;
import com.yz.update.UpDateUtils;

//关于我们
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected String setTitle() {
        return "关于示例学院";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.tv_official_microblog).setOnClickListener(this);
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
        findViewById(R.id.tv_official_we_chat).setOnClickListener(this);
        findViewById(R.id.ll_version_update).setOnClickListener(this);

        String versionName = Utils.getVersionName();
        // The V-prefixed name, such as V2.1 for 2.1, goes into both version labels, the second
        // with a leading caption.
        versionName = "V" + versionName;
        ((TextView) (findViewById(R.id.tv_app_ver))).setText(versionName);
        ((TextView) findViewById(R.id.tv_version)).setText("当前 " + versionName);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Routes by view id: the microblog entry hands an account id and a web address to
        // TheThirdPartyUtils, and the update entry hands UpDateUtils the version name without the
        // V.
        final int id = v.getId();
        if (id == R.id.tv_official_microblog) {
            //官方微博
            TheThirdPartyUtils.getInstance().startWeibo(activity, "1000000001","https://weibo.com/u/1000000001?topnav=1&wvr=6&topsug=1");
        } else if (id == R.id.tv_official_we_chat) {
            //官方微信
            startActivity(OfficialWeChatActivity.class);
        } else if (id == R.id.tv_privacy_policy) {
            //隐私政策
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://user.app.example/privacyPolicy");
            // The page address travels under the url key.
            startActivity(bundle, WebViewActivity.class);
        } else if (id == R.id.ll_version_update) {
            // 检查更新
            UpDateUtils.inspectUpDate("1", activity, 2, Utils.getVersionName());
        }

    }

}
