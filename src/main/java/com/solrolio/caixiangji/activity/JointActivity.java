/*
 * Shows the third-party account the user just signed in with, its avatar, nickname and source
 * platform, and offers two ways forward: create a new account bound to it, or bind it to an
 * existing phone account. All data comes from the launching intent's extras, which init reads once
 * into bundle; both buttons pass that same bundle unchanged to RegisterBindActivity or
 * LoginBindActivity. onCreate must call initView before init, because init writes into the views
 * that initView looks up. The activity registers in the shared ActivityStackUtil stack, and
 * LoginBindActivity closes it through that stack after a successful bind.
 */
package com.solrolio.caixiangji.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class JointActivity extends BaseActivity {

    private Button btnQuickRegister, btnQuickJoint;

    /**
     * Extras built by LoginActivity's AuthHandler: name, icon, nickname, platformId, platformType
     * and gender, forwarded as they are by both buttons.
     */
    private Bundle bundle;
    private CircleImageView icon;
    private TextView name, tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackUtil.getInstance().addActivity(this);
        initView();

        // init has to come after initView: it fills icon, name and tvName, which stay null until
        // initView looks them up.
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_joint);
        initTitleBar();

        icon = (CircleImageView) findViewById(R.id.ivUserIcon);
        name = (TextView) findViewById(R.id.Name);

        btnQuickRegister = (Button) findViewById(R.id.btnQuickRegister);
        btnQuickJoint = (Button) findViewById(R.id.btnQuickJoint);
        tvName = (TextView) findViewById(R.id.tvName);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_joint);
    }

    @Override
    protected void init() {
        bundle = getIntent().getExtras();
        String typename = bundle.getString("name");
        String userName = bundle.getString("nickname");
        String userIcon = bundle.getString("icon");
        ImageLoader.getInstance().displayImage(userIcon, icon);
        // typename is the platform's getName() value. Only the three known names fill the label,
        // and any other value leaves the laid-out text. For example, "QQ" formats login_bind_name
        // with the login_type_qq string.
        if (typename.equals("QQ")) {
            name.setText(String.format(getString(R.string.login_bind_name),
                    getResources().getString(R.string.login_type_qq)));
        } else if (typename.equals("Wechat")) {
            name.setText(String.format(getString(R.string.login_bind_name),
                    getResources().getString(R.string.login_type_wechat)));
        } else if (typename.equals("SinaWeibo")) {
            name.setText(String.format(getString(R.string.login_bind_name),
                    getResources().getString(R.string.login_type_weibo)));
        }

        tvName.setText(userName);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        btnQuickRegister.setOnClickListener(this);
        btnQuickJoint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnQuickRegister:
                // Both screens get the full extras so they can send platformId and platformType
                // with their own requests.
                startActivity(RegisterBindActivity.class, bundle);
                break;

            case R.id.btnQuickJoint:
                startActivity(LoginBindActivity.class, bundle);
                break;

            default:
                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addActivity call in onCreate.
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
